/*
 * Supplies Gson deserializers for float, int, double and long that turn any value they cannot read
 * as a number into 0 instead of failing the whole parse. BuildGson registers each one for both the
 * boxed and the primitive type.
 */
package com.landeren.mycommon.retrofit2.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 自定义解析类型,空串或无法解析的数值用 0 替代
 * 
 */
public class CustomizeAdapterType {

	public static JsonDeserializer FloatConverter = new JsonDeserializer<Float>() {
		
		public Float deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			try {
				// A value getAsFloat cannot parse, such as "" or "abc", throws
				// NumberFormatException, and the catch turns it and any other exception into 0f;
				// "2.5" gives 2.5f.
				return Float.valueOf(json.getAsString() == "" ? 0 : json.getAsFloat());
			} catch (Exception e) {
				return 0f;
			}
		}
	};
	
	public static JsonDeserializer IntergerConverter = new JsonDeserializer<Integer>() {
		
		public Integer deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			try {
				// Text is parsed as a whole number: "12" gives 12, while "", "abc" and even the
				// string "12.5" end in the catch and give 0.
				return Integer.valueOf(json.getAsString() == "" ? 0 : json.getAsInt());
			} catch (Exception e) {
				return 0;
			}
		}
	};
	public static JsonDeserializer DoubleConverter = new JsonDeserializer<Double>() {
		
		public Double deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			try {
				// Same rule for doubles: an unreadable value becomes 0d.
				return Double.valueOf(json.getAsString() == "" ? 0 : json.getAsDouble());
			} catch (Exception e) {
				return 0d;
			}
		}
	};
	public static JsonDeserializer LongConverter = new JsonDeserializer<Long>() {
		
		public Long deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			try {
				// Also gives 0L for a numeric string beyond the long range, which Long.parseLong
				// rejects.
				return Long.valueOf(json.getAsString() == "" ? 0L : json.getAsLong());
			} catch (Exception e) {
				return 0L;
			}
		}
	};
	
	public static Gson BuildGson() {
		 
		// Builds a new Gson on each call. Gson matches adapters by exact type, so Long.class and
		// Long.TYPE are separate keys, and both are needed to cover Long and long fields.
		return new GsonBuilder()
				.registerTypeAdapter(Long.class, LongConverter)
				.registerTypeAdapter(Long.TYPE, LongConverter)
				.registerTypeAdapter(Integer.TYPE, IntergerConverter)
				.registerTypeAdapter(Integer.class, IntergerConverter)
				.registerTypeAdapter(Double.class, DoubleConverter)
				.registerTypeAdapter(Double.TYPE,DoubleConverter)
				.registerTypeAdapter(Float.class, FloatConverter)
				.registerTypeAdapter(Float.TYPE, FloatConverter)
				.create();
	}
}
