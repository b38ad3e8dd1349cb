package com.norrifen.commonlib.service;

import android.content.Intent;

/**
 * allows for user of service-components to receive sendBroadcast() notifications from service-components
 */
public interface ServiceCallback
{
	/**
	 * Takes each result Intent the service-components would otherwise broadcast themselves.
	 */
	void sendBroadcast(Intent intent);
}
