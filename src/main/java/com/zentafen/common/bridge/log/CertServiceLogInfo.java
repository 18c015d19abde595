package com.zentafen.common.bridge.log;

public class CertServiceLogInfo  extends LogInfo {

    /**
     * 构造函数
     * 证书服务日志
     *
     * @param strSrc String 服务请求者
     *
     * @param serviceType String 服务类型
     *
     * @param subject String 证书主题
     *
     * @param result int 操作结果
     *
     * @param resultMsg String 详细操作结果
     *
     * @param issuer String 证书颁发者
     */
    public CertServiceLogInfo(String strSrc,String serviceType,String subject,int result,String resultMsg,String issuer)
    {
      try
      {
  	// 初始化变量

      put("system",  "CertService"); //CA服务

      // A null asker defaults to "RA" and a null service type defaults to "system", not to a
      // blank. The other null fields become a single space.
      if(null != strSrc)
        put("service_asker", strSrc);
      else
      put("service_asker","RA");

      if(null != serviceType)
        put("service_type",serviceType);
      else
        put("service_type","system");

      if(null != subject)
        put("subject",subject); //证书主题
      else
        put("subject"," ");

      // The result is always written as decimal text, for example -1 becomes "-1".
      put("result",Integer.toString(result));
      if(null != resultMsg)
        put("result_msg",resultMsg);
      else
        put("result_msg"," ");
      if(null != issuer)
        put("issuer",issuer);
      else
        put("issuer"," ");
      }
        catch(Exception ex)
        {
          ex.printStackTrace();
        }
    }
  }
