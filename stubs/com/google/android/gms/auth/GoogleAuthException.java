/*
 * Stand-in for Google Play services' GoogleAuthException (Play services are not in this project).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception
{
	public GoogleAuthException(String message)
	{
		super(message);
	}
}
