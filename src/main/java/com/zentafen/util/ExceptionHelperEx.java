package com.zentafen.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHelperEx
{
	public String test1() throws Exception
	{
		return test2();
	}
	
	public String test2() throws Exception
	{
		return test3();
	}
	
	public String test3() throws Exception
	{
		return getFuncFlow();
	}

	/**
	 * Always throws because sz is null, so test1 to test3 give main a stack several frames deep.
	 */
	public String getFuncFlow() throws Exception
	{
		String sz = null;
		if ( sz == null )
		  throw new Exception();
		
		return null;
	}

	/**
	 * Generate exception flow trace stack
	 * @param e the caught exception
	 * @param nLevel the max call stack depth to show
	 * @return the exception call traces
	 */
	public static String getExceptionFlow(Exception e, int nLevel)
	{
	  // A level of zero or below means no depth limit; 0x7FFFFFFF is Integer.MAX_VALUE.
	  if ( nLevel <= 0 )
			nLevel = 0x7FFFFFFF;

		// Create the exception stack trace information
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String sz = sw.toString();
		
		// Now get the exception flow from the stack info
		int theLeftBrace = sz.indexOf('(');
		int theRightBrace = 0;
		int theDotPos = sz.indexOf('.');
		int theNextDotPos = sz.indexOf('.');
		
		StringBuffer sb = new StringBuffer();
		// Frames are prepended, so the trace reads outermost caller first and the throwing method
		// last, just before "->END]".
		sb.insert(0, "->END]");
		
		// Now extract the exception stack information
		int nLevelCount = 0;
		while ( (theLeftBrace >= 0) && (nLevelCount < nLevel) )
		{
			// The last dot before each '(' is the one ahead of the method name, so the kept text
			// runs from the method name through ')', e.g.
			// "getFuncFlow(ExceptionHelperEx.java:40)".
			theNextDotPos = sz.indexOf('.', theNextDotPos + 1);
			
			if ( theNextDotPos > theLeftBrace )
			{
				theRightBrace = sz.indexOf(')', theLeftBrace);
				sb.insert(0, sz.substring(theDotPos+1, theRightBrace + 1));				  
				sb.insert(0, "->");
				
				nLevelCount++;
				
				theLeftBrace = sz.indexOf('(', theRightBrace);
			}
			else
			{
				theDotPos = theNextDotPos;
			}
		}
				
		sb.insert(0, "[THE BEGIN");
		return sb.toString();		
	}
	
	public static String extractInvokeFlow(int nLevel)
	{
	  if ( nLevel <= 0 )
			nLevel = 0x7FFFFFFF;

		// Create the stack trace information
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		(new Throwable()).printStackTrace(pw);
		String sz = sw.toString();
				
		// Now get the stack flow from the stack info
		int theLeftBrace = sz.indexOf('(');
		// Skips the first '(' so the frame of this method is left out of the flow.
		theLeftBrace = sz.indexOf('(', theLeftBrace + 1);
		int theRightBrace = 0;
		int theDotPos = sz.indexOf('.');
		int theNextDotPos = sz.indexOf('.');
		
		StringBuffer sb = new StringBuffer();
		// Lines are CRLF separated, with the thread name right after "THE BEGIN" and the direct
		// caller last.
		sb.insert(0, "\r\nTHE END");
		
		// Now extract the stack information
		int nLevelCount = 0;
		while ( (theLeftBrace >= 0) && (nLevelCount < nLevel) )
		{
			theNextDotPos = sz.indexOf('.', theNextDotPos + 1);
			
			if ( theNextDotPos > theLeftBrace )
			{
				theRightBrace = sz.indexOf(')', theLeftBrace);
				sb.insert(0, sz.substring(theDotPos+1, theRightBrace + 1));				  
				sb.insert(0, "\r\n         -> ");
				
				nLevelCount++;
				
				theLeftBrace = sz.indexOf('(', theRightBrace);
			}
			else
			{
				theDotPos = theNextDotPos;
			}
		}
		
		Thread thread = Thread.currentThread();
		StringBuffer szThread = new StringBuffer("\r\n         [").append(thread.getName()).append("]");
		sb.insert(0, szThread.toString());
				
		sb.insert(0, "THE BEGIN");
		return sb.toString();		
	}
	
  /**
   * Prints "ERROR: " followed by at most ten frames of the test1 to getFuncFlow chain.
   */
  public static void main(String[] args)
  {
    ExceptionHelperEx obj = new ExceptionHelperEx();
    
    try
    {
      obj.test1();
    }
    catch (Exception e)
    {
    	StringBuffer sb = new StringBuffer("ERROR: ");
    	sb.append(getExceptionFlow(e, 10));
      System.out.println(sb.toString());
    }

  }

}
