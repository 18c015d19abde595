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
       // Empty pieces between separators are kept and a trailing one is dropped: "a,,b," split on
       // "," gives ["a","","b"]. An empty str gives an empty array. splitvalue must not be empty.
       ArrayList parts = new ArrayList();
       int pos=str.indexOf(splitvalue);
       while (pos>=0){
         parts.add(str.substring(0,pos));
         str=str.substring(pos+splitvalue.length());
         pos=str.indexOf(splitvalue);
     }    
     if (!str.equals(""))
         parts.add(str);
      
       return (String[])parts.toArray(new String[parts.size()]);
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
          // Prints "./tmp/".
          System.out.println(MiscUtil.replace(".\\tmp\\","\\","/"));
      }
      /**
         * 从rdn序列号里面得到某个属性值
         * @param RDNSqeuence
         * @param RDNName
         * @return
         */
        public static String[] getRDN(String RDNSqeuence, String RDNName) {
            // The attribute name is trimmed and matched ignoring case, while the value is kept as
            // written. "C=CN, CN=Test" with "cn" gives ["Test"]. Every match is returned in order,
            // and no match gives an empty array.
            String[] rdns = split(RDNSqeuence, ",");
            List values = new ArrayList();
            for (int i = 0; i < rdns.length; i++) {
                int eq = rdns[i].indexOf('=');
                if (eq >= 0 && rdns[i].substring(0, eq).trim().equalsIgnoreCase(RDNName))
                    values.add(rdns[i].substring(eq + 1));
            }
            String[] result = new String[values.size()];
            for (int i = 0; i < values.size(); i++) {
                result[i] = (String) values.get(i);
            }
            return result;
        }
      
    
}
