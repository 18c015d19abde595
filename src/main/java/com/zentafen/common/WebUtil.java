/*
 * Servlet helpers that redirect according to the running JVM's vendor and read request parameters,
 * optionally re-decoding them.
 */
package com.zentafen.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtil {
  public static void sendRedirect(HttpServletResponse response,String virtualPath,String relativPage)throws Exception{

        String vendor  = System.getProperty("java.vendor");
        // Matches only "IBM" or "ibm" anywhere in the vendor string.
        if(vendor.indexOf("IBM")>-1||vendor.indexOf("ibm")>-1){
            //IBM JVMs redirect to the relative page only
            response.sendRedirect(relativPage);
        }else{
            //others redirect to the virtual path followed by the relative page
            response.sendRedirect(virtualPath+relativPage);
        }

     }

     public static String getParam(HttpServletRequest request,
                       String paramName,boolean userfilter)
                       throws Exception{

          // With userfilter, the parameter's bytes are taken as ISO-8859-1 and decoded as GB2312,
          // and a missing parameter gives an empty string; without it, the value is returned as
          // is, possibly null.
          if(userfilter){
              if (request.getParameter(paramName) != null){
                  return new String(request.getParameter(paramName).getBytes("ISO-8859-1"),"GB2312");
              }
              return "";
          }else{
              return request.getParameter(paramName);
          }

    }

}
