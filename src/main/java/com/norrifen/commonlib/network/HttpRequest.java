/*
 * Wraps a library request in a builder of the same shape. Static factories create it for GET, POST
 * or DELETE, and instance methods configure it, send a body and read the reply, each returning
 * this for chaining. Library failures are caught and rethrown as the nested HttpRequestException.
 * Headers, timeout and chunking have to be set before send, receive, buffer or code, because a
 * connection's request properties cannot change once it is open.
 */
package com.norrifen.commonlib.network;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.session.User;

import java.io.BufferedInputStream;
import java.io.File;

/**
 * Thin wrapper over com.github.kevinsawicki.http.HttpRequest. Each call is handed to the library
 * request; a library HttpRequestException is rethrown as this class's own HttpRequestException
 * with the same cause.
 */
public class HttpRequest {

	/**
	 * Together these two constants form the header Cookie: _tvinsessid=<id>.
	 */
	private static final String API_SESSION_PREFIX = "_tvinsessid=";
	private static final String API_TOKEN_HEADER = "Cookie";

	private final com.github.kevinsawicki.http.HttpRequest request;

	/**
	 * The constructor is private, so instances come only from the static factories.
	 */
	private HttpRequest(com.github.kevinsawicki.http.HttpRequest request) {
		this.request = request;
	}

	/**
	 * Unchecked, like the library's: an I/O failure while sending or receiving.
	 */
	public static class HttpRequestException extends RuntimeException {

		private static final long serialVersionUID = -5385466858318489765L;

		public HttpRequestException(Throwable cause) {
			super(cause);
		}
	}

	public static HttpRequest get(CharSequence url) throws HttpRequestException {
		try {
			return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.get(url));
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			// Only the cause is kept, so callers catch one exception type whose getCause is the
			// underlying failure.
			throw new HttpRequestException(e.getCause());
		}
	}

	/**
	 * The params are name/value pairs appended to the url as its query.
	 */
	public static HttpRequest get(CharSequence baseUrl, boolean encode, Object... params) throws HttpRequestException {
		try {
			// With encode true, the params "q", "tv", "page", 2 give baseUrl?q=tv&page=2, and the
			// whole url is then encoded.
			return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.get(baseUrl, encode, params));
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			throw new HttpRequestException(e.getCause());
		}
	}

	public static HttpRequest post(CharSequence url) throws HttpRequestException {
		try {
			return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.post(url));
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			throw new HttpRequestException(e.getCause());
		}
	}

	public static HttpRequest delete(CharSequence baseUrl, boolean encode, Object... params) throws HttpRequestException {
		try {
			// Builds the query from params the same way as the GET overload.
			return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.delete(baseUrl, encode, params));
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			throw new HttpRequestException(e.getCause());
		}
	}

	/**
	 * Adds the session cookie "_tvinsessid=<id>" only when a user exists and has a valid token;
	 * otherwise the request goes out without it.
	 */
	public HttpRequest setDefaultParams() {
		// The user is looked up on every call, so the cookie reflects the session at the moment
		// the request is built.
		final User user = TvinApp.getAppAbstraction().getUserModel().getUserData();
		if (user != null && user.hasValidToken()) {
			request.header(API_TOKEN_HEADER, API_SESSION_PREFIX + user.getTvinsessId());
		}
		return this;
	}

	public HttpRequest send(CharSequence value) throws HttpRequestException {
		try {
			// Writes the text into the request body.
			request.send(value);
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			throw new HttpRequestException(e.getCause());
		}
		return this;
	}

	public HttpRequest send(File input) throws HttpRequestException {
		try {
			// Copies the file's bytes into the request body.
			request.send(input);
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			throw new HttpRequestException(e.getCause());
		}
		return this;
	}

	/**
	 * Sends the body in chunks of the given size.
	 */
	public HttpRequest setChunkedStreamingMode(int size) {
		request.chunk(size);
		return this;
	}

	public HttpRequest connectTimeout(int timeout) {
		// The timeout is in milliseconds, as HttpURLConnection takes it, and must be set before
		// the connection opens.
		request.connectTimeout(timeout);
		return this;
	}

	/**
	 * Reads the whole body into the appendable.
	 */
	public HttpRequest receive(Appendable appendable) throws HttpRequestException {
		try {
			request.receive(appendable);
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			throw new HttpRequestException(e.getCause());
		}
		return this;
	}

	/**
	 * The body as a stream, the error stream for error codes. The caller closes it.
	 */
	public BufferedInputStream buffer() throws HttpRequestException {
		try {
			return request.buffer();
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			throw new HttpRequestException(e.getCause());
		}
	}

	public int code() throws HttpRequestException {
		try {
			// Reading the status connects and sends the request if that has not happened yet; the
			// value is the HTTP status, such as 200.
			return request.code();
		} catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			throw new HttpRequestException(e.getCause());
		}
	}
}
