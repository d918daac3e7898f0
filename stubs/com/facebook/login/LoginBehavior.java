/*
 * Stand-in for the Facebook SDK's LoginBehavior (Facebook is not in this project).
 */
package com.facebook.login;

public enum LoginBehavior
{
	SSO_WITH_FALLBACK
}
