/*
 * Checked exception that carries an integer result code, set once at construction.
 */
package com.caldelix.dajia.exception;

/**
 * 错误提示
 */
public class ResultExcetion extends Exception {

	private static final long serialVersionUID = 7312443881092182276L;
	
	private int code;
	public ResultExcetion(int code) {
		super();
		this.code = code;
	}

}
