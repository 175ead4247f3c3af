package com.rallabex.sdk.base.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers over org.json. jsonToClass fills a bean's declared fields (public or private, also
 * those of its superclasses) from the keys of the same name, nested beans and lists of them
 * included.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The key's value as text (an object or array as its JSON text); "" when the JSON is empty or
     * bad, the key is missing or its value is null.
     */
    public static String getStringValue(String json, String key) {
        JSONObject obj = toJsonObject(json);
        // isNull goes first because optString would turn a JSON null into the text "null".
        if (obj == null || key == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    /**
     * The key's value as int (a numeric string is read too); 0 when missing or not a number.
     */
    public static int getIntValue(String json, String key) {
        JSONObject obj = toJsonObject(json);
        if (obj == null || key == null) {
            return 0;
        }
        // optInt also truncates decimals: 3.9 or "3.9" gives 3.
        return obj.optInt(key, 0);
    }

    /**
     * The key's value as boolean (true or "true"); false when missing or anything else.
     */
    public static boolean getBooleanValue(String json, String key) {
        JSONObject obj = toJsonObject(json);
        if (obj == null || key == null) {
            return false;
        }
        // The text "TRUE" counts as true too, in any case; the number 1 does not.
        return obj.optBoolean(key, false);
    }

    private static JSONObject toJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A new instance of the class filled from the JSON object, or null when the JSON is empty or
     * bad or a value does not fit its field.
     */
    public static <T> T jsonToClass(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            // Any conversion error below lands in the catch and yields null.
            return clazz.cast(toBean(new JSONObject(json), clazz, null));
        } catch (Exception e) {
            LogUtil.e("jsonToClass " + clazz.getSimpleName() + " error: " + e.getMessage());
            return null;
        }
    }

    private static Object toBean(JSONObject obj, Class<?> clazz, Object outer) throws Exception {
        Object bean = newInstance(clazz, outer);
        // Walks up to Object but not into it; when a subclass field hides a superclass field of
        // the same name, both are set from the same key.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Absent and null keys are skipped, so those fields keep the values the
                // constructor gave them.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || !obj.has(field.getName()) || obj.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(bean, convert(obj.get(field.getName()), field.getType(), field.getGenericType(), bean));
            }
        }
        return bean;
    }

    /**
     * Uses the no-argument constructor; an inner (non-static) class gets the enclosing bean.
     */
    private static Object newInstance(Class<?> clazz, Object outer) throws Exception {
        // The constructor of a non-static member class takes the enclosing instance first; the
        // bean being filled is passed, so nested inner beans can be built.
        boolean inner = clazz.getEnclosingClass() != null && !Modifier.isStatic(clazz.getModifiers());
        Constructor<?> constructor = inner
                ? clazz.getDeclaredConstructor(clazz.getEnclosingClass())
                : clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return inner ? constructor.newInstance(outer) : constructor.newInstance();
    }

    private static Object convert(Object value, Class<?> type, Type genericType, Object outer) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are truncated (2.7 becomes 2, and longs past the int range wrap); strings
            // are trimmed and parsed, so " 12 " gives 12 and "abc" throws.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // 0 is false and any other integer is true; 0.5 truncates to 0 and so counts as
                // false.
                return ((Number) value).intValue() != 0;
            }
            // Any text other than "true", in any case, is false.
            return Boolean.parseBoolean(value.toString().trim());
        }
        // Matches declared types that an ArrayList fits into: List, Collection, ArrayList. A Set
        // does not match and ends in the exception below.
        if (type.isAssignableFrom(ArrayList.class) && Collection.class.isAssignableFrom(type)) {
            if (!(value instanceof JSONArray)) {
                throw new JSONException("expected an array but was " + value);
            }
            Type itemType = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
            // A nested type such as List<List<String>> passes its raw class and generic type on to
            // the next call; a wildcard or type variable leaves the items unconverted.
            Class<?> itemClass = itemType instanceof Class ? (Class<?>) itemType
                    : itemType instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) itemType).getRawType()
                    : Object.class;
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Null items stay null through convert's first check.
                list.add(itemClass == Object.class ? array.opt(i) : convert(array.opt(i), itemClass, itemType, outer));
            }
            return list;
        }
        if (type == Object.class) {
            return value;
        }
        // Any other class is read as a bean and needs a no-argument constructor.
        if (value instanceof JSONObject) {
            return toBean((JSONObject) value, type, outer);
        }
        throw new JSONException("cannot put " + value + " into " + type.getSimpleName());
    }

    /**
     * The map as JSON object text; nested maps and lists become nested JSON.
     */
    public static String mapToJsonString(Map<String, Object> map) {
        if (map == null) {
            return "{}";
        }
        // JSONObject(Map) wraps nested maps and collections itself.
        return new JSONObject(map).toString();
    }

    /**
     * The items of a JSON array as text, or null when the text is empty or not an array.
     */
    public static List<String> jsonArrayToStringList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Items that are not strings become their text: 5 gives "5", a JSON null gives
                // "null".
                list.add(array.optString(i));
            }
            return list;
        } catch (JSONException e) {
            LogUtil.e("jsonArrayToStringList error: " + e.getMessage());
            return null;
        }
    }

    public static String stringListToJsonString(List<String> list) {
        if (list == null) {
            return "[]";
        }
        return new JSONArray(list).toString();
    }
}
