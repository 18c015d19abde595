/*
 * Defines negative int error codes as public static constants, grouped by band: -1 for an unknown
 * error, -40000 to -40013 for the key manager client, -50003 to -50007 for the database pool,
 * -60000 to -60011 and -60101 to -60102 for CA database work, and -70000 to -70013 plus -71000 for
 * CA service operations. Every value is distinct, so a code alone identifies its error.
 */
package com.zentafen.common.constant;

/**
 * The codes are compile-time constant ints, so Java inlines them into calling classes, and
 * changing a value means recompiling those callers. To add a code, pick an unused number inside
 * its group's band so that values stay distinct and each group keeps its own range.
 */
public class ErrorCode {
    /**
     * 未知错误
     */
    public static final int KE_CA_UnKnowError=-1;
    
    //--------KEY MANAGER CLIENT 错误码---------------
    
    /**
     * KMC内部未知错误
     */
    public static final int KE_CA_KMCUnKnowError = -40000;
    
    /**
     * KMC连接池初始化失败
     */
    public static final int KE_CA_KMCPoolInitFail = -40001;
    
    
    /**
     * KMC获取到一个空连接
     */
    public static final int KE_CA_KMCGetNullConnection = -40002;
    
    /**
     * KMC未接收到服务端回应
     */
    public static final int KE_CA_KMCGetNoneResponse = -40003;
    
    /**
     * KMC通道异常
     */
    public static final int KE_CA_KMCIOError = -40004;
    
    /**
     * KMC CA报文包装错误
     */
    public static final int KE_CA_KMCMsgEncodeError = -40005;
    
    /**
     * KMC CA报文解析错误
     */
    public static final int KE_CA_KMCMsgDecodeError = -40006;
    
    /**
     * KMC KMS未处理CA密钥服务请求
     */
    public static final int KE_CA_KMCUnSupportRep = -40007;
    
    /**
     * KMC KMS回应了一个非法密钥服务请求
     */
    public static final int KE_CA_KMCInValidKeyServiceRep = -40008;
    
    /**
     * KMC KMS回应了一个非法密钥托管请求
     */
    public static final int KE_CA_KMCInValidKeyEscrowRep = -40009;
    
    /**
     * KMC KMS回应了一个非法密钥恢复请求
     */
    public static final int KE_CA_KMCInValidKeyRecoveRep = -40010;
    
    /**
     * KMC KMS回应了一个非法密钥生成请求
     */
    public static final int KE_CA_KMCInValidKeypairGenRep = -40011;
    
    /**
     * KMC等待获取连接异常
     */
    public static final int KE_CA_KMCWaitGetConnError = -40012;
    
    /**
     * KMC解析连接配置信息错误
     */
    public static final int KE_CA_KMCParseConfConnError = -40013;
	
    /**
     * DBPool进入中断状态
     */
    public static final int KE_CA_DBPoolInterruptedError = -50003;
    
    /**
     * DBPool驱动错误
     */
    public static final int KE_CA_DBPoolDriverError = -50004;
    
    /**
     * DBPool SQL错误
     */
    public static final int KE_CA_DBPoolConnectSqlError = -50005;
    
    /**
     * DBPool未知SQL错误
     */
    public static final int KE_CA_DBPoolConnectUnknowError = -50006;
    
    /**
     * 连接池连接耗尽
     */
    public static final int KE_CA_DBPoolConnectOverLoad = -50007;
    
    //----------CA 数据库操作错误码(-60000-61000)----------------------
    
    /**
     * SQL异常
     */
    public static final int CA_DB_SQLError = -60000;
    
    /**
     * 保存证书失败
     */
    public static final int CA_DB_SaveCertFailed = -60001;
    
    /**
     * 更新证书异常
     */
    public static final  int CA_DB_UpdateCertFailed = -60002;
    
    /**
     * 未找到实体ID
     */
    public static final int  CA_DB_NotFoundEntityId = -60003;
    
    /**
     * 未找到指定证书颁发者
     */
    public static final int CA_DB_NotFoundIssuer = -60004;
    
    /**
     * CA证书已经存在
     */
    public static final int CA_DB_ExistsCaCert = -60005;
    
    
    /**
     * 实体证书已经存在
     */
    public static final int CA_DB_ExistsEntityCert = -60006;
    
    /**
     * 无效的证书类型
     */
    public static final int CA_DB_InvalidCertType = -60007;
    
    
    /**
     * 未找到证书
     */
    public static final int CA_DB_NotFoundCert = -60008;
    
    /**
     * 更新CA的CRL生成策略失败
     */
    public static final int CA_DB_PolicyFailed = -60009;
    
    /**
     * RA站点与其他RA站点使用相同IP
     */
    public static final int CA_DB_RaSiteWithSameIP = -60010;
    
    /**
     * 更新吊销证书信息失败 
     */
    public static final int CA_DB_RevokeCertFailed = -60011;
    
    //--------------服务地址数据库操作信息--------------------
    
    /**
     * CA生成交叉证书时未找到当前二级证书提供者DP信息
     */
    public static final int CA_DB_MakeCrlDpNotFoundEntityId = -60101;

    /**
     * 交叉证书生成服务地址信息失败
     */
    public static final int CA_DB_MakeCrlDpsFailed = -60102;
    
    //-------------------------------CA服务操作（70000-71000）-----------------
    
    /**
     * CA未知错误信息
     */
    public static final int CA_SV_UnkownError=-70000;
    
    /**
     * CA不能支持的请求的ENTITY错误
     */
    public static final int CA_SV_EntityIdNotSupported=-70001;
    
    /**
     * 没有配置、不存在的 AA/SOA/CA 的 commonName，由ISSUERDN里的CN来判断。
     */
    public static final int CA_SV_IssuerCnNotFound = -70002;
    
    /**
     * 发送的请求信息不合法、无法处理
     */
    public static final int CA_SV_InvalidReqestMsg=-70003;
    
    /**
     * CA到达证书上限
     */
    public static final int CA_SV_ReachLicenseLimit=-70004;
    
    /**
     * CA为用户创建密钥托管信息失败
     */
    public static final int CA_SV_CreateUserEscrowFailed=-70005;
    
    /**
     * CA服务查找不到任何证书记录
     */
    public static final int CA_SV_EntityCertNotFound=-70006;
    /**
     * CA请求出现了同Issuer同SN的证书，既有双证书出现。
     */
    public static final int CA_SV_SameSnOfTwinCert=-70007;
    
    /**
     * CA证书/密钥错误
     */
    public static final int CA_SV_CaCertOrKeyError=-70008;
    
    /**
     * CA拒绝更新证书DN/CN
     */
    public static final int CA_SV_CertCnUpdateIsDeny=-70009;
    
    /**
     * CA服务初始化失败
     */
    public static final int CA_SV_InitMangrFailed = -70010;
    
    /**
     * CA服务已经停止
     */
    public static final int CA_SV_ServiceStop = -70011;
    
    /**
     * 更新双证书DB/AA失败
     */
    public static final int CA_SV_UpdateTwinCertFailed = -70012;
    
    /**
     * 吊销双证书DB/AA失败
     */
    public static final int CA_SV_RevokeTwinCertFailed = -70013;
    
    /**
     * CA服务其他错误
     */
    public static final int CA_SV_OtherError = -71000;
    
    public static void main(String[] args)
    {
    }
}
