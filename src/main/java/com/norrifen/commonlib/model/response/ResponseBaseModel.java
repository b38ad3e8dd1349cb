/*
 * Base container for a server reply with a status string, a message and a numeric code. hasError
 * treats anything except the exact status "ok" as a failure, and setError marks the reply as
 * failed. fromJson hands parsing to GsonUtils with a caller-supplied Type.
 */
package com.norrifen.commonlib.model.response;

import android.text.TextUtils;

import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.network.GsonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ResponseBaseModel<T> implements Serializable {

	/**
	 * Status consistent of STATUS_OK and STATUS_ERROR, where
	 * STATUS_OK means that all was fine and operation performed correctly
	 * STATUS_ERROR means that some error occurred
	 */
	public static final String STATUS_OK = "ok";
	public static final String STATUS_ERROR = "error";

	private static final long serialVersionUID = 7700194536833875853L;
	
	protected String response;
	protected String message;
	protected int code;

	public String getResponse() {
		return response;
	}

	/**
	 * Writes the response field, which getResponse returns and hasError checks.
	 */
	public void setStatus(String pStatus) {
		this.response = pStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String pMessage) {
		this.message = pMessage;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int pCode) {
		this.code = pCode;
	}
	
	/**
	 * Return true when server had status error
	 */
	public boolean hasError() {
		// Null, empty, "error" and even "OK" in another case all count as errors, because only an
		// exact match with "ok" passes.
		return TextUtils.isEmpty(response) ||!response.equals(STATUS_OK);
	}
	
	/**
	 * Sets both fields, so hasError returns true afterwards.
	 */
	public void setError(String pMessage) {
		this.message = pMessage;
		this.response = STATUS_ERROR;
	}
	
	public String toString() {
		return String.format("Response data. Status: %s, code: %s, message: %s"
				, response, code, message);
	}
	
	/**
	 * The Type tells Gson which concrete model to build, for example a subclass with its generic
	 * argument. The cast is unchecked, so T is not verified at runtime.
	 */
	public static <T> ResponseBaseModel<T> fromJson(String jsonDataString, Type type) throws JsonException {
		return (ResponseBaseModel<T>) GsonUtils.fromJson(jsonDataString, type);
	}
	
}
