/*
 * Keeps the last JSON response exactly as received, for callers that read it themselves through
 * getResponse.
 */
package com.torvobex.kids.parser;

import org.json.JSONObject;

public class RawJsonHandler extends JsonResponseHandler {

	/**
	 * Null until onResponse first runs; each later call replaces it.
	 */
	JSONObject response;

	public JSONObject getResponse() {
		return response;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		this.response = response;
	}

}
