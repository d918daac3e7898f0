package com.solsalor.client.ui;

import com.solsalor.client.core.Memory;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.ui.Text;

/**
 * <i>{@link Skin} ...lets you change the look and feel entirely of your app…</i>
 * <br/>
 * <b>Example:</b> <br/>
 * <i>Skin { bgColour = white, textColour = black }</i>
 * <br/>
 * For now, it can only change the background and the text colour.
 * 
 */

@Deprecated

public class Skin {
	
	/**
	 * Shared fallback for both background colours when memory holds no value.
	 */
	private static IntegerValue DEFAULT_COLOR = new IntegerValue(
			Integer.valueOf(0), 
			Integer.valueOf(0xff888888));
	
	private final IMemory memory;

	public Skin(IMemory memory) {
		this.memory = memory;
	}
	
	public int getBgColor(){
		return memory.getIntegerValue(
				IId.INT_VALUE_COLOUR_BG, 
				DEFAULT_COLOR).getValue();
	}
	
	public int getProgressDialogBgColor(){
		return memory.getIntegerValue(
				IId.INT_VALUE_COLOUR_BG_PROGRESS_DIALOG, 
				DEFAULT_COLOR).getValue();
	}
	
	/**
	 * Falls back to IntegerValue.ZERO, not DEFAULT_COLOR.
	 */
	public int getTextColour()	{
		return memory.getIntegerValue(
				IId.INT_VALUE_COLOUR_TEXT, 
				IntegerValue.ZERO).getValue();
	}
	
	public String getLoadingMessage() {
		// Requires the concrete Memory; any other IMemory throws ClassCastException. Falls back to
		// Text.EMPTY.
		return ((Memory)memory).get(
				IId.TEXT_LOADING_MSG, 
				Text.EMPTY).getValue();
	}

}
