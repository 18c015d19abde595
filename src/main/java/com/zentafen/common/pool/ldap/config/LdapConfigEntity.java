package com.zentafen.common.pool.ldap.config;

/**
 * Plain settings holder for one LDAP connection. LdapConfig keys entries by name, so names should
 * be unique within a file.
 */
public class LdapConfigEntity{                                 
  /* Name that identifies this LDAP configuration */
  private String name;       
  /*maxConnections */
  private int maxConnections; 
  /*Server	Host on which the LDAP directory can be contacted */
  
  private String server;
  
  
  /*Port	*/
  private int port;

  /*BaseDN	Location in the LDAP directory tree at which the user directory is rooted
  */
  private String basedn;

  /*ServiceAccountDN	User used to bind to the LDAP directory
  */
  private String userdn;
  /*Password
  */
  private String pwd;	

  private String policy;

  
  public String getBasedn(){
    return basedn;
  }
  /**
   * This and port stay 0 until set.
   */
  public int getMaxConnections(){
    return maxConnections;
  }


  public String getName(){
    return name;
  }

  public int getPort(){
    return port;
  }

  public String getPwd(){
    return pwd;
  }

  public String getServer(){
    return server;
  }

  public String getUserdn(){
    return userdn;
  }

  public void setBasedn(String value){
    this.basedn=value;
  }

  public void setMaxConnections(int value){
    this.maxConnections=value;
  }



  /**
   * Renaming after the entity is added to LdapConfig leaves it stored under the old key.
   */
  public void setName(String value){
    name = value;
  }

  public void setPort(int value){
    this.port=value;
  }

  public void setPwd(String value){
    this.pwd=value;
  }

  public void setServer(String value){
    this.server=value;
  }

  public void setUserdn(String value){
    this.userdn=value;
  }

  public String getPolicy(){
    return policy;
  }

  public void setPolicy(String value){
    policy = value;
  }

}
