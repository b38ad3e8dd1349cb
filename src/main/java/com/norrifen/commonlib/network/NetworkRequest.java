/*
 * Contract for sending a collector event, implemented by NetworkEngine over Retrofit.
 */
package com.norrifen.commonlib.network;

import com.norrifen.commonlib.collector.CollectorEvent;

public interface NetworkRequest {

  void sendCollectorEvent(CollectorEvent event);

}
