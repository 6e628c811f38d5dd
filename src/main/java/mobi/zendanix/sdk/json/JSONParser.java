/*
 * Turns a JSON object into an instance of a response class: the public parse reads the whole
 * stream as UTF-8 text, and the private parse creates the object with its no-argument constructor
 * and sets each @JSONField field, walking the class and its superclasses up to Object. readValue
 * picks a getter by the field's declared type and recurses for lists, so nested objects follow the
 * same rules. Failures surface as IOException.
 */
package mobi.zendanix.sdk.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 将JSON对象填充到带有{@link JSONField}注解的字段中（包括父类的字段）
 */
public class JSONParser {

    /**
     * Reads the whole stream and closes it.
     *
     * @throws IOException 读取失败，或内容不是JSON对象
     */
    public static <T> T parse(Class<T> type, InputStream in) throws IOException {
        // The stream is buffered in full in memory before decoding, and closed in finally even
        // when reading fails.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        try {
            // For example {"code":0,"payment_methods":"EGAME"} read as BillingResponse sets
            // paymentMethods on the first pass and code on the ServerResponse pass, leaving
            // message null.
            return parse(type, new JSONObject(out.toString("UTF-8")));
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static <T> T parse(Class<T> type, JSONObject json) throws IOException, JSONException {
        T result;
        try {
            // newInstance needs an accessible no-argument constructor; a class without one fails
            // here as IOException.
            result = type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IOException("Cannot create " + type.getName(), e);
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JSONField annotation = field.getAnnotation(JSONField.class);
                // An absent or null key leaves the field at its default, so a body with no code
                // key yields code 0, which ServerResponse.isOK counts as success.
                if (annotation == null || !json.has(annotation.value()) || json.isNull(annotation.value())) {
                    continue;
                }
                try {
                    // setAccessible lets private fields, such as those of BillingResponse, be
                    // written.
                    field.setAccessible(true);
                    field.set(result, readValue(field, json, annotation.value()));
                } catch (IllegalAccessException e) {
                    throw new IOException("Cannot set " + field.getName(), e);
                }
            }
        }
        return result;
    }

    private static Object readValue(Field field, JSONObject json, String key) throws IOException, JSONException {
        Class<?> type = field.getType();
        if (type == String.class) {
            return json.getString(key);
        } else if (type == int.class || type == Integer.class) {
            return json.getInt(key);
        } else if (type == double.class || type == Double.class) {
            return json.getDouble(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(key);
        } else if (type == List.class) {
            // The element class is the list's declared type argument, e.g. SMSCode for
            // List<SMSCode>; every array item must be a JSON object.
            Class<?> elementType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            JSONArray array = json.getJSONArray(key);
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(parse(elementType, array.getJSONObject(i)));
            }
            return list;
        }
        // Reached only for a present, non-null key whose field type is none of the handled ones,
        // for example long.
        throw new IOException("Unsupported field type " + type.getName() + " of " + field.getName());
    }
}
