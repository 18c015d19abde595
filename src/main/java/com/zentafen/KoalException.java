package com.zentafen;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This is the base class for all Exceptions which will be thrown by DMF application.<br>
 * This class provide a mechanism to retrive detail informations while Exception occurred.
 */

public class KoalException extends Exception
{
    /**
     * Kept apart from Throwable's own cause; getCause and initCause below read and write only this
     * field, so the chain callers see is this one.
     */
    protected Throwable cause;

    static final int NORMAL = 0;
    static final int DETAIL = 1;

    /**
     * Stays -1 unless a constructor taking errcode sets it.
     */
    protected int errorCode = -1;

    /**
    * constructs a KoalException with a default messages.
    */
    public KoalException()
    {
        // Default message; the error code stays -1.
        super("Error occurred in application.");
    }

    /**
    * constructs a KoalException with a specified error code.
    * @param errcode the specified error code.
    */
    public KoalException(int errcode)
    {
        super("Error occurred in application.");
        this.errorCode = errcode;
    }

    /**
    * constructs a KoalException with a specified messages.
    * @param message the specified messages.
    */
    public KoalException(String message)
    {
        super(message);
    }
    /**
    * construct a KoalException with a specified messages and a specified error code.
    * @param message specified messages
    * @param errcode specified error code.
    */
    public KoalException(String message, int errcode)
    {
        super(message);
        this.errorCode = errcode;
    }
    /**
    * construct a KoalException with a specified messages and a specified cause.
    * @param message the specified messages.
    * @param cause the specified cause.
    */
    public KoalException(String message, Throwable cause)
    {
        super(message);
        this.cause = cause;
    }
    /**
    * cunstruct a KoalException with a specified messages, specified cause, specified error code.
    * @param message specified messages.
    * @param cause specified cause.
    * @param errcode specified error code.
    */
    public KoalException(String message, Throwable cause, int errcode)
    {
        super(message);
        this.cause = cause;
        this.errorCode = errcode;
    }
    /**
    * initialize cause.
    * @param cause specified cause.
    * @return this exception.
    */
    public Throwable initCause(Throwable cause)
    {
        // Unlike Throwable.initCause, this makes no checks and simply replaces any earlier cause.
        this.cause = cause;
        return this;
    }

    /**
    * @param lev specified level (currently ignored).
    * @return the message followed by the message of the cause, if any.
    */
    public String getDetailMessage(int lev)
    {
        // Adds only the direct cause's message; lev has no effect.
        String msg = super.getMessage();
        if (null != cause)
        {
            msg = msg + ":" + cause.getMessage();
        }

        return msg;
    }

    /**
    * @return detailed messages.
    */
    public String getMessage()
    {
        // Appends the innermost message of a chain of KoalException causes and skips the ones in
        // between. For the chain built in main, "ddmmff" -> "tester" -> "dmf" ->
        // Exception("exception"), the result is "ddmmff:exception".
        String msg = super.getMessage();
        if (null != cause)
        {
            if (cause instanceof KoalException)
            {
                msg = msg + ":" + ((KoalException)cause).getDeepMessage();
            }
            else
            {
                msg = msg + ":" + cause.getMessage();
            }
        }

        return msg;
    }

    /**
     * Returns the message at the bottom of the chain, and its own message only when it has no
     * cause.
     */
    private String getDeepMessage()
    {
        String msg = super.getMessage();
        if (null != cause)
        {
            if (cause instanceof KoalException)
            {
                msg = ((KoalException)cause).getDeepMessage();
            }
            else
            {
                msg = cause.getMessage();
            }
        }

        return msg;
    }

    /**
    * print stack trace.
    */
    public void printStackTrace()
    {
        // The cause is printed as a separate full trace after this one.
        super.printStackTrace();
        if (null != cause)
        {
            cause.printStackTrace();
        }
    }
    /**
    * prints this throwable and its backtrace to the specified print stream
    * @param s specified stream to which this Throwable will print its backtrace.
    */
    public void printStackTrace(PrintStream s)
    {
        super.printStackTrace(s);
        if (null != cause)
        {
            cause.printStackTrace(s);
        }
    }

    /**
    * prints this throwable and its backtrace to the specified print writer
    * @param w specified print writer to which this Throwable will print its backtrace.
    */
    public void printStackTrace(PrintWriter w)
    {
        super.printStackTrace(w);
        if (null != cause)
        {
            cause.printStackTrace(w);
        }
    }

    /**
    * @return cause of exception.
    */
    public Throwable getCause()
    {
        return cause;
    }

    /**
    * the main program. to test
    */
    public static void main(String args[])
    {
        // Prints "ok!" and then "ddmmff:exception".
        try
        {
            try
            {
                try
                {
                    throw new KoalException("dmf", new Exception("exception"));
                }
                catch (KoalException ex)
                {
                    if (ex instanceof Exception)
                    {
                        System.out.println("ok!");
                    }
                    throw new KoalException("tester", ex);
                }
            }
            catch (KoalException ex)
            {
                throw new KoalException("ddmmff", ex);
            }
        }
        catch (KoalException ex)
        {
            System.out.println(ex.getMessage());
        }
    }

    /**
    * @return error code of exception.
    */
    public int getErrorCode()
    {
        // -1 when no code was given.
        return this.errorCode;
    }
}
