package com.taltatia.mortar;

import android.content.Intent;

/**
 * Registered through MortarGameActivity.RegisterMortarActivityEventListener to follow the game
 * activity's lifecycle.
 */
public interface MortarActivityEventListener
{
	void OnMortarActivityStart(MortarGameActivity activity);

	void OnMortarActivityResume(MortarGameActivity activity);

	void OnMortarActivityPause(MortarGameActivity activity);

	void OnMortarActivityStop(MortarGameActivity activity);

	void OnMortarActivityDestory(MortarGameActivity activity);

	void OnMortarActivityResult(MortarGameActivity activity, int requestCode, int resultCode, Intent data);
}
