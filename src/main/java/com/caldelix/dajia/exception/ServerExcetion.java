/*
 * Checked exception holding an integer code given at construction; it sets no message or cause.
 */
package com.caldelix.dajia.exception;

/**
 * 服务抛出异常
 */
public class ServerExcetion extends Exception {

	private static final long serialVersionUID = 7312443881092182276L;
	
	private int code;
	public ServerExcetion(int code) {
		super();
		this.code = code;
	}

}
