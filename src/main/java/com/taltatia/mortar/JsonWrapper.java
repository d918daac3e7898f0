/*
 * Helpers around org.json that turn parse and lookup errors into null results instead of
 * exceptions.
 */
package com.taltatia.mortar;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {

	/**
	 * Returns null when str is not a valid JSON object.
	 */
	public static JSONObject DecodeJson(String str) 
	{
		// Decode the JSON string
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(str);
		} catch (JSONException e)
		{
			jobj = null; // just making sure
		}
		return jobj;
	}

	public static String EncodeJson(JSONObject jobj) 
	{
		// Encode JSON
		return jobj.toString();
	}

	/**
	 * Returns null when the key is missing or jobj.getString rejects the value.
	 */
	public static String GetStringFromJsonObject(JSONObject jobj, String key) 
	{
		String result = null;
		try {
			result = jobj.getString(key);
		} catch (JSONException e)
		{
			result = null; // just making sure
		}
		return result;
	}

}
