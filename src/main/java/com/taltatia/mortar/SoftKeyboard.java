package com.taltatia.mortar;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The soft keyboard for the game's text fields. Prepare puts a hidden edit field beside the game
 * view; the engine opens and closes the keyboard on it with Show and Hide. Each change of its
 * text goes to the TextInputListener, the keyboard's done action to the engine, and Back cancels it.
 */
public class SoftKeyboard
{
	private static TextInputListener s_listener = null;
	private static EditText s_editText = null;

	public static void setTextInputListener(TextInputListener listener)
	{
		s_listener = listener;
	}

	public static void Prepare(IMortarGameView view)
	{
		ViewGroup container = (ViewGroup) view.getSurfaceView().getParent();
		Context context = view.getSurfaceView().getContext();

		s_editText = new EditText(context)
		{
			// Back, before the IME takes it to close itself, ends the keyboard for the engine.
			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event)
			{
				if (keyCode != KeyEvent.KEYCODE_BACK)
					return super.onKeyPreIme(keyCode, event);
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					NativeGameLib.keyboardProcessCancelled();
					HideNow();
				}
				return true;
			}
		};
		s_editText.setInputType(InputType.TYPE_CLASS_TEXT);
		s_editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		s_editText.setAlpha(0.0f);
		// Focusable only while the keyboard is open, so that keys go to the game otherwise.
		s_editText.setFocusable(false);
		s_editText.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void afterTextChanged(Editable s)
			{
				if (s_listener != null)
					s_listener.onCommitText(s.toString(), 0, Selection.getSelectionStart(s), Selection.getSelectionEnd(s), 0);
			}
		});
		s_editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					NativeGameLib.keyboardProcessDone();
					HideNow();
					return true;
				}
				return false;
			}
		});
		container.addView(s_editText, new FrameLayout.LayoutParams(1, 1));
	}

	/** Called by the engine: opens the keyboard on the given text. */
	public static void Show(final String text)
	{
		Advertising.handler.post(new Runnable()
		{
			public void run()
			{
				s_editText.setText(text);
				s_editText.setSelection(s_editText.length());
				s_editText.setFocusableInTouchMode(true);
				s_editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) s_editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(s_editText, InputMethodManager.SHOW_FORCED);
			}
		});
	}

	/** Called by the engine: closes the keyboard. */
	public static void Hide()
	{
		Advertising.handler.post(new Runnable()
		{
			public void run()
			{
				HideNow();
			}
		});
	}

	private static void HideNow()
	{
		InputMethodManager imm = (InputMethodManager) s_editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(s_editText.getWindowToken(), 0);
		s_editText.clearFocus();
		s_editText.setFocusable(false);
	}
}
