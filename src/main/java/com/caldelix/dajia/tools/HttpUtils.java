/*
 * Parses JSON into a given class with a new Gson per call, and hands out the HttpClient from the
 * core library's HttpUtils.
 */
package com.caldelix.dajia.tools;

import com.google.gson.Gson;

import org.apache.http.client.HttpClient;

public class HttpUtils {

	public static <V> V fromResponse(String json, Class<V> clazz) throws Exception {
		return new Gson().fromJson(json, clazz);
	}

	public static HttpClient getHttpClient() {
		return com.dordero.core.utils.HttpUtils.getHttpClient();
	}
}
