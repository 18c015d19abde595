/*
 * Checked exception that carries only a message, passed to KoalException.
 */
package com.zentafen;

public class KoalTest1Exception extends KoalException
{
    public KoalTest1Exception(String msg)
    {
        super(msg);
    }
}
