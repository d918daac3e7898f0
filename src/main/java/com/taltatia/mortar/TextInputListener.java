package com.taltatia.mortar;

/**
 * Receives the text of the soft keyboard's edit field each time it changes.
 */
public interface TextInputListener
{
	void onCommitText(String text, int end, int len, int someFlags, int someMoreFlags);
}
