package com.solsalor.client.sunshine.ui.command;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard, then runs the wrapped command.
 */
public class HideKeyboardCommandDecorator implements UICommand {

	private final UICommand command;
	private final Activity activity;

	public HideKeyboardCommandDecorator(UICommand command, Activity activity) {
		this.command = command;
		this.activity = activity;
	}

	@Override
	public void execute() {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		command.execute();
	}

}
