/*
 * Serializes a value tree to JSON text by recursion: toJson creates one StringBuilder and write
 * appends to it, branching on the value's runtime type. Map keys are always written as quoted
 * strings through String.valueOf, and a null value at any depth becomes the literal null.
 */
package com.sigmob.sdk.common.json;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes maps, collections, numbers and booleans as JSON; any other value as the JSON string of
 * its toString().
 */
public class JsonUtils {

    public static String toJson(Object value) {
        StringBuilder builder = new StringBuilder();
        write(builder, value);
        return builder.toString();
    }

    private static void write(StringBuilder builder, Object value) {
        if (value == null) {
            builder.append("null");
        } else if (value instanceof Map) {
            builder.append('{');
            // A comma is written after an entry only when another entry follows, so a map of a=1
            // and b=2 gives {"a":1,"b":2} with no trailing comma, and an empty map gives {}.
            Iterator<? extends Map.Entry<?, ?>> iterator = ((Map<?, ?>) value).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<?, ?> entry = iterator.next();
                builder.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                write(builder, entry.getValue());
                builder.append(iterator.hasNext() ? "," : "");
            }
            builder.append('}');
        } else if (value instanceof Collection) {
            builder.append('[');
            Iterator<?> iterator = ((Collection<?>) value).iterator();
            while (iterator.hasNext()) {
                write(builder, iterator.next());
                builder.append(iterator.hasNext() ? "," : "");
            }
            builder.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans go out unquoted as their toString, so 3 gives 3 and true gives
            // true.
            builder.append(value);
        } else {
            // JSONObject.quote escapes quotes, backslashes and control characters, so the text a"b
            // is written as "a\"b".
            builder.append(JSONObject.quote(value.toString()));
        }
    }
}
