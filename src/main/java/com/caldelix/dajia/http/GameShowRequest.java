/*
 * Volley request that hands the raw response body to its listener as a string and carries cookies
 * between requests. All instances share one static cookie store, created by the first constructor
 * call that has a non-null activity. parseNetworkResponse fills the store from Set-Cookie headers,
 * and getHeaders reads it back into a Cookie header on later requests. Form fields come from the
 * post body map given to the constructor.
 */
package com.caldelix.dajia.http;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.http.rs.Result;
import com.caldelix.dajia.tools.ArrayUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class GameShowRequest<T,V extends Result<T>> extends  Request<String>{
	/**
	 * Shared by every instance; stays null until a request is built with a non-null activity, and
	 * until then all cookie handling is skipped.
	 */
	private static  PreferencesCookieStore cookieStore; 
	private Response.Listener<String> mListener;
	private Activity mActivity;
	private static final String SET_COOKIE="Set-Cookie";  
	private static final String COOKIE="Cookie";
	private Map<String, String> mRequestBody;
	
	
	/**
	 * The listener is passed to Volley as the error listener and kept as the success listener, so
	 * the one object must handle both outcomes.
	 */
	public GameShowRequest(Activity activity,int method, String url, Map<String, String> postBody,  
			Controller.ResponseListener<T, V> listenerr){
		super(method, url, listenerr);
		mActivity = activity;
        this.mListener = listenerr; 
        mRequestBody = postBody;
        
        //超时配置设置15s
		this.setRetryPolicy(new DefaultRetryPolicy(15*1000, 1, 1.0f));
		
		if(null == cookieStore && null != activity) {
			cookieStore = new PreferencesCookieStore(activity);
		}
	}
	
	public GameShowRequest(Activity activity, String url, Map<String, String> postBody,  
			Controller.ResponseListener<T, V> listenerr){
		this(activity, Method.POST, url, postBody, listenerr);
		
	}
	
	public Activity getActivity(){
		return this.mActivity;
	}
	/**
	 * 对http响应进行解析
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> response2 = null;
		// Header names are matched case-insensitively by prefix, so both set-cookie and
		// Set-Cookie2 match; each matching value is stored against this request's URL.
		Map<String, String> headers = response.headers; 
		for(String key : headers.keySet()) {
			if(key.toLowerCase().startsWith(SET_COOKIE.toLowerCase())) {
				String value = headers.get(key);
				if(null != cookieStore) {
					cookieStore.addCookie(getUrl(), value);
				}
		}
		} 
		
		try {  
			// Decodes with the charset named in Content-Type, or Volley's default when none is
			// named; an unsupported charset turns the response into a ParseError.
			String jsonObj = new String(response.data,HttpHeaderParser.parseCharset(response.headers)); 
			response2 = Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(response));  
		} catch (UnsupportedEncodingException e) {  
			response2 = Response.error(new ParseError(e));  
		}   
		return response2;    
	}

	/**
	 * http请求结果返回
	 */
	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);  
	} 
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError { 
		// May be null; Volley then builds no form body for this request.
		return this.mRequestBody;  
	} 
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// When the shared store holds cookies, the returned map has only the Cookie header built
		// for this URL; otherwise the base headers are used.
		if(null != cookieStore) {
			List<Cookie> cookies = cookieStore.getCookies();
			if(!ArrayUtils.isEmpty(cookies)) {
				Map<String, String> headers = new HashMap<String, String>();
				String cookieStr = cookieStore.getCookie(getUrl(), cookies);
				headers.put(COOKIE, cookieStr);
				return headers;
			}
		}
		return super.getHeaders();
	}
	
	
}
