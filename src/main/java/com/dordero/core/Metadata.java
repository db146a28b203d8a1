package com.dordero.core;

/** One key/value noted during a recording; sent as JSON with the upload. */
public class Metadata {
	private String key;
	private Object value;

	public Metadata(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
