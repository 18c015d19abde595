package com.zentafen.common.bridge.log;

import com.zentafen.common.util.MiscUtil;

/**
 * 
 * <p>Description: 证书生成、吊销时生成的证书信息类,根据需要将生成的证书信息加入到日志信息中</p>
 */
public class CertInfoLogInfo extends LogInfo {

	public final static String CIL_CERT_ACTION_GEN = "generator";

	public final static String CIL_CERT_ACTION_REVOKE = "revok";

	public final static String CIL_CERT_TYPE_CA = "ca";
	
	public final static String CIL_CERT_TYPE_CERT = "cert";


	/**
	 * 构造函数
	 * 
	 * @param cert_sn 证书序列号
	 * @param cert_dn 证书主题
	 * @param cert_notbefore 证书开始有效期
	 * @param cert_notafter 证书结束有效期
	 * @param cert_type 证书类型 CA 或 用户普通证书
	 * @param cert_status 证书状态 存储的一般为动作如 生成或者吊销
	 * @param cert_issuer 证书颁发者
	 */
	public CertInfoLogInfo(String cert_sn, String cert_dn,
			String cert_notbefore, String cert_notafter, String cert_type,
			String cert_status, String cert_issuer) {

		try {
			// 初始化变量

			put("system", "CertInfo");

			// Unlike CAAdminLogInfo, every key is always present here. A null argument becomes a
			// single space, so parsers see a fixed set of fields.
			if (cert_sn != null)
				put("cert_sn", cert_sn); // 证书序列号
			else
				put("cert_sn", " ");

			if (cert_dn != null)
				put("cert_dn", cert_dn); // 证书主题
			else
				put("cert_dn", " ");

			if (cert_notbefore != null) {
				// Only the first piece from splitting on "." is logged, and any later pieces are
				// dropped. If split returns an empty array, the exception is caught below and the
				// remaining fields are never set.
				String[] param = MiscUtil.split(cert_notbefore, ".");
				put("cert_notbefore", param[0]); // 证书生效时间
			} else
				put("cert_notbefore", " ");

			if (cert_notafter != null) {
				String[] param = MiscUtil.split(cert_notafter, ".");
				put("cert_notafter", param[0]); // 证书过期时间
			} else
				put("cert_notafter", " ");

			if (cert_type != null)
				put("cert_type", cert_type); // 证书类型
			else
				put("cert_type", " ");

			if (cert_status != null)
				put("cert_status", cert_status); // 证书状态
			else
				put("cert_status", " ");

			if (cert_issuer != null)
				put("cert_issuer", cert_issuer); // 证书签发者
			else
				put("cert_issuer", " ");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
