/*
 * Builds one log record for the CA administration module as key/value entries on the inherited
 * LogInfo store, which LogInfo.toString later renders as name="value" text. The public constants
 * are fixed labels held as unicode escapes, and the constructor writes its arguments straight into
 * the record.
 */
package com.zentafen.common.bridge.log;

/**
 * Description: CA管理模块日志记录对象
 */
public class CAAdminLogInfo extends LogInfo {

	final public static String CAAdmin_LOG_GENCERT = "\u00c9\u00fa\u00b3\u00c9\u00d6\u00a4\u00ca\u00e9";

	final public static String CAAdmin_LOG_REVOKECERT = "\u00b7\u00cf\u00b3\u00fd\u00d6\u00a4\u00ca\u00e9";

	final public static String CAAdmin_LOG_OUTCERT = "\u00b5\u00bc\u00b3\u00f6\u00d6\u00a4\u00ca\u00e9";

	final public static String CAAdmin_LOG_ADDOBJECTTEMPLATE = "\u00c9\u00fa\u00b3\u00c9\u00d6\u00a4\u00ca\u00e9\u00ca\u00b5\u00cc\u00e5\u00b2\u00df\u00c2\u00d4\u00c4\u00a3\u00b0\u00e5";

	final public static String CAAdmin_LOG_MODOBJECTTEMPLATE = "\u00d0\u00de\u00b8\u00c4\u00d6\u00a4\u00ca\u00e9\u00ca\u00b5\u00cc\u00e5\u00b2\u00df\u00c2\u00d4\u00c4\u00a3\u00b0\u00e5";

	final public static String CAAdmin_LOG_DELOBJECTTEMPLATE = "\u00c9\u00be\u00b3\u00fd\u00d6\u00a4\u00ca\u00e9\u00ca\u00b5\u00cc\u00e5\u00b2\u00df\u00c2\u00d4\u00c4\u00a3\u00b0\u00e5";

	final public static String CAAdmin_LOG_ADDCAOBJECT = "\u00c9\u00fa\u00b3\u00c9CA\u00d6\u00a4\u00ca\u00e9\u00ca\u00b5\u00cc\u00e5\u00b2\u00df\u00c2\u00d4";

	final public static String CAAdmin_LOG_MODCAOBJECT = "\u00d0\u00de\u00b8\u00c4CA\u00d6\u00a4\u00ca\u00e9\u00ca\u00b5\u00cc\u00e5\u00b2\u00df\u00c2\u00d4";

	final public static String CAAdmin_LOG_DELCAOBJECT = "\u00c9\u00be\u00b3\u00fdCA\u00d6\u00a4\u00ca\u00e9\u00ca\u00b5\u00cc\u00e5\u00b2\u00df\u00c2\u00d4";

	final public static String CAAdmin_LOG_ADDRASITE = "\u00c7\u00a9\u00b7\u00a2\u00cf\u00c2\u00bc\u00b6RA";

	final public static String CAAdmin_LOG_QUERYRASITE = "\u00b2\u00e9\u00d1\u00af\u00cf\u00c2\u00bc\u00b6RA";

	final public static String CAAdmin_LOG_DELRASITE = "\u00c9\u00be\u00b3\u00fd\u00cf\u00c2\u00bc\u00b6RA";

	final public static String CAAdmin_LOG_GETCAConfig = "\u00bb\u00f1\u00c8\u00a1CA\u00b7\u00fe\u00ce\u00f1\u00c5\u00e4\u00d6\u00c3";

	final public static String CAAdmin_LOG_SETCAConfig = "\u00b1\u00a3\u00b4\u00e6CA\u00b7\u00fe\u00ce\u00f1\u00c5\u00e4\u00d6\u00c3";
	
	final public static String CAAdmin_LOG_MODCACRLPOLICY = "\u00d0\u00de\u00b8\u00c4CA\u00b2\u00df\u00c2\u00d4\u00d6\u00d0CRL\u00b2\u00df\u00c2\u00d4";

	/**
	 * Always writes system=CAAdmin and writes result as decimal text, so result 0 becomes "0".
	 * Operator, oper_action, oper_object and result_msg are written only when non-null, so a null
	 * argument leaves its key out of the record instead of storing an empty value.
	 */
	public CAAdminLogInfo(String operator,String oper_action,String oper_object,int result,String resultMsg){
		try{

			put("system",  "CAAdmin");
			if(null != operator)
				put("operator", operator);
			if(null != oper_action)
				put("oper_action", oper_action);	
			if(null != oper_object)
				put("oper_object", oper_object);
			put("result",Integer.toString(result));
			if(resultMsg != null)
				put("result_msg",  resultMsg);
		}
		catch( Exception ex ) {
			// A failing put is only printed, so the record keeps whatever entries were written
			// before the failure and the constructor still returns normally.
			ex.printStackTrace();
		}

	}

}
