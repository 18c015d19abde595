/*
 * Checked exception one level below KoalTest1Exception, keeping only the message.
 */
package com.zentafen;

public class KoalTest2Exception extends KoalTest1Exception
{
    public KoalTest2Exception(String msg)
    {
        super(msg);
    }
}
