/*
 * Checked configuration error carrying a message and its cause.
 */
package com.zentafen.common.config;

import com.zentafen.KoalException;

public class ConfigException extends KoalException
{
    public ConfigException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
