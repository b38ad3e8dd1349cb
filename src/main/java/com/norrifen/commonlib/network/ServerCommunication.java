/*
 * Wraps one fixed URL and sends GET, POST and DELETE calls through HttpRequest. Each public method
 * builds a request, applies setDefaultParams, sends a body for the POST variants that take one,
 * and then hands the request to receiveRequestAsStream or receiveRequestAsString. Those helpers
 * read the response first and then check the status: 401 raises the unauthorized exception before
 * the 200 check runs, so a login failure is reported as such and not as a generic bad code. Any
 * HttpRequestException from sending or reading is rewrapped as HttpRequestServerResponseException.
 */
package com.norrifen.commonlib.network;

import android.content.Context;
import android.text.TextUtils;

import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.network.HttpRequest.HttpRequestException;
import com.norrifen.commonlib.util.ALog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ServerCommunication {

	protected Context	ctx;
	private String		url;

	public ServerCommunication(Context context, String url) {
		this.ctx = context;
		this.url = url;
	}

	/**
	 * 
	 * @throws HttpRequestUnauthorizedException
	 * @throws HttpRequestServerResponseException
	 */
	public InputStream performGetRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException {
		ALog.i("creating request for: " + this.url);
		HttpRequest request = HttpRequest.get(url);

		request.setDefaultParams();

		return receiveRequestAsStream(request);
	}

	public InputStream performGetRequest(Object... objects) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException {
		ALog.i("creating request for: " + this.url);
		// The extra objects go straight to HttpRequest.get together with the true flag; how they
		// are added to the URL is decided there.
		HttpRequest request = HttpRequest.get(url, true, objects);

		request.setDefaultParams();

		return receiveRequestAsStream(request);
	}

	public InputStream performPostRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException {
		ALog.i("creating request for: " + this.url);
		HttpRequest request = HttpRequest.post(this.url);

		request.setDefaultParams();

		return receiveRequestAsStream(request);
	}

	public InputStream performPostRequestWithData(String data) throws HttpRequestServerResponseException, HttpRequestUnauthorizedException {
		ALog.i("creating request for: " + this.url);
		HttpRequest request = HttpRequest.post(this.url);

		request.setDefaultParams();

		try {
			// The body is written before the response is read, and a failure here surfaces as a
			// server response error, never as unauthorized.
			request.send(data);
		} catch (HttpRequestException e) {
			throw new HttpRequestServerResponseException(e);
		}
		return receiveRequestAsStream(request);
	}
	
	public String performPostRequestWithDataAsString(String data) throws HttpRequestServerResponseException, HttpRequestUnauthorizedException {
		ALog.i("creating request for: " + this.url);
		HttpRequest request = HttpRequest.post(this.url);

		request.setDefaultParams();

		try {
			request.send(data);
		} catch (HttpRequestException e) {
			throw new HttpRequestServerResponseException(e);
		}
		// Unlike the stream variants, this path also rejects an empty response body.
		return receiveRequestAsString(request);
	}

	/**
	 * Runs the same steps as performPostRequestWithData: defaults, send the string, then return
	 * the checked response stream.
	 */
	public InputStream createPostRequestWithDataNo(String data) throws HttpRequestServerResponseException, HttpRequestUnauthorizedException {
		ALog.i("creating request for: " + this.url);
		HttpRequest request = HttpRequest.post(this.url);

		request.setDefaultParams();

		try {
			request.send(data);
		} catch (HttpRequestException e) {
			throw new HttpRequestServerResponseException(e);
		}
		return receiveRequestAsStream(request);
	}

	public InputStream createPostRequestWithData(File file) throws HttpRequestServerResponseException, HttpRequestUnauthorizedException, IOException {
		ALog.i("creating request for: " + this.url);
		HttpRequest request = HttpRequest.post(this.url);
		// Streams the file body in 1024-byte chunks rather than buffering the whole file to
		// compute a length.
		request.setChunkedStreamingMode(1024);
		request.setDefaultParams();
		// 300000 ms is a five-minute connect timeout, for large uploads.
		request.connectTimeout(300000);
		try {
			request.send(file);
		} catch (HttpRequestException e) {
			throw new HttpRequestServerResponseException(e);
		}
		return receiveRequestAsStream(request);
	}

	public InputStream performDeleteRequest(Object... objects) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException {
		ALog.i("creating request for: " + this.url);
		HttpRequest request = HttpRequest.delete(url, true, objects);

		request.setDefaultParams();

		return receiveRequestAsStream(request);
	}

	// ----------------
	// HELPER METHODS
	// ----------------

	/**
	 * 
	 * @param request
	 * @throws HttpRequestUnauthorizedException
	 * @throws HttpRequestServerResponseException
	 */
	protected String receiveRequestAsString(final HttpRequest request) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException {
		StringBuilder sbResp = new StringBuilder();
		try {
			// The whole body is read into the builder before any status check, so it is consumed
			// even for error codes.
			request.receive(sbResp);
		} catch (HttpRequestException e) {
			throw new HttpRequestServerResponseException(e);
		}
		String responseContent = sbResp.toString();

		// The order matters: a 401 gets its own exception first; then any code other than 200
		// fails, e.g. 500 throws here before the content check; last, an empty 200 body fails.
		checkAuthentication(request);
		checkIfResponse200(request);
		checkIfResponseContentCorrect(responseContent);

		return responseContent;
	}

	protected InputStream receiveRequestAsStream(HttpRequest request) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException {
		BufferedInputStream responseIS = null;
		try {
			// The returned stream is handed to the caller unread; only the status code is checked
			// before returning.
			responseIS = request.buffer();
		} catch (HttpRequestException e) {
			throw new HttpRequestServerResponseException(e);
		}

		checkAuthentication(request);
		checkIfResponse200(request);

		return responseIS;
	}

	/**
	 * Server response ok file content shouldn't be empty, 404 and other errors
	 * info should be informative, so never empty
	 * 
	 * @param resp
	 * @throws HttpRequestServerResponseException
	 */
	void checkIfResponseContentCorrect(String resp) throws HttpRequestServerResponseException {
		// TextUtils.isEmpty is true for both null and "", so either case fails.
		if (TextUtils.isEmpty(resp)) {
			String message = "Wrong server response content";
			throw new HttpRequestServerResponseException(message);
		}
	}

	/**
	 * Check if server return 200
	 * 
	 * @param request
	 * @throws HttpRequestServerResponseException
	 */
	protected void checkIfResponse200(HttpRequest request) throws HttpRequestServerResponseException {
		String message = String.format("Server response code: %d", request.code());
		ALog.d("REsponse: %d", request.code());
		// Only exactly 200 passes; 201 or 204 also throw, with a message such as "Server response
		// code: 204".
		if (request.code() == 200) {
			ALog.i(message);
		}
		else {
			ALog.e(message);

			throw new HttpRequestServerResponseException(message);
		}
	}

	protected void checkAuthentication(HttpRequest request) throws HttpRequestUnauthorizedException {
		// Only 401 is treated as unauthorized; a 403 passes here and then fails in
		// checkIfResponse200 as a generic server error.
		if (request.code() == 401) {
			throw new HttpRequestUnauthorizedException("Unauthorized (401)");
		}
	}

	public String getUrl() {
		return url;
	}

}
