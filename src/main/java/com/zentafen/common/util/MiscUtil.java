package com.zentafen.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * a util tool class
 */

public class MiscUtil {
    

    /**
    * split a string to get a substrings list
    * @param str ,the String you want split
    * @param splitvalue ,display if you use "," split
    * @return  the substrings between the separators
    */
    
    public static String[] split(String str,String splitvalue){
       ArrayList abc = new ArrayList();
       int temp=str.indexOf(splitvalue);
       while (temp>=0){
         abc.add(str.substring(0,temp));
         str=str.substring(temp+splitvalue.length());
         temp=str.indexOf(splitvalue);
     }    
     if (!str.equals(""))
         abc.add(str);
      
       return (String[])abc.toArray(new String[abc.size()]);
    }
    /**
       * replace all the string
       * @param src
       * @param toFind
       * @param toReplace
       * @return String
       */
      public static String replace(String src,String toFind,String toReplace){
          return StringUtils.replaceAll(src,toFind,toReplace);
      }
    
      public static void main(String[] args){
          System.out.println(MiscUtil.replace(".\\tmp\\","\\","/"));
      }
      /**
         * 从rdn序列号里面得到某个属性值
         * @param RDNSqeuence
         * @param RDNName
         * @return
         */
        public static String[] getRDN(String RDNSqeuence, String RDNName) {
            String[] abc = split(RDNSqeuence, ",");
            List temp = new ArrayList();
            for (int i = 0; i < abc.length; i++) {
                int eq = abc[i].indexOf('=');
                if (eq >= 0 && abc[i].substring(0, eq).trim().equalsIgnoreCase(RDNName))
                    temp.add(abc[i].substring(eq + 1));
            }
            String[] result = new String[temp.size()];
            for (int i = 0; i < temp.size(); i++) {
                result[i] = (String) temp.get(i);
            }
            return result;
        }
      
    
}
