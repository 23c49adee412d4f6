/*
 * Base class whose onResponse does nothing; subclasses override it to parse a response and keep
 * the results in their own fields.
 */
package com.torvobex.kids.parser;

import org.json.JSONObject;

public class JsonResponseHandler {

	public JsonResponseHandler() {
	}

	public void onResponse(JSONObject response) {
	}

}
