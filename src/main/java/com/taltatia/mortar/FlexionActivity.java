package com.taltatia.mortar;

import com.solsalor.client.sunshine.WrapperActivity;

// Wrapper activity that hands over to the Mortar game activity.
public final class FlexionActivity extends WrapperActivity
    {	
	@Override
	protected String getWrappeActivityClassName()
		{
		// Fully qualified name of the activity the wrapper launches; it must match that class.
		return "com.taltatia.mortar.MortarGameActivity";
		}
	
    }
