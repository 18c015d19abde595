/*
 * Pool failure that carries an int error code, optionally with a message and a wrapped cause, all
 * passed to KoalException.
 */
package com.zentafen.common.bridge.db;

import com.zentafen.KoalException;

/**
 * <p>标题: 编码级应用支撑平台</p>
 *
 * <p>描述: 数据连接池异常</p>
 *
 */
public class KoalDBPoolException extends KoalException {

	public KoalDBPoolException(int errcode) {
		super(errcode);
	};

	public KoalDBPoolException(String message, int errcode) {
		super(message, errcode);
	}

	public KoalDBPoolException(String message, Throwable cause,
			int errcode) {
		super(message, cause, errcode);
	}

	public static void main(String[] args) {
	}

}
