package com.zentafen;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This is the base class for all Exceptions which will be thrown by DMF application.<br>
 * This class provide a mechanism to retrive detail informations while Exception occurred.
 */
public class KoalRuntimeException extends RuntimeException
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
     * constructs a KoalRuntimeException with a default messages.
     */
    public KoalRuntimeException()
    {
        // Default message; the error code stays -1.
        super("Error occurred in application.");
    }

    /**
     * constructs a KoalRuntimeException with a specified error code.
     * @param errcode the specified error code.
     */
    public KoalRuntimeException(int errcode)
    {
        super("Error occurred in application.");
        this.errorCode = errcode;
    }

    /**
     * constructs a KoalRuntimeException with a specified messages.
     * @param message the specified messages.
     */
    public KoalRuntimeException(String message)
    {
        super(message);
    }

    /**
     * construct a KoalRuntimeException with a specified messages and a specified error code.
     * @param message specified messages
     * @param errcode specified error code.
     */
    public KoalRuntimeException(String message, int errcode)
    {
        super(message);
        this.errorCode = errcode;
    }

    /**
     * construct a KoalRuntimeException with a specified messages and a specified cause.
     * @param message the specified messages.
     * @param cause the specified cause.
     */
    public KoalRuntimeException(String message, Throwable cause)
    {
        super(message);
        this.cause = cause;
    }

    /**
     * cunstruct a KoalRuntimeException with a specified messages, specified cause, specified error code.
     * @param message specified messages.
     * @param cause specified cause.
     * @param errcode specified error code.
     */
    public KoalRuntimeException(String message, Throwable cause, int errcode)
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
        // Only KoalRuntimeException causes are followed down to their innermost message. Any other
        // cause, a KoalException included, contributes its own getMessage. For main's chain
        // "ddmmff" -> "tester" -> "dmf" -> RuntimeException("exception"), the result is
        // "ddmmff:exception".
        String msg = super.getMessage();
        if (null != cause)
        {
            if (cause instanceof KoalRuntimeException)
            {
                msg = msg + ":" + ((KoalRuntimeException)cause).getDeepMessage();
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
            if (cause instanceof KoalRuntimeException)
            {
                msg = ((KoalRuntimeException)cause).getDeepMessage();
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
                    throw new KoalRuntimeException("dmf", new RuntimeException("exception"));
                }
                catch (KoalRuntimeException ex)
                {
                    if (ex instanceof Exception)
                    {
                        System.out.println("ok!");
                    }
                    throw new KoalRuntimeException("tester", ex);
                }
            }
            catch (KoalRuntimeException ex)
            {
                throw new KoalRuntimeException("ddmmff", ex);
            }
        }
        catch (KoalRuntimeException ex)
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
