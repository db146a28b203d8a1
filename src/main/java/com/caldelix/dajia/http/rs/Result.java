package com.caldelix.dajia.http.rs;

import android.content.Context;
import android.text.TextUtils;

import com.caldelix.dajia.http.ResultCode;

import java.util.Collection;

/**
 * 接口返回的基类: {"result_code", "msg", "result_data"}
 */
public class Result<T> {
	private int result_code;
	private String msg;
	private T result_data;

	public Result() {
	}

	public boolean isSuccess() {
		return result_code == ResultCode.SUCCESS;
	}

	public boolean isNetworkErr() {
		return result_code == ResultCode.UNKNOWN;
	}

	/**
	 * True for null data, an empty list, or a ResultList whose result is null or empty.
	 */
	public boolean isEmpty() {
		if (result_data == null) {
			return true;
		}
		if (result_data instanceof Collection) {
			return ((Collection<?>) result_data).isEmpty();
		}
		if (result_data instanceof ResultList) {
			Collection<?> list = ((ResultList<?>) result_data).getResult();
			return list == null || list.isEmpty();
		}
		return false;
	}

	/**
	 * The server message when it has one, otherwise the string code_<result_code>.
	 */
	public String getMsg(Context context) {
		if (!TextUtils.isEmpty(msg)) {
			return msg;
		}
		return ResultCode.getMsg(context, result_code);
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

	@Override
	public String toString() {
		return "Result [result_code=" + result_code + ", msg=" + msg + ", result_data=" + result_data + "]";
	}
}
