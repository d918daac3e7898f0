/*
 * Declares a single callback that shows a progress dialog, without arguments.
 */
package com.solsalor.client.sunshine.ui;

public interface ProgressDialogService {

	public void showProgressDialog();

}
