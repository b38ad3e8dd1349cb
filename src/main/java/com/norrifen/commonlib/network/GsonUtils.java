/*
 * Wraps Gson parsing and writing and turns Gson's parse errors into the app's checked
 * JsonException. A static builder, set up once with a MatchDeserializer for Match, backs the
 * overloads that take no custom adapter, and each call creates a fresh Gson from it. The overloads
 * that take an adapter build their own builder instead, so there Match falls back to Gson's
 * default rules unless Match is the type being registered.
 */
package com.norrifen.commonlib.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.json.MatchDeserializer;
import com.norrifen.commonlib.model.ucl.Match;
import com.norrifen.commonlib.util.ALog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class GsonUtils {
	/**
	 * Shared by the default overloads; after the static block only create() is called on it.
	 */
	static GsonBuilder gsonb;
	static {
		gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Match.class, new MatchDeserializer());
	}

	/**
	 * Only this overload logs the parse error before wrapping it, and the exception message embeds
	 * the whole input string.
	 */
	public static <T> T fromJson(final String json, final Type classType)
			throws JsonException {
		final Gson gson = gsonb.create();

		try {
			final T result = gson.fromJson(json, classType);
			return result;
		} catch (final JsonSyntaxException e) {
			ALog.e("Error during json parsing: %s", e.getMessage());
			throw new JsonException("Cannot deserialize string: " + json, e);
		}
	}

	public static <T> T fromJson(final String json, final Type classType,
			JsonDeserializer<T> deserializer) throws JsonException {
		final Gson gson = new GsonBuilder().registerTypeAdapter(
				classType,
				deserializer).create();

		try {
			final T result = gson.fromJson(json, classType);
			return result;
		} catch (final JsonSyntaxException e) {
			throw new JsonException("Cannot deserialize string: " + json, e);
		}
	}

	/**
	 * Reads the stream through an InputStreamReader with the platform default charset and does not
	 * close it, so the caller keeps ownership of the stream.
	 */
	public static <T> T fromJson(final InputStream json, final Type classType)
			throws JsonException {
		Gson gson = gsonb.create();

		try {
			final T result = gson.fromJson(new JsonReader(
					new InputStreamReader(json)), classType);
			return result;
		} catch (final JsonSyntaxException e) {
			throw new JsonException(e);
		} catch (final JsonIOException e) {
			throw new JsonException(e);
		} catch (final NumberFormatException e) {
			throw new JsonException(e);
		} catch (final NullPointerException e) {
			throw new NullPointerException(e.getMessage());
		}
	}

	/**
	 * Same as the stream overload above, but uses the given adapter instead of the shared builder,
	 * and null-pointer errors are not caught.
	 */
	public static <T> T fromJson(final InputStream json,
			final Type classType, JsonDeserializer<T> deserializer)
			throws JsonException {
		Gson gson = new GsonBuilder().registerTypeAdapter(
				classType,
				deserializer).create();

		try {
			final T result = gson.fromJson(new JsonReader(
					new InputStreamReader(json)), classType);
			return result;
		} catch (final JsonSyntaxException e) {
			throw new JsonException("Cannot deserialize string: ", e);
		} catch (final JsonIOException e) {
			throw new JsonException(e);
		} catch (final NumberFormatException e) {
			throw new JsonException(e);
		}
	}

	public static <T> String toJson(final T elem, final Type classType)
			throws JsonException {
		Gson gson = gsonb.create();
		String json;
		try {
			json = gson.toJson(elem, classType);
			return json;
		} catch (final JsonSyntaxException e) {
			throw new JsonException("Cannot serialize string", e);
		}
	}

	/**
	 * The adapter object must be a kind Gson accepts for registration, such as a serializer,
	 * deserializer or TypeAdapter, or registerTypeAdapter throws IllegalArgumentException.
	 */
	public static <T> String toJson(final T elem, final Type classType,
			Object deserializer) throws JsonException {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(classType, deserializer);
		Gson gson = gsonb.create();
		String json;
		try {
			json = gson.toJson(elem, classType);
			return json;
		} catch (final JsonSyntaxException e) {
			throw new JsonException("Cannot serialize string", e);
		}
	}

	public static <T> String toJson(final T elem, final Type classType,
			Object deserializer, boolean serializeNull) throws JsonException {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(classType, deserializer);
		// Without this flag Gson leaves null fields out of the output; with it they are written as
		// null.
		if (serializeNull) {
			gsonb.serializeNulls();
		}
		Gson gson = gsonb.create();
		String json;
		try {
			json = gson.toJson(elem, classType);
			return json;
		} catch (final JsonSyntaxException e) {
			throw new JsonException("Cannot serialize string", e);
		}
	}
}
