/*
 * Builds a Gson whose number fields tolerate bad input. Deserializers for long, int, double and
 * float are each registered for both the primitive and the boxed class, and they turn a value that
 * fails to parse into zero instead of throwing. Only reading is changed, because a
 * JsonDeserializer has no effect when Gson writes JSON. The converters are static fields, so they
 * are created once when the class loads and are shared by every Gson that BuildGson returns.
 */
package com.dordero.freezer.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CustomizeAdapterType {
    public static Gson BuildGson() {
        // Both the primitive and the boxed class are registered because Gson looks up adapters by
        // exact type, so a field declared as int would otherwise skip IntergerConverter.
        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class,LongConverter)
                .registerTypeAdapter(long.class, LongConverter).registerTypeAdapter(int.class, IntergerConverter)
                .registerTypeAdapter(Integer.class, IntergerConverter).registerTypeAdapter(Double.class,DoubleConverter)
                .registerTypeAdapter(double.class,DoubleConverter).registerTypeAdapter(Float.class,FloatConverter)
                .registerTypeAdapter(float.class, FloatConverter)
                .create();
        return gson;
    }

    /**
     * Returns the element's text. It has no catch, so an exception from getAsString, such as one
     * raised for a JSON object, reaches the caller.
     */
    public static JsonDeserializer StringConverter = new JsonDeserializer<String>() {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json.getAsString() == null ? "": json.getAsString();

        }
    };

    public static JsonDeserializer DoubleConverter = new JsonDeserializer<Double>() {
        @Override
        public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Double value=0.0;
            try {
                // A value that cannot be parsed, such as the string "abc", makes getAsDouble
                // throw, and the empty catch keeps the 0.0 set above.
                value=json.getAsString() == "" ? 0.0 : json.getAsDouble();
            } catch (Exception e) {

            }
            return value;
        }
    };

    public static JsonDeserializer FloatConverter = new JsonDeserializer<Float>() {
        @Override
        public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Float value= 0.0f;
            try {
                value=json.getAsString() == "" ? 0.0f : json.getAsFloat();
            } catch (Exception e) {

            }
            return value;
        }
    };


    public static JsonDeserializer IntergerConverter = new JsonDeserializer<Integer>() {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Integer value=0;
            try {
                // A quoted "42" parses to 42. A quoted "3000000000" overflows int, so
                // Integer.parseInt throws and the catch leaves the value at 0.
                value=json.getAsString() == "" ? 0 : json.getAsInt();
            } catch (Exception e) {

            }
            return value;
        }
    };

    public static JsonDeserializer LongConverter = new JsonDeserializer<Long>() {
        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            Long value=0L;
            try {
                value=json.getAsString() == "" ? 0L : json.getAsLong();
            } catch (Exception e) {
            }
            return value;
        }
    };


}
