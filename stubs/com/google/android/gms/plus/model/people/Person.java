/*
 * Stand-in for Google Play services' Person (Play services are not in this project): the
 * signed-in user's profile.
 */
package com.google.android.gms.plus.model.people;

public class Person
{
	private final String mId;
	private final String mDisplayName;

	public Person(String id, String displayName)
	{
		mId = id;
		mDisplayName = displayName;
	}

	public String getId()
	{
		return mId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}
}
