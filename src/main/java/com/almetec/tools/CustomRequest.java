/*
 * A Volley request whose response body comes back as a String. Form fields collected through
 * setParams become the body of POST and PUT requests, and the result goes to the listener given in
 * the constructor.
 */
package com.almetec.tools;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回字符串的请求；POST 时 setParams 设置的参数以表单提交。
 */
public class CustomRequest extends Request<String> {
	private Map<String, String> mMap = new HashMap<String, String>();
	private Response.Listener<String> mListener;

	public CustomRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
	}

	public void setParams(String key, String value) {
		// The same key set again replaces the earlier value.
		mMap.put(key, value);
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley encodes these as a form body for POST and PUT and ignores them for GET.
		return mMap;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Always decoded as UTF-8, whatever charset the response declares; cache headers are
			// still parsed.
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this branch is not reached in
			// practice.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void deliverResponse(String response) {
		// Volley delivers this on the main thread under its default delivery.
		mListener.onResponse(response);
	}
}
