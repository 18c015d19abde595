package com.zentafen.common.constant;

/**
 * 常量类
 *
 */
public class CRLConstant {
	/**
	 * 每次分发CRL的号码跨度
	 */
	public final static int distributeNumber = 1000;
	
	/**
	 * 测试函数
	 * @param args
	 */
	public static void main(String[] args)
	{
	}
}
