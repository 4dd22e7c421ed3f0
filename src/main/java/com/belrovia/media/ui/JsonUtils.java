/*
 * Reads typed values from JSON and returns a caller-supplied default instead of throwing. Every
 * getter has a String-source form that parses the text into a JSONObject and hands it to the
 * JSONObject form, which reads the key. An empty source, a null object, an empty key, malformed
 * text, or a missing or mistyped key all end at the default. The int overloads box the default,
 * delegate to the Integer form and unbox its result.
 */
package com.belrovia.media.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Shared by every getter: when false, failures fall back to the default silently instead of
	 * printing a stack trace.
	 */
	public static boolean logErrors = true;

	public static int getInt(String source, String key, int defaultValue) {
		return getInt(source, key, Integer.valueOf(defaultValue));
	}

	public static int getInt(JSONObject source, String key, int defaultValue) {
		return getInt(source, key, Integer.valueOf(defaultValue));
	}

	public static Integer getInt(String source, String key,
			Integer defaultValue) {
		if (!StringUtils2.isEmpty(source)) {
			try {
				JSONObject json = new JSONObject(source);
				// Lookup failures are caught inside the delegate; only parse errors from the line
				// above reach this catch.
				return getInt(json, key, defaultValue);
			} catch (JSONException e) {
				if (logErrors) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	public static Integer getInt(JSONObject source, String key,
			Integer defaultValue) {
		if (source != null && !StringUtils2.isEmpty(key)) {
			try {
				// org.json coerces where it can, so a numeric string such as "42" yields 42; a
				// non-numeric value throws and falls through to the default.
				return source.getInt(key);
			} catch (JSONException e) {
				if (logErrors) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	public static String getString(String source, String key,
			String defaultValue) {
		if (!StringUtils2.isEmpty(source)) {
			try {
				JSONObject json = new JSONObject(source);
				return getString(json, key, defaultValue);
			} catch (JSONException e) {
				if (logErrors) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	public static String getString(JSONObject source, String key,
			String defaultValue) {
		if (source != null && !StringUtils2.isEmpty(key)) {
			try {
				// Non-string values such as numbers come back as their text instead of failing.
				return source.getString(key);
			} catch (JSONException e) {
				if (logErrors) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	public static JSONArray getJSONArray(String source, String key,
			JSONArray defaultValue) {
		if (!StringUtils2.isEmpty(source)) {
			try {
				JSONObject json = new JSONObject(source);
				return getJSONArray(json, key, defaultValue);
			} catch (JSONException e) {
				if (logErrors) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	public static JSONArray getJSONArray(JSONObject source, String key,
			JSONArray defaultValue) {
		if (source != null && !StringUtils2.isEmpty(key)) {
			try {
				return source.getJSONArray(key);
			} catch (JSONException e) {
				if (logErrors) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	public static JSONObject getJSONObject(String source, String key,
			JSONObject defaultValue) {
		if (!StringUtils2.isEmpty(source)) {
			try {
				JSONObject json = new JSONObject(source);
				return getJSONObject(json, key, defaultValue);
			} catch (JSONException e) {
				if (logErrors) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	public static JSONObject getJSONObject(JSONObject source, String key,
			JSONObject defaultValue) {
		if (source != null && !StringUtils2.isEmpty(key)) {
			try {
				return source.getJSONObject(key);
			} catch (JSONException e) {
				if (logErrors) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}
}
