package com.zentafen.common.constant;

/**
 * 证书类型常量类
 *
 */
public class CertTypeConstant {
	
	//------------------证书类型名称-------------------
	/**
	 * 证书类型注释描述的根CA
	 */
	public static final String BASIC_NAME_ROOT ="rootca";
	
	/**
	 * 证书类型注释描述的二级CA
	 */
	public static final String BASIC_NAME_CA = "ca";
	
	/**
	 * 证书类型注释描述的交叉CA
	 */
	public static final String BASIC_NAME_XCA = "xca";
	
	/**
	 * 证书类型注释描述的可信SOA
	 */
	public static final String BASIC_NAME_TRUST_SOA = "trustsoa";
	
	/**
	 * 证书类型注释描述的分发SOA
	 */
	public static final String BASIC_NAME_DIST_SOA = "distsoa";
	
	/**
	 * 证书类型注释描述的分发CA
	 */
	public static final String BASIC_NAME_DIST_CA = "distca";
		
	/**
	 * 证书类型注释描述的实体
	 */
	public static final String BASIC_NAME_ENTITY = "entity";
	//-------------------------------end-------------------------------------
	
	
	//------------------证书类型常量-------------------
	/**
	 * 根CA证书类型：0
	 */
	public static final int CERT_TYPE_ROOT = 0;
	/**
	 * 交叉证书类型：10
	 */
	public static final int CERT_TYPE_CROSS_ROOT = 10;
	
	/**
	 * 信任CA证书类型：20
	 */
	public static final int CERT_TYPE_TRUST_CA = 20;
	
	/**
	 * 分发CA证书类型：30
	 */
	public static final int CERT_TYPE_DIST_CA = 30;
	
	/**
	 * SOA证书类型：40
	 */
	public static final int CERT_TYPE_SOA = 40;
			
	
	/**
	 * 信任AA证书类型：50
	 */
	public static final int CERT_TYPE_TRUST_AA = 50;
	
	/**
	 * 分发AA证书类型：60
	 */
	public static final int CERT_TYPE_DIST_AA = 60;
	
	
	/**
	 * 信任EMV_CA证书类型：70
	 */
	public static final int CERT_TYPE_TRUST_EMV_CA = 70;
	
	
	/**
	 * 分发EMV_CA证书类型：80
	 */
	public static final int CERT_TYPE_DIST_EMV_CA = 80;
	
	/**
	 * 单证书：110
	 */
	public static final int CERT_TYPE_USER_SINGLE=110;
	
	/**
	 * 签名证书：120
	 */
	public static final int CERT_TYPE_USER_SIGN=120;
	
	/**
	 * 加密证书：130
	 */
	public static final int CERT_TYPE_USER_ENC=130;
}
