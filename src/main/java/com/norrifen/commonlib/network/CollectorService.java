/*
 * Retrofit interface that POSTs a CollectorEvent as the JSON request body to the collector path,
 * with the outcome delivered asynchronously to the callback.
 */
package com.norrifen.commonlib.network;

import com.norrifen.commonlib.collector.CollectorEvent;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface CollectorService {

	@POST ("/stream/mobile/collector")
	public void sendEvent (@Body CollectorEvent event, Callback<CollectorEvent> callback);

}
