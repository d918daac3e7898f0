package com.taltatia.mortar;

/**
 * Kept in MortarGameActivity.s_activityNotifiers; each is handed the activity on every resume.
 */
public interface ActivityNotifier
{
	void setActivity(MortarGameActivity activity);
}
