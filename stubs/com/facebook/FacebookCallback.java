/*
 * Stand-in for the Facebook SDK's FacebookCallback (Facebook is not in this project): the outcome
 * of a login, a share or a game request.
 */
package com.facebook;

public interface FacebookCallback<RESULT>
{
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
