package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.annotation.AnnotationUtils;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.ResponseBaseModel;
import com.norrifen.commonlib.network.InternalHttpNotModify;
import com.norrifen.commonlib.network.ServerCommunication;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

/**
 * Abstract base class for logic.
 */
public abstract class BaseLogic {

    /**
     * Code attached to every server-error result intent, so receivers can tell it apart from the
     * 401 unauthorized result.
     */
    public static final int EXCEPTION_CODE = -10001;

    private ServiceCallback callback;
	protected ServerCommunication communication;
	protected Context context;

    /**
     * Create object for server communication
     * Can be overridden by subclasses
     */
    protected ServerCommunication createCommunicationObject(Context context, String url) {
        return new ServerCommunication(context, url);
    }

	/**
	 * Constructor with context, callback and url
	 */
	public BaseLogic(Context context, ServiceCallback callback, String url) {
		this.callback = callback;
		this.communication = createCommunicationObject(context, url);
		this.context = context;
	}

	/**
	 * Replaces the communication object. The new URL also becomes the key for the request-interval
	 * check in handleIntent.
	 */
	public void setUrl(Context context, String url) {
        communication = createCommunicationObject(context, url);
    }

    /**
     * Checks response and if its error handle it
     */
	public void handleResponseError(Intent sourceIntent, ResponseBaseModel<?> response) {
		// Only valid for error responses; passing a successful one throws.
		if (!response.hasError()) {
			throw new IllegalStateException("Called handle error, but response is not an error");
		}
		this.handleError(sourceIntent, response.getMessage());
	}

	/**
	 * Main method for handling intent.
	 * Retrive httpRequestInterval, validate request with <code>InternalHttpNotModify</code>, and
	 * run <code>handleIntentExceptionSafe</code> in try catch
     */
	public final void handleIntent(Intent intent) {
        // Not handling request
        if(!intent.hasExtra("sender_fragemnt") && !intent.hasExtra("sender_fragemnt_hierarchy")) {
            // Intents without either sender extra are dropped here, and sendBroadcast applies the
            // same rule, so such requests never produce a reply.
            return;
        }

        // Checking with request manager if to send req
        long interval = AnnotationUtils.getHttpRequestInterval(this.getClass()) * 60L * 1000L; // convert minutes to milliseconds

        // The interval comes from the logic class annotation in minutes, e.g. 5 becomes 300000 ms.
        // The L suffixes keep the product in long arithmetic. Within that window for the same URL
        // the request is skipped with no broadcast.
        if (!InternalHttpNotModify.allowRequest(communication.getUrl(), interval)) {
            ALog.i("Remove Http Request from queue, Logic: %s, URL: %s", this.getClass().getCanonicalName(), communication.getUrl());
            return;
        }

        try {
            handleIntentExceptionSafe(intent);
        } catch (HttpRequestUnauthorizedException e) {
            // Unauthorized becomes its own result action with code 401. Server and JSON failures
            // share the server-error action and the default message.
            handleUnauthorizedException(intent);
		} catch (HttpRequestServerResponseException | JsonException e) {
            handleError(intent, getDefaultServerMessage());
		}
	}

    /**
     * Implement this method for handling intent in try catch
     */
	protected abstract void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException;
	
	/**
	 * Simplified getString method accessing resources
	 */
	protected String getString(int resouceId) {
		return context.getResources().getString(resouceId);
	}


    /**
     * Sends broadcast through the callback, only if the intent
     * carries the sender fragment information
     */
    public void sendBroadcast(Intent intent) {
        ALog.i("sending broadcast : %s", intent.getAction());

        // Not handling request
        if(!intent.hasExtra("sender_fragemnt") && !intent.hasExtra("sender_fragemnt_hierarchy")) {
            return;
        }

        // Delivery goes through the callback given to the constructor.
        callback.sendBroadcast(intent);
    }

	/**
	 * Build intet and calls broadcast and runs new intent
	 */
	public void sendNewDataBroadcast(Intent originIntent) {
        Intent intent = IntentBuilder.buildResultIntent(originIntent, "TVIN_RESULT_ACTION_NEW_DATA");
		sendBroadcast(intent);
	}

    /**
     * Build intet and calls broadcast and runs new intent
     */
    public void sendNewDataBroadcast(Intent originIntent, Bundle bundle) {
        Intent intent = IntentBuilder.buildResultIntent(originIntent, "TVIN_RESULT_ACTION_NEW_DATA");
        // Bundle extras are added after the result intent is built and may overwrite its extras
        // with the same keys.
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }
	
	/**
	 * Builds result intent and send it to broadcaster 
	 */
	public void handleUnauthorizedException(Intent originIntent) {
		ALog.w("Unauthorized exception ocurred");
        Intent intent = IntentBuilder.buildErrorResultIntent(originIntent, "TVIN_RESULT_ACTION_UNAUTHORIZED", "", 401);
		sendBroadcast(intent);
	}

	/**
	 * Handle error with generic message.
	 */
	public void handleError(Intent originIntent) {
		this.handleError(originIntent, getString(R.string.generic_server_error));
	}
	
	/**
	 * Handle error with server message
	 */
	public void handleError(Intent originIntent, String message) {
		ALog.w("sending error popup broadcast: %s", message);
        Intent intent = IntentBuilder.buildErrorResultIntent(originIntent, "TVIN_RESULT_ACTION_SERVER_ERROR", message, BaseLogic.EXCEPTION_CODE);
        sendBroadcast(intent);
	}

    /**
     * Empty by default, so failures caught in handleIntent carry an empty message unless a
     * subclass overrides this.
     */
    protected String getDefaultServerMessage() {
        return "";
    }

}
