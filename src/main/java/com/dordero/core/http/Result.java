/*
 * Envelope of a server reply, with a code and a typed data field named as in the JSON. A code of 1
 * means success and any other value means failure.
 */
package com.dordero.core.http;

/**
 * 接口返回的基类: {"result_code", "result_data"}
 */
public class Result<T> {
    private int result_code;
    private T result_data;

    public Result() {
    }

    public Result(int result_code) {
        this.result_code = result_code;
    }

    /**
     * The no-argument constructor leaves result_code at 0, so an empty Result counts as a failure.
     */
    public boolean isSuccess() {
        return result_code == 1;
    }

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public T getResult_data() {
        return result_data;
    }
}
