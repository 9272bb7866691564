package com.t4f.aics.http;

import android.util.Log;

import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.InputStreamUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
	private int responseCode;
	private byte[] responseStream;
	private HttpHeaders headers;

	HttpResponse(Builder builder) {
		this.responseCode = builder.responseCode;
		this.responseStream = builder.responseStream;
		this.headers = builder.headers;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public boolean isSuccess() {
		if (responseCode == HttpURLConnection.HTTP_OK) {
			return true;
		} else {
			return false;
		}
	}

	public HttpHeaders getHeaders() {
		return headers;
	}

	public String asString() {
		String string = "";
		try {
			string = InputStreamUtils.byteToString(responseStream);
			string = HttpParamUtils.decodeResponse(string);

		} catch (Exception e) {
			Log.e("aics.HttpResponse", "ass ex:");
			ErrorUtils.printExceptionInfo(e);
			return "";
		}
		return string;
	}

	public JSONObject asJsonObject() throws JSONException {
		return new JSONObject(asString());
	}

	public JSONArray asJsonArray() throws JSONException {
		if (asString().length() == 0) {
			return new JSONArray();
		}
		return new JSONArray(asString());
	}

	public static class Builder {
		int responseCode = -1;
		byte[] responseStream;
		HttpHeaders headers;

		public Builder code(int code) {
			this.responseCode = code;
			return this;
		}

		public Builder responseStream(byte[] responseStream) {
			this.responseStream = responseStream;
			return this;
		}

		public Builder header(HttpHeaders headers) {
			this.headers = headers;
			return this;
		}

		public HttpResponse build() {
			return new HttpResponse(this);
		}
	}
}
