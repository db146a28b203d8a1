/*
 * Volley HTTP stack that sends file-carrying MultiPartRequest instances through an Apache
 * HttpClient and hands every other request to HurlStack. performRequest picks the path,
 * createMultiPartRequest builds the method object, and setMultiPartBody fills POST, PUT or PATCH
 * bodies with string parts and file parts. Headers are applied after the body is built, just
 * before execution.
 */
package com.caldelix.dajia.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.caldelix.dajia.tools.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultiPartStack extends HurlStack {
	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		// Only a MultiPartRequest with at least one file entry takes the multipart path; one with
		// a null or empty file map goes through HurlStack as an ordinary form request.
		if (request instanceof MultiPartRequest) {
			Map<String, File> files = ((MultiPartRequest<?, ?>) request)
					.getFiles();
			if ((null != files) && files.size() > 0) { // 仅当带文件时才使用multi-part协议
				return performMultiPartRequest(
						(MultiPartRequest<?, ?>) request, additionalHeaders);
			}
		}
		return super.performRequest(request, additionalHeaders);
	}

	public HttpResponse performMultiPartRequest(MultiPartRequest<?, ?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		HttpUriRequest httpRequest = createMultiPartRequest(request,
				additionalHeaders);
		// Applied in this order, so a header from the request itself, such as Cookie, replaces an
		// additional header of the same name.
		addHeaders(httpRequest, additionalHeaders);
		addHeaders(httpRequest, request.getHeaders());
		HttpClient httpClient = HttpUtils.getHttpClient();
		return httpClient.execute(httpRequest);
	}

	private static void addHeaders(HttpUriRequest httpRequest,
			Map<String, String> headers) {
		for (String key : headers.keySet()) {
			// setHeader overwrites any earlier header with the same name instead of adding a
			// second one.
			httpRequest.setHeader(key, headers.get(key));
		}
	}

	private static HttpUriRequest createMultiPartRequest(
			MultiPartRequest<?, ?> request,
			Map<String, String> additionalHeaders) throws AuthFailureError {
		HttpUriRequest httpRequest;
		switch (request.getMethod()) {
		case Request.Method.DEPRECATED_GET_OR_POST:
			// This is the deprecated way that needs to be handled for backwards
			// compatibility.
			// If the request's post body is null, then the assumption is that
			// the request is
			// GET. Otherwise, it is assumed that the request is a POST.
			byte[] postBody = request.getBody();
			// A body exists only when getParams is non-empty, and it holds the URL-encoded params;
			// attached files are not sent on this branch.
			if (postBody != null) {
				HttpPost postRequest = new HttpPost(request.getUrl());
				httpRequest = postRequest;
				if (request.getBodyContentType() != null) {
					postRequest.addHeader(HEADER_CONTENT_TYPE,
							request.getBodyContentType());
				}
				HttpEntity entity = new ByteArrayEntity(postBody);
				postRequest.setEntity(entity);
				break;
			} else {
				// Request is a GET.
				httpRequest = new HttpGet(request.getUrl());
				break;
			}
		// GET and DELETE carry neither params nor files; only the URL is sent.
		case Request.Method.GET:
			httpRequest = new HttpGet(request.getUrl());
			break;
		case Request.Method.DELETE:
			httpRequest = new HttpDelete(request.getUrl());
			break;
		case Request.Method.POST:
			HttpPost postRequest = new HttpPost(request.getUrl());
			httpRequest = postRequest;
			// MultiPartRequest as shown returns null here, so the header is skipped and the
			// multipart entity supplies the type.
			if (request.getBodyContentType() != null) {
				postRequest.addHeader(HEADER_CONTENT_TYPE,
						request.getBodyContentType());
			}
			setMultiPartBody(postRequest, request);
			break;
		case Request.Method.PUT:
			HttpPut putRequest = new HttpPut(request.getUrl());
			if (request.getBodyContentType() != null) {
				putRequest.addHeader(HEADER_CONTENT_TYPE,
						request.getBodyContentType());
			}
			setMultiPartBody(putRequest, request);
			httpRequest = putRequest;
			break;
		case Request.Method.PATCH:
			HttpClientStack.HttpPatch patchRequest = new HttpClientStack.HttpPatch(request.getUrl());
			if (request.getBodyContentType() != null) {
				patchRequest.addHeader(HEADER_CONTENT_TYPE,
						request.getBodyContentType());
			}
			setMultiPartBody(patchRequest, request);
			httpRequest = patchRequest;
			break;
		// Any other method code fails here before anything is sent.
		default:
			throw new IllegalStateException("Unknown request method.");
		}
		return httpRequest;
	}

	private static void setMultiPartBody(HttpEntityEnclosingRequestBase httpRequest, MultiPartRequest<?, ?> request) throws AuthFailureError {
		// This one encoding serves both as the charset of string parts and for URL-encoding file
		// field names.
		String paramsEncoding = request.getParamsEncoding();

		MultipartEntity multiPartEntity = new MultipartEntity();
		Map<String, String> params = request.getParams();
		Map<String, File> uploadFiles = request.getFiles();
		/**
		 * add param
		 */
		if ((null != params)) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Null or empty values are left out of the body entirely, so the server never
					// receives that field.
					if (!TextUtils.isEmpty(value)) {
						multiPartEntity.addPart(key, new StringBody(value,
								Charset.forName(paramsEncoding)));
					}
				}
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: "
						+ paramsEncoding, uee);
			}
		}

		/**
		 * add multi-part file
		 */
		if (null != uploadFiles) {
			try {
				for (Map.Entry<String, File> entry : uploadFiles.entrySet()) {
					// Only file field names are URL-encoded; with UTF-8, a key such as my file
					// becomes my+file, while string field names are sent as given.
					String key = URLEncoder.encode(entry.getKey(), paramsEncoding);
					File file = entry.getValue();
					// Checked again because addFiles stores entries unchecked and a file may be
					// deleted after it was added.
					if((null != file) && file.exists()) {
						multiPartEntity.addPart(key, new FileBody(file));
					}
				}
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: "
						+ paramsEncoding, uee);
			}
		}
		// The entity is set even when no part was added, giving an empty multipart body.
		httpRequest.setEntity(multiPartEntity);
	}
}
