/*
 * Encrypts and decrypts configuration content by putting a Base64-encoded marker in front of the
 * ciphertext, so readers can tell encrypted content from plain text before decrypting it. The key
 * comes from the constructor argument when one is given, otherwise from the zentafen.config.key
 * system property or the built-in default. Callers test content with isEncrypted, then strip the
 * marker and decrypt; encryptByteArray and encryFile write the marker followed by the ciphertext.
 */
package com.zentafen.common.config;

import com.zentafen.KoalException;
import com.zentafen.common.encrypt.Des;
import com.zentafen.common.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 配置文件处理工具类
 */
public class ConfigToolkit
{
	// 密钥模板
	// 系统属性 zentafen.config.key 可替换内置的密钥
	private String key = System.getProperty ( "zentafen.config.key", "qLVUFc7VYjs=" );

	// 加密工具类
	private Des des = null;

	// 输入流是否加密的标志
	private String flag = null;

	/**
	 * Shared instance for callers that give no key, created on the first such getInstance call and
	 * reused afterwards, so setKey on it affects every later default caller.
	 */
	private static ConfigToolkit ctk = null;
	
	/**
	 * 获取配置类工具的实例
	 * @param key 密钥模板
	 * @return 配置类工具的实例
	 */
	public static ConfigToolkit getInstance ( String key )
	{
		// 指定密钥时返回使用该密钥的实例
		if ( null != key && !"".equals ( key ) ) return new ConfigToolkit ( key );
		// A null or empty key falls through to the cached default instance, which is how
		// getInstance("") in XmlConfigParser gets the shared one.
		if ( null == ctk )
		{
			ctk = new ConfigToolkit ( key );
		}
		return ctk;
	}

	/**
	 * 构造方法
	 * 初始化密码模板,并对加密标志进行BASE64编码
	 * @param key 密钥模板
	 */
	private ConfigToolkit ( String key )
	{
		// The marker does not depend on the key, so every instance recognizes content marked by
		// any other.
		flag = new String ( Base64.encode ( "koal_encrypt_flag".getBytes () ) );
		
		// 密钥模板为空时，默认为系统值
		if ( null != key && !"".equals( key ) )
		{
			// The field initializer has already run, so for an empty key this.key keeps the system
			// property or built-in value.
			this.key = key;
		}
		
		des = new Des ( this.key );
	}
	
	/**
	 * 检查输入流是否为加密文件
	 * @param in
	 * @return 是否为加密文件
	 * @throws Exception 输入流操作异常
	 */
	public boolean isEncrypted ( InputStream in )
	throws Exception
	{
		boolean bret = false;
		byte[] buffer = new byte[2048];
		// 读取开头部的加密标志
		in.mark ( buffer.length );
		// Only a single read of up to 2048 bytes is peeked, and then the stream is rewound with a
		// negative skip and, where marks are supported, a reset to the mark, so the caller can
		// still read from the start.
		int length = in.read ( buffer );
		// 复位输入流
		in.skip ( -1 * length );
		if ( in.markSupported () ) in.reset ();

		if ( flag.equals (
				new String (buffer, 0, flag.length ())
							)
		)
		{
			bret = true;
		}

		return bret;
	}

	/**
	 * 解密输入流
	 * @param in 需要解密的配置文件输入流
	 * @return 解密后的配置文件输入流
	 * @throws KoalException 配置文件解密失败
	 * @throws IOException 配置文件读取失败
	 */
	public InputStream dencryptInputStream ( InputStream in )
	throws KoalException, IOException
	{
		// 得到输入流的字符串内容
		String result = this.getInputStreamString ( in );
		
		try
		{
			// Everything after the marker is ciphertext; any failure, including content shorter
			// than the marker, is reported as error.config.decrypted.
			result = des.decrypt (
										result.substring ( flag.length () )
								 );
		}
		catch ( Exception e )
		{
			throw new KoalException ( "error.config.decrypted" );
		}

		// 返回解密后的字符串构造的输入流
		return new ByteArrayInputStream ( result.getBytes () );

	}

	/**
	 * 将输入流的内容复制成新的输入流
	 * @param in
	 * @return 输入流的新拷贝
	 * @throws IOException
	 */
	public InputStream cloneStream ( InputStream in )
	throws IOException
	{
		// 得到输入流的字符串内容
		String result = this.getInputStreamString ( in );

		// 返回字符串构造的输入流
		return new ByteArrayInputStream ( result.getBytes () );
	}
	
	/**
	 * 判断字节数组是否为加密的
	 * @param in 要判断的字节数组
	 * @return true: 是
	 * 		   false: 否
	 */
	public boolean isEncrypted ( byte[] in )
	{
		// The length test runs first, so an array shorter than the marker returns false without
		// building a string from it.
		return (
					in.length >= flag.length () &&
					flag.equals (
									new String (in, 0, flag.length () )
								)
			   );
	}

	/**
	 * 解密字节数组
	 * @param in  需要解密的字节数组
	 * @return 解密后的字节数组
	 * @throws KoalException
	 */
	public byte[] decryptByteArray ( byte[] in )
	throws KoalException
	{
		byte[] result = null;
		
		// 利用系统共有密码模板解密
		try
		{
			// Assumes the array starts with the marker, as isEncrypted(byte[]) checks; the bytes
			// after it are decoded with the platform charset and decrypted.
			String plaintext = des.decrypt (
												new String ( in,
															 flag.length (),
															 in.length - flag.length ()
														   )
										);

			// 返回解密后的字节数组
			result = plaintext.getBytes ();
		}
		catch(Exception e)
		{
			throw new KoalException( "文件解密失败" );
		}
		
		return result;
	}
	
	public byte[] encryptByteArray ( byte[] in )
	throws Exception
	{
		// 利用系统共有密码模板加密
		String cryptStr = des.encrypt ( new String (in) );
		
		// The marker lets isEncrypted recognize this output and lets decryptByteArray strip it
		// again.
		String content = 
					new StringBuffer ()
						.append ( flag )
						.append ( cryptStr ).toString ();
		
		// 返回加密后的字节数组
		return content.getBytes ();
	}
	
	public File encryFile ( File file )
	throws Exception
	{
		FileInputStream in = new FileInputStream ( file );
		byte[] result = null;
		try
		{
			result = this.getInputStreamString ( in ).getBytes ();
		}
		finally
		{
			// The input is closed before the file is reopened for writing, because opening the
			// FileOutputStream truncates the file.
			in.close ();
		}
		
		result = this.encryptByteArray ( result );
		
		// 写回本地文件
		FileOutputStream fo = new FileOutputStream ( file );
		try
		{
			fo.write ( result );
			fo.flush ();
		}
		finally
		{
			fo.close ();
		}
		
		return file;
	}

	/**
	 * 得到输入流的字符串内容
	 * @param in 输入流
	 * @return 输入流的字符串内容
	 * @throws IOException
	 */
	private String getInputStreamString ( InputStream in )
	throws IOException
	{
		// 读取缓冲
		byte[] buffer = new byte[2048];

		// 读取输入流的全部字节后再组成字符串
		ByteArrayOutputStream bo = new ByteArrayOutputStream ();

		// 读取文件
		int length = in.read ( buffer );
		// Stops once read returns zero or -1; the chunks are joined and decoded with the platform
		// default charset.
		while ( length > 0 )
		{
			bo.write ( buffer, 0, length );

			length = in.read ( buffer );
		}

		return new String ( bo.toByteArray () );
	}
	
	public String getKey ()
	{
		return key;
	}
	
	public void setKey ( String value )
	{
		// Rebuilds the cipher so later calls use the new key.
		this.key = value;
		des = new Des ( value );
	}
	
	public static void main ( String[] args )
	{
		if (
			   args.length != 2
			  ||
			  (
					!"-d".equals ( args[0] )
					&&
					!"-e".equals ( args[0] )
			  )
		)
		{
			System.out.println ( "Encrypt: com.zentafen.common.config.ConfigToolkit -e ${file.name}" );
			System.out.println ( "Decrypt: com.zentafen.common.config.ConfigToolkit -d ${file.name}" );
			
			return;
		}
		
		ConfigToolkit tool = ConfigToolkit.getInstance ( null );
		
		try
		{
			if ( "-e".equals ( args[0] ) )
			{
				tool.encryFile ( new File ( args[1] ) );
			}
			else
			{
				FileInputStream in = new FileInputStream ( args[1] );
				
				// For -d the whole file is decrypted, closed, then overwritten with the plaintext.
				String result =
									tool.getInputStreamString (
																	tool.dencryptInputStream ( in )
															  );
				in.close ();
				
				FileOutputStream out = new FileOutputStream ( args[1] );
				out.write ( result.getBytes () );
				out.close ();
			}
			
			System.out.println ( "done." );
		}
		catch(Exception e )
		{
			e.printStackTrace ();
		}
	}
}
