/*
 * ResponseBaseModel subclass adding one protected T payload with a plain getter and setter; data
 * stays null until it is set.
 */
package com.norrifen.commonlib.model.response;

/**
 * Server response whose "data" is a single object.
 */
public class ResponseObjectModel<T> extends ResponseBaseModel<T> {

	private static final long serialVersionUID = 3301968245471307392L;

	protected T data;

	public T getData() {
		return data;
	}

	public void setData(T pData) {
		this.data = pData;
	}
}
