/*
 * Generic response built on ResponseBaseModel whose payload is a list of T.
 */
package com.norrifen.commonlib.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Server response whose "data" is a list. The list starts empty, so it is not null when the
 * response has no "data".
 */
public class ResponseCollectionModel<T> extends ResponseBaseModel<T> {

	private static final long serialVersionUID = -5034431786920911455L;

	protected List<T> data = new ArrayList<T>();

	public List<T> getData() {
		return data;
	}

	/**
	 * Replaces the list by reference; passing null makes getData return null.
	 */
	public void setData(List<T> pData) {
		this.data = pData;
	}
}
