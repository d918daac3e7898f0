/*
 * Stand-in for Google Play services' People API (Play services are not in this project): the
 * current person is the client's signed-in account, its name shown and a stable id made from it.
 * The client must be connected with Plus.API.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.UUID;

public class People
{
	public Person getCurrentPerson(GoogleApiClient client)
	{
		if (!client.hasConnectedApi(Plus.API))
			throw new IllegalStateException("GoogleApiClient is not connected with Plus.API");
		String account = client.getAccountName();
		if (account == null)
			return null;
		long id = UUID.nameUUIDFromBytes(account.getBytes()).getMostSignificantBits() & Long.MAX_VALUE;
		return new Person(Long.toString(id), account);
	}
}
