package com.zentafen.common.bridge.log;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggerFactory;

/**
 *
 * <p>Description: 日志包装类</p>
 */
public class Log {

  //调用Log4j类
  private Logger logger = null;

  /**
   * Instances come only from getLogger, which always sets logger, so the level methods never see a
   * null logger.
   */
  private Log() {

  }

  /**
   * 取得Logger接口,指定对象的类名作为Category名称
   *
   * @param clazz Class 日志类的Class名称
   * @return Log 日志包装类接口实例
   */
  public static Log getLogger(Class clazz) {
    // Each call creates a new wrapper. log4j returns the same Logger for the same name, so a
    // setLevel through one wrapper affects every wrapper with that name.
    Log l = new Log();
    l.logger = Logger.getLogger(clazz);
    return l;
  }

  /**
   * 取得Logger接口,指定Category名称
   *
   * @param name String 日志目录
   * @return Log 日志包装类接口实例
   */
  public static Log getLogger(String name) {
    Log l = new Log();
    l.logger = Logger.getLogger(name);
    return l;
  }

  /**
   * 取得Logger接口,指定Category名称和LoggerFactory
   *
   * @param name String 日志目录
   * @param factory LoggerFactory 日志扩展接口
   * @return Log 日志包装类接口实例
   */
  public static Log getLogger(String name,
                                     LoggerFactory factory) {
    Log l = new Log();
    l.logger = Logger.getLogger(name, factory);
    return l;
  }

  /**
   * Log Debug信息
   *
   * @param message Object 日志信息
   */
  public void debug(Object message) {
    logger.debug(convert(message));

  }

  /**
   * Log Debug信息
   *
   * @param message Object 日志信息
   * @param t Throwable 日志跟踪
   */
  public void debug(Object message, Throwable t) {
    logger.debug(convert(message), t);
  }

  /**
   * Log Error信息
   *
   * @param message Object 日志信息
   */
  public void error(Object message) {
    logger.error(convert(message));
  }

  /**
   * Log Error信息
   *
   * @param message Object 日志信息
   * @param t Throwable 日志跟踪
   */
  public void error(Object message, Throwable t) {
    logger.error(convert(message), t);
  }

  /**
   * Log Info信息
   *
   * @param message Object 日志信息
   */
  public void info(Object message) {
    logger.info(convert(message));
  }

  /**
   * Log Info信息
   *
   * @param message Object 日志信息
   * @param t Throwable 日志跟踪
   */
  public void info(Object message, Throwable t) {
    logger.info(convert(message), t);
  }

  /**
   * Log Warn信息
   *
   * @param message Object 日志信息
   */
  public void warn(Object message) {
    logger.warn(convert(message));
  }

  /**
   * Log Warn信息
   *
   * @param message Object 日志信息
   * @param t Throwable 日志跟踪
   */
  public void warn(Object message, Throwable t) {
    logger.warn(convert(message), t);
  }

  /**
   * Log Fatal信息
   *
   * @param message Object 日志信息
   */
  public void fatal(Object message) {
    logger.fatal(convert(message));
  }

  /**
   * Log Fatal信息
   *
   * @param message Object 日志信息
   * @param t Throwable 日志跟踪
   */
  public void fatal(Object message, Throwable t) {
    logger.fatal(convert(message), t);
  }

  /**
   *
   * @param p Priority
   * @param msg Object
   */
  public void log(Priority p, Object msg) {
    // These log overloads pass the message straight to log4j without calling convert.
    logger.log(p, msg);
  }

  /**
   *
   * @param p Priority
   * @param msg Object
   * @param t Throwable
   */
  public void log(Priority p, Object msg, Throwable t) {
    logger.log(p, msg, t);
  }

  /**
   *
   * @param callFQCN String
   * @param p Priority
   * @param msg Object
   * @param t Throwable
   */
  public void log(String callFQCN, Priority p, Object msg, Throwable t) {
    // log4j uses callFQCN, the fully qualified name of the calling wrapper class, to skip frames
    // when it reports caller location.
    logger.log(callFQCN, p, msg, t);
  }

  /**
   * 设置日志级别
   *
   * @param level Level 日志级别
   */
  public void setLevel(Level level) {
    logger.setLevel(level);
  }

  /**
   * 返回日志级别
   *
   * @return Level 日志级别
   */
  public Level getLevel() {
    // This returns null when no level was set on this logger itself. The effective level is then
    // inherited from its ancestors.
    return logger.getLevel();
  }

  /**
   * 返回日志名
   *
   * @return String 日志名
   */
  public String getName() {
    return logger.getName();
  }

  /**
   * 初始化Log组件
   */
  public static void init() {
    // Each call adds another console appender to the root logger, so calling it twice duplicates
    // every line.
    BasicConfigurator.configure();
  }

  /**
   * 提供Priority.INFO级别日志判断
   * @return boolean true 可以进行写日志 false 不可以进行写日志
   */
  public boolean isInfoEnabled(){
  	return logger.isInfoEnabled();
  }
  
  /**
   * 提供Priority.DEBUG级别日志判断
   * @return boolean true 可以进行写日志 false 不可以进行写日志
   */
  public boolean isDebugEnabled(){
  	return logger.isDebugEnabled();
  }
  
  /**
   * 
   * @param level Priority
   * @return boolean
   */
  public boolean isEnableFor(Priority  level ){
  	return logger.isEnabledFor(level);
  }

  /**
   * Log Debug信息
   *
   * @param value int 日志信息
   */
  public void debug(int value){
    // These overloads box the primitive so it goes through debug(Object).
    debug(new Integer(value));
  }
  /**
   * Log Debug信息
   *
   * @param value long 日志信息
   */
  public void debug(long value){
    debug(new Long(value));
  }
  /**
   * Log Debug信息
   *
   * @param value boolean 日志信息
   */
  public void debug(boolean value){
    debug(new Boolean(value));
  }

  /**
   * The record is written at INFO level as the key="value" text from LogInfo.toString(). A null
   * logInfo throws NullPointerException.
   */
  public void output(LogInfo logInfo) {
        logger.info(convert(logInfo.toString()));
  }

  /**
   * Every level method routes its message through here. The argument is returned unchanged, and
   * null stays null.
   */
  private Object convert(Object obj) {
    try {
      if (obj instanceof String)
        return obj;
      else
        return obj;
    }
    catch (Exception ex) {
      System.out.println(ex.getMessage());
      return null;
    }
  }
}
