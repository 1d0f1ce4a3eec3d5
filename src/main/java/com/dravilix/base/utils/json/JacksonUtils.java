/*
 * A lazily created singleton that holds one ObjectMapper, so every conversion uses the same
 * settings. Each method returns null for null or empty input and for any exception, and it logs
 * the exception; a null result can mean either case.
 */
package com.dravilix.base.utils.json;

import com.dravilix.base.utils.Log;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.ArrayList;

/**
 * Object/JSON conversion through one shared Jackson ObjectMapper; unknown JSON properties are
 * ignored. Failures are logged and give null.
 */
public class JacksonUtils {
	private static final String TAG = "JacksonUtils";
	private static JacksonUtils instance;
	private final ObjectMapper mapper;

	private JacksonUtils() {
		mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * The method is synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized JacksonUtils shareJacksonUtils() {
		if (instance == null) {
			instance = new JacksonUtils();
		}
		return instance;
	}

	public String parseObj2Json(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			Log.e(TAG, "parseObj2Json: " + e);
			return null;
		}
	}

	public <T> T parseJson2Obj(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(json, cls);
		} catch (Exception e) {
			Log.e(TAG, "parseJson2Obj: " + e);
			return null;
		}
	}

	public <T> ArrayList<T> parseJson2List(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			// Builds the ArrayList-of-cls type at runtime because the generic type is erased. For
			// example, cls = User.class reads a JSON array into an ArrayList of User.
			CollectionType type = mapper.getTypeFactory().constructCollectionType(ArrayList.class, cls);
			return mapper.readValue(json, type);
		} catch (Exception e) {
			Log.e(TAG, "parseJson2List: " + e);
			return null;
		}
	}
}
