package com.ralberex.zgw.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for turning server JSON into entities and maps into query strings.
 */
public class BaseUtil {

    /**
     * Sets each field of entity (and of its superclasses) whose name is a key of json, converted
     * to the field's type. Null values and fields of other types are left as they are; a value
     * that does not convert throws JSONException.
     */
    public static void convert(JSONObject json, Object entity) throws JSONException {
        // Walks up to Object but not into it, so inherited fields such as WorksEntity's are filled
        // too.
        for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                // isNull is true for a missing key and for JSON null, so both keep the field's
                // default.
                if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value;
                if (type == String.class) {
                    // valueOf turns any value into text: 12 gives "12", and a nested object gives
                    // its JSON text.
                    value = String.valueOf(json.get(name));
                } else if (type == int.class || type == Integer.class) {
                    // org.json also takes numeric strings: "12" gives 12, and 12.7 gives 12.
                    value = json.getInt(name);
                } else if (type == long.class || type == Long.class) {
                    value = json.getLong(name);
                } else if (type == double.class || type == Double.class) {
                    value = json.getDouble(name);
                } else if (type == float.class || type == Float.class) {
                    // Narrowed from double, so any precision beyond a float's is lost.
                    value = (float) json.getDouble(name);
                } else if (type == boolean.class || type == Boolean.class) {
                    // Also accepts the strings "true" and "false".
                    value = json.getBoolean(name);
                } else {
                    // Fields of other types, such as lists or nested entities, are not touched.
                    continue;
                }
                // Needed because the entity fields are private.
                field.setAccessible(true);
                try {
                    field.set(entity, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Appends one new className entity per element of ja, each filled by convert. Entities made
     * before a failing element stay in the list.
     */
    @SuppressWarnings("unchecked")
    public static void convertJsonArray2List(JSONArray ja, List list, String className) throws JSONException {
        try {
            // className must be fully qualified and have a no-argument constructor; otherwise an
            // IllegalArgumentException names it.
            Class<?> c = Class.forName(className);
            for (int i = 0; i < ja.length(); i++) {
                Object entity = c.getDeclaredConstructor().newInstance();
                // An element that is not an object throws JSONException.
                convert(ja.getJSONObject(i), entity);
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    /**
     * {"a": 1, "b": "x y"} gives "a=1&b=x+y": values URL-encoded as UTF-8.
     */
    public static String mapStr2Url(Map<?, ?> map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Puts '&' before every pair but the first.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded; keys go in as they are, and a null value becomes "null".
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Same as mapStr2Url(Map) for a map's toString() form, e.g. "{code=1, mobile=2}".
     */
    public static String mapStr2Url(String mapStr) throws UnsupportedEncodingException {
        String body = mapStr.trim();
        if (body.startsWith("{") && body.endsWith("}")) {
            body = body.substring(1, body.length() - 1);
        }
        Map<String, String> map = new LinkedHashMap<>();
        // Split on ", ": "{a=x, y}" gives only a=x, as "y" has no '='.
        for (String pair : body.split(", ")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs without '=' or with an empty key, so "{}" gives "".
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return mapStr2Url(map);
    }

    /**
     * "a=1&b=x y" gives {"a":"1","b":"x y"} as JSON text; values are taken as they are (the caller
     * has already URL-decoded the string) and keep any '=' after the first.
     */
    public static String getUrlParams(String params) {
        Map<String, String> map = new LinkedHashMap<>();
        // Empty pieces, as in "a=1&&b=2", are dropped, and a repeated key keeps its last value.
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return new JSONObject(map).toString();
    }
}
