/*
 * Extends org.json's JSONObject with lenient parsing from any object, merging from other JSON
 * objects or maps, null-aware puts that turn arrays and collections into JSONArray, and typed
 * reads through a Convertor. create and createFromArray parse text, put(Object) merges by routing
 * every entry through putSafe, and optObject and optList hand stored values to the convertor.
 */
package com.t4f.aics.diagnose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends JSONObject {

    public JsonObject() {
        super();
    }

    public JsonObject(String source) throws JSONException{
        super(source);
    }

    /**
     * A null source gives an empty object, blank text gives null, and text wrapped in braces is
     * parsed; any other text, or a parse failure, gives an empty object. Non-strings are parsed
     * from their toString. For example, ' {"a":1} ' yields an object holding a, while "[1]" yields
     * an empty one.
     */
    public static JsonObject create(Object source) {
        if (source == null) return new JsonObject();
        if (source instanceof String) {
            try {
                String txtSource = ((String) source);
                String str = txtSource != null ? txtSource.trim() : null;
                if (str == null || str.length() <= 0) {
                    return null;
                }
                if (str.startsWith("{") && str.endsWith("}")) {
                    return new JsonObject(str);
                }
            } catch (JSONException e) {
            }
            return create(null);
        } else {
            return create(source.toString());
        }
    }

    /**
     * Returns null for blank text or a missing convertor. Bracketed text is parsed as an array and
     * each element is converted, dropping null conversions; if parsing gives null, the list is
     * empty. Any other text is converted once as the object from create, giving a one-element
     * list, or null when the conversion is null.
     */
    public static <T> List<T> createFromArray(String source, Convertor<Object, T> convertor) {
        String str = source != null ? source.trim() : null;
        if (str == null || str.length() <= 0 || convertor == null) return null;
        List<T> list = null;
        if (str.startsWith("[") && str.endsWith("]")) {
            JSONArray array = JsonArray.parse(str);
            int count = array != null ? array.length() : -1;
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                T tmpObj = convertor.onConvertor(array.opt(i));
                if (tmpObj != null) {
                    list.add(tmpObj);
                }
            }
        } else {
            T tmpObj = convertor.onConvertor(create(str));
            if (tmpObj != null) {
                list = new ArrayList<>(1);
                list.add(tmpObj);
            }
        }
        return list;
    }

    /**
     * Merges the source's entries into this object. A null value removes the existing key, null
     * keys are skipped, and map keys are turned into strings. Any other source goes through
     * create, so JSON text merges its fields and unparseable text merges nothing. Returns this.
     */
    public final JsonObject put(Object source) {
        if (source == null) return this;
        if (source instanceof JSONObject) {
            JSONObject srcObj = (JSONObject) source;
            Iterator<String> keys = srcObj.keys();
            while (keys != null && keys.hasNext()) {
                String key = keys.next();
                if (key == null) {
                    continue;
                }
                Object value = srcObj.opt(key);
                putSafe(this, key, value, true);
            }
        } else if (source instanceof Map) {
            Map srcObj = (Map) source;
            Set keys = srcObj.keySet();
            if (keys != null) {
                Iterator iterator = keys.iterator();
                while (iterator != null && iterator.hasNext()) {
                    Object item = iterator.next();
                    if (item == null) {
                        continue;
                    }
                    String key = item instanceof String ? (String)item : item.toString();
                    Object value = srcObj.get(item);
                    putSafe(this, key, value, true);
                }
            }
        } else {
            JsonObject srcObj = JsonObject.create(source);
            return this.put(srcObj);
        }
        return this;
    }

    /**
     * Both shorter overloads pass removeIfNull as true.
     */
    public final JsonObject putSafe(String key, Object value) {
        return putSafe(this, key, value);
    }

    public final <T extends JsonObject> T putSafe(T dstObj, String key, Object value) {
        return putSafe(dstObj, key, value, true);
    }

    /**
     * Returns dstObj unchanged for a null key or a null target, and a null value removes the key
     * only when removeIfNull is set. Object arrays and collections are turned into a JSONArray
     * without their null elements before being stored, so {"a", null, "b"} becomes ["a","b"]. A
     * JSONException from put is printed and not rethrown.
     */
    public final <T extends JsonObject> T putSafe(T dstObj, String key,
                                                  Object value, boolean removeIfNull) {
        if (key == null || dstObj == null) return dstObj;
        if (value == null) {
            if (removeIfNull) {
                dstObj.remove(key);
            }
        } else {
            if (value instanceof Object[]) {
                JSONArray array = new JSONArray();
                Object[] list = (Object[])value;
                for (Object item : list) {
                    if (item == null) continue;
                    array.put(item);
                }
                return putSafe(dstObj, key, array, removeIfNull);
            }
            if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                Collection list = (Collection)value;
                for (Object item : list) {
                    if (item == null) continue;
                    array.put(item);
                }
                return putSafe(dstObj, key, array, removeIfNull);
            }
            try {
                dstObj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dstObj;
    }

    /**
     * The default is returned only when the key is missing or blank, or when there is no
     * convertor. A present key, even one holding JSON null, goes to the convertor, and its result
     * is returned even if null.
     */
    public final <T> T optObject(String key, Convertor<Object, T> convertor, T defValue) {
        if (convertor == null || key == null || key.length() <= 0 || !super.has(key)) return defValue;
        return convertor.onConvertor(super.opt(key));
    }

    /**
     * Uses the same guard as optObject. Once the key is present, a new list is returned even if
     * the value is not an array, so a key holding a string yields an empty list rather than
     * defValue. Null conversions are dropped.
     */
    public final <T> List<T> optList(String key, Convertor<Object, T> convertor, List<T> defValue) {
        if (convertor == null || key == null || key.length() <= 0 || !super.has(key)) return defValue;
        JSONArray array = super.optJSONArray(key);
        defValue = new ArrayList<>();
        int count = array != null ? array.length() : -1;
        for (int i = 0; i < count; i++) {
            T tmpObj = convertor.onConvertor(array.opt(i));
            if (tmpObj != null) {
                defValue.add(tmpObj);
            }
        }
        return defValue;
    }

}
