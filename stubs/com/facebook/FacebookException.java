/*
 * Stand-in for the Facebook SDK's FacebookException (Facebook is not in this project).
 */
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
