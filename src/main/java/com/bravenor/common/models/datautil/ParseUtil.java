/*
 * Provides a Gson whose boolean handling also accepts numbers and strings, for API fields that
 * arrive in mixed forms. Writing stays the standard JSON true, false or null.
 */
package com.bravenor.common.models.datautil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Helper for gson parsing.
 */

public class ParseUtil {

    // Reads booleans given as true/false, numbers (non-zero is true) or strings.
    private static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
        // Null is written as JSON null, so it round-trips with the NULL case in read.
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            switch (peek) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                // Any non-zero number is true: 1 and 0.5 give true, while 0 and 0.0 give false.
                case NUMBER:
                    return in.nextDouble() != 0;
                case STRING:
                    // Only "true" in any letter case gives true. "1", "yes" and "" all give false.
                    return Boolean.parseBoolean(in.nextString());
                default:
                    // Arrays and objects end up here and throw, even though strings are accepted
                    // above.
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }
        }
    };

    /**
     * Builds a new Gson on every call, so callers should reuse the result rather than calling this
     * per parse.
     */
    public static Gson getPrimitiveGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Boolean.class, booleanAsIntAdapter);
        // The primitive type is registered too, so fields declared as plain boolean go through the
        // adapter as well.
        gsonBuilder.registerTypeAdapter(boolean.class, booleanAsIntAdapter);
        return gsonBuilder.create();
    }

}
