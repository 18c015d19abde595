/*
 * Checked exception for KMC connection pool failures, carrying a cause and an error code.
 */
package com.zentafen.common.bridge.kmc;

import com.zentafen.KoalException;

/**
 * <p>描述: KMC连接池异常</p>
 */
public class KMCException extends KoalException {

	public KMCException(String message, Throwable cause, int errcode) {
		super(message, cause, errcode);
	}

}
