/*
 * Builds one pooled HTTP client for all callers, parses JSON replies with Gson, and adds the app
 * id, channel id and platform from PreferencesUtils to requests. The client is created on first
 * use under the class lock and kept for the life of the process, so its pool limits and 30-second
 * timeouts apply to every request made through it. The two addCommonParams overloads send the same
 * keys, one as multipart parts and one as form pairs.
 */
package com.dordero.core.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static final int TIMEOUT = 30 * 1000;
	/**
	 * Each key is read from the preferences file under the same name, and a key that was never
	 * stored is sent as an empty string.
	 */
	private static final String[] COMMON_KEYS = { "app_id", "channel_id", "platform" };
	private static HttpClient sHttpClient;

	/**
	 * One shared, thread-safe client. Plain HTTP only: the SDK's android-all copy of
	 * org.apache.http.conn.ssl does not fit httpclient 4.5's SSL factory.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (sHttpClient == null) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// At most 20 pooled connections overall and 10 to any one route.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			// The same limit applies to connecting and to waiting for data on an open socket.
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
			sHttpClient = HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
		}
		return sHttpClient;
	}

	/** Parses the JSON body; the body is buffered so the response can be read again. */
	public static <T> T fromResponse(HttpResponse response, Class<T> clazz) throws IOException {
		// Wrapping only once keeps a second call from buffering an already buffered body.
		if (!(response.getEntity() instanceof BufferedHttpEntity)) {
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		}
		// UTF-8 is used only when the response does not name its own charset.
		return new Gson().fromJson(EntityUtils.toString(response.getEntity(), "UTF-8"), clazz);
	}

	/** The app id, channel id and platform that LYCore stored. */
	public static void addCommonParams(Context context, MultipartEntity entity) throws IOException {
		for (String key : COMMON_KEYS) {
			entity.addPart(key, new StringBody(PreferencesUtils.getString(context, key, ""), Charset.forName("UTF-8")));
		}
	}

	public static void addCommonParams(Context context, List<NameValuePair> params) {
		for (String key : COMMON_KEYS) {
			params.add(new BasicNameValuePair(key, PreferencesUtils.getString(context, key, "")));
		}
	}

	public static void setHeaders(HttpPost httpPost, Map<String, String> headers) {
		// A null map adds nothing. setHeader replaces any header of the same name instead of
		// adding a second one.
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				httpPost.setHeader(header.getKey(), header.getValue());
			}
		}
	}
}
