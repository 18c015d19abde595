/*
 * Base for log records, rendering the key and value entries inherited from LogProperty as one line
 * of name="value" pairs.
 */
package com.zentafen.common.bridge.log;

public abstract class LogInfo extends LogProperty {

	public LogInfo(){}

	/**
	 * Fixed service labels held as unicode escapes, shared by every subclass through inheritance.
	 */
	public static final String CST_CA_GEN_CA_CERT = "\u00c9\u00fa\u00b3\u00c9CA\u00d6\u00a4\u00ca\u00e9\u00b7\u00fe\u00ce\u00f1";
    public static final String CST_CA_REVOKE_CA_CERT = "\u00b7\u00cf\u00b3\u00fdCA\u00d6\u00a4\u00ca\u00e9\u00b7\u00fe\u00ce\u00f1";
    public static final String CST_CA_GEN_CA_REQ = "\u00c9\u00fa\u00b3\u00c9CA\u00c7\u00eb\u00c7\u00f3\u00b7\u00fe\u00ce\u00f1";
    public static final String CST_CROSS_CERT = "\u00bd\u00bb\u00b2\u00e6\u00c8\u00cf\u00d6\u00a4\u00b7\u00fe\u00ce\u00f1";
    public static final String CST_USER_GEN_CERT = "\u00c7\u00a9\u00b7\u00a2\u00ca\u00b5\u00cc\u00e5\u00d6\u00a4\u00ca\u00e9\u00b7\u00fe\u00ce\u00f1";
    public static final String CST_USER_UPDATE_CERT = "\u00b8\u00fc\u00d0\u00c2\u00ca\u00b5\u00cc\u00e5\u00d6\u00a4\u00ca\u00e9\u00b7\u00fe\u00ce\u00f1";
    public static final String CST_USER_REVOKE_CERT = "\u00b7\u00cf\u00b3\u00fd\u00ca\u00b5\u00cc\u00e5\u00d6\u00a4\u00ca\u00e9\u00b7\u00fe\u00ce\u00f1";
    public static final String CST_USER_RECOVER_CERT_APPLY = "\u00c9\u00ea\u00c7\u00eb\u00bb\u00d6\u00b8\u00b4\u00ca\u00b5\u00cc\u00e5\u00d6\u00a4\u00ca\u00e9\u00b7\u00fe\u00ce\u00f1";
    public static final String CST_USER_RECOVER_CERT = "\u00bb\u00d6\u00b8\u00b4\u00ca\u00b5\u00cc\u00e5\u00d6\u00a4\u00ca\u00e9\u00b7\u00fe\u00ce\u00f1";

    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
        // Reads key and value by the same index, so the two must hold matching entries in the same
        // order up to size().
        for(int j = 0; j < this.size(); j++)
        {
            String name = (String) key.get(j);
            sb.append(name);
            sb.append("=\"");
            sb.append(value.get(j));
            // An empty value is written as a single space between the quotes, so entries system=A
            // and note empty render as system="A" note=" " with a trailing space after each pair.
            if(value.get(j).equals(""))
            {
              sb.append(" ");
            }
            sb.append("\" ");
        }
        return sb.toString();
    }
}
