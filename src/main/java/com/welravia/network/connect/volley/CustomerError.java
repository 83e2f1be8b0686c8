/*
 * Builds serializable error objects that hold a string code and a message. Each of the three
 * static factories copies the code and text from one constant of the nested Error enum.
 */
package com.welravia.network.connect.volley;

import java.io.Serializable;

public class CustomerError implements Serializable{
	private String errorCode;
	private String errorMsg;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * no network error
	 */
	public static CustomerError getNoNetWorkError() {
		CustomerError customerError = new CustomerError();
		// Appending an empty string turns the enum's int code into text, so NO_NETWORK yields the
		// code "-1".
		customerError.setErrorCode(Error.NO_NETWORK.getCode() + "");
		customerError.setErrorMsg(Error.NO_NETWORK.getMsg());
		return customerError;
	}


	/**
	 * unKnown error
	 */
	public static CustomerError getUnKnownError() {
		CustomerError customerError = new CustomerError();
		customerError.setErrorCode(Error.UNKNOWN_ERROR.getCode() + "");
		customerError.setErrorMsg(Error.UNKNOWN_ERROR.getMsg());
		return customerError;
	}


	/**
	 * server error
	 */
	public static CustomerError getServerError() {
		CustomerError customerError = new CustomerError();
		customerError.setErrorCode(Error.SERVER_ERROR.getCode() + "");
		customerError.setErrorMsg(Error.SERVER_ERROR.getMsg());
		return customerError;
	}

	/**
	 * Each constant pairs a negative int code (-1, -2 or -3) with a fixed user-facing message.
	 * RequestManager reuses NO_NETWORK's code as the status of the response it builds when no
	 * network is available.
	 */
	public static enum Error {
		NO_NETWORK(-1, "网络异常，请检查网络！"), UNKNOWN_ERROR(-2,
				"未知错误，请联系客服！"), SERVER_ERROR(-3, "连接失败,请重试！");

		int code;
		String msg;

		Error(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}
	}
}
