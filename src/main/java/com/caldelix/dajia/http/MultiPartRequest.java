/*
 * GameShowRequest that can also hold files, keyed by form field name, which MultiPartStack sends
 * as a multipart body alongside the form fields.
 */
package com.caldelix.dajia.http;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.http.rs.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultiPartRequest<T, V extends Result<T>> extends GameShowRequest<T, V> {
	private Map<String, File> mMultiFiles;

	public MultiPartRequest(Activity activity, int method, String url,
			Map<String, String> postBody,
			Controller.ResponseListener<T, V> listenerr) {
		super(activity, method, url, postBody, listenerr);
	}
	
	public MultiPartRequest(Activity activity, String url, Map<String, String> postBody,  
			Controller.ResponseListener<T, V> listenerr){
		this(activity, Method.POST, url, postBody, listenerr);
		
	} 

	/**
	 * 添加上传文件
	 * @param name
	 * @param file
	 */
	public void addFile(String name, File file) {
		// Null or nonexistent files are dropped silently; the map is created on first use, and a
		// repeated name replaces the earlier file.
		if((null != file) && (file.exists())) { //文件存在才上传
			if (null == mMultiFiles) {
				mMultiFiles = new HashMap<String, File>();
			}
			mMultiFiles.put(name, file);
		}
	}

	/**
	 * 添加多个上传文件
	 * @param files
	 */
	public void addFiles(Map<String, File> files) {
		// Replaces the whole map with the caller's instance, discarding files added before;
		// entries are not checked here.
		mMultiFiles = files;
	}

	public Map<String, File> getFiles() {
		return mMultiFiles;
	}
	
	@Override
	public String getParamsEncoding() {
		return super.getParamsEncoding();
	}

	@Override
	public final Map<String, String> getParams() throws AuthFailureError {
		return super.getParams();
	}

	/**
	 * Returning null stops MultiPartStack from adding its own Content-Type header, leaving the
	 * type to the multipart entity.
	 */
	@Override
	public String getBodyContentType() {
		// muti-part don't need this
		return null;
	}

}
