/*
 * Same JSON-decoding request as NormalPostRequest but sent with GET; Volley attaches a body built
 * from getParams only for POST, PUT and PATCH, so with GET all values must already be in the url.
 */
package com.almetec.tools;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPostRequestKaoQin extends Request<JSONObject> {
	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;

	public NormalPostRequestKaoQin(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.GET, url, errorListener);
		this.mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			// The cache entry is built from the response headers, so Volley may serve later
			// replies from its cache if those headers permit it.
			result = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this on its delivery thread, the main thread by default, so the listener
		// may touch views directly.
		mListener.onResponse(response);
	}
}
