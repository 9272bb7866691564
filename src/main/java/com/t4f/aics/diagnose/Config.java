package com.t4f.aics.diagnose;

import android.util.Log;

import com.t4f.aics.diagnose.impl.AppBaseDiagnose;
import com.t4f.aics.diagnose.impl.DomainParseDiagnose;
import com.t4f.aics.diagnose.impl.InnerMaintenanceDiagnose;
import com.t4f.aics.diagnose.impl.UrlPingDiagnose;
import com.t4f.aics.diagnose.impl.UrlsTracerouteDiagnose;
import com.t4f.aics.diagnose.impl.speedtest.NetSpeedDiagnose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断配置信息
 */
public class Config extends com.t4f.aics.diagnose.JsonObject {
    /**
     * A missing timeout reads back as -1.
     */
    public Config setTimeout(int timeout) {
        return super.putSafe(this, "timeout", timeout);
    }

    public int getTimeout() {
        return super.optInt("timeout", -1);
    }

    /**
     * The list is stored as a JSONArray with null entries dropped. Passing null removes the key.
     */
    public Config setTGSServerUrls(List<KeyValue> urls) {
        return putSafe(this, "urls", urls);
    }

    /**
     * This returns null for anything but a JSONArray, and also when no element is a JSON object,
     * never an empty list. Elements that are not objects are skipped, and each kept one is copied
     * into a new KeyValue.
     */
    private List<KeyValue> parseKeyValueArray(Object urls) {
        if (urls == null) return null;

        List<KeyValue> retUrls = null;
        if (urls instanceof JSONArray) {
            JSONArray array = (JSONArray) urls;
            int count = array != null ? array.length() : -1;
            List<KeyValue> list = new ArrayList<>();
            for (int index = 0; index < count; ++index) {
                Object obj = array.opt(index);
                if (obj != null && obj instanceof JSONObject) {
                    KeyValue kv = new KeyValue();
                    kv.put(obj);
                    list.add(kv);
                }
            }

            if (list.size() > 0) {
                retUrls = list;
            }
        }

        return retUrls;
    }

    public List<KeyValue> getTGSServerUrls() {
        return parseKeyValueArray(super.opt("urls"));
    }

    public Object getInnerUrlDiagnose() {
        return super.opt("diagnose");
    }

    /**
     * This builds one diagnose per supported entry of the diagnose array and hands each to the
     * matcher, whose return value is ignored. Keys match case-insensitively. Entries that are not
     * objects, or have an empty or unknown key, are logged and skipped.
     */
    public void loadConfigDiagnose(Matcher matcher) {
        if (matcher == null) return;

        Object config = getInnerUrlDiagnose();
        if (config == null || !(config instanceof JSONArray)) return;

        JSONArray array = (JSONArray) config;
        int count = array != null ? array.length() : -1;

        AICSDiagnose diagnose;

        for (int index = 0; index < count; ++index) {
            Object obj = array.opt(index);
            if (obj == null || !(obj instanceof JSONObject)) {
                continue;
            }

            KeyValue kv = new KeyValue();
            kv.put(obj);

            String key = kv.getKey();
            if (key == null || key.length() <= 0) {
                Log.d("[sdktgs]", "Fail load a config diagnose while key invalid." + obj);
                continue;
            }

            if (key.equalsIgnoreCase("Maintenance")) {
                diagnose = new InnerMaintenanceDiagnose(kv.getValueText());
            } else if (key.equalsIgnoreCase("NetSpeed")) {
                // A null value gives an empty object. An empty or invalid string gives null.
                diagnose = new NetSpeedDiagnose(JsonObject.create(kv.getValue()));
            } else if (key.equalsIgnoreCase("AppBase")) {
                diagnose = new AppBaseDiagnose();
            } else if (key.equalsIgnoreCase("DomainParse")) {
                diagnose = new DomainParseDiagnose(parseKeyValueArray(kv.getValue()));
            } else if (key.equalsIgnoreCase("UrlsPing")) {
                diagnose = new UrlPingDiagnose(parseKeyValueArray(kv.getValue()));
            } else if (key.equalsIgnoreCase("UrlsTraceroute")) {
                diagnose = new UrlsTracerouteDiagnose(parseKeyValueArray(kv.getValue()));
            } else {
                Log.d("[sdktgs]", "Fail load a configu diagnose while key NOT support." + key + " " + obj);
                continue;
            }
            diagnose.setName(kv.getTitle());

            matcher.onMatch(diagnose);
        }

    }

    /**
     * 对JSONObject的派生类。可以支持直接put入null
     */
    public static class JsonObject extends JSONObject {

        public JsonObject() {
            super();
        }

        public JsonObject(String json) throws JSONException {
            super(json);
        }

        /**
         * Null gives an empty object. An empty string or parse failure gives null. For example,
         * "{\"a\":1}" gives an object with a = 1. Other objects are parsed from their toString()
         * text.
         */
        public static JsonObject create(Object json) {
            if (json == null) {
                return new JsonObject();
            }

            if (json instanceof String) {
                try {
                    if (((String) json).length() <= 0) return null;
                    return new JsonObject((String) json);
                } catch (JSONException e) {
                    return null;
                }
            }

            return create(json.toString());
        }

        /**
         * This merges keys into this object and overwrites existing keys. A map entry with a null
         * value removes the key, and null keys are skipped. Input that cannot be parsed leaves
         * this object unchanged.
         */
        public final JsonObject put(Object object) {
            if (object == null) return this;

            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                Iterator<String> keys = jsonObject.keys();
                while (keys != null && keys.hasNext()) {
                    String key = keys.next();
                    if (key == null) continue;
                    putSafe(this, key,jsonObject.opt(key));
                }
                return this;
            }

            if (object instanceof Map) {
                Map map = (Map) object;
                Set keys = map.keySet();
                if (keys != null) {
                    Iterator<Object> it = keys.iterator();
                    while (it != null && it.hasNext()) {
                        Object next = it.next();
                        if (next == null) continue;
                        // java.util.Map支持null key
                        putSafe(this, next instanceof String ? (String) next : next.toString(),map.get(next));
                    }
                }
                return this;
            }

            JsonObject tmp = create(object);
            if (tmp == null) return this;
            return put(tmp);
        }

        public final JsonObject putSafe(String name, Object value) {
            return putSafe(this, name, value);
        }

        public final <T extends JsonObject> T putSafe(T self, String name, Object value) {
            return putSafe(self, name, value, true);
        }

        /**
         * A null name changes nothing. A null value removes the key only when nullRemove is set.
         * Arrays and collections become a JSONArray without null members, so [1, null, 2] is
         * stored as [1, 2].
         */
        public final <T extends JsonObject> T putSafe(T self, String name, Object value, boolean nullRemove) {
            if (name == null || self == null) return self;

            if (value == null) {
                if (nullRemove) self.remove(name);
            } else if (value instanceof Object[]) {
                Object[] array = (Object[]) value;
                JSONArray newArray = new JSONArray();
                for (Object member : array) {
                    if (member == null) continue;
                    newArray.put(member);
                }
                // A JSONArray is neither Object[] nor Collection, so this call ends in the plain
                // put.
                return putSafe(self, name, newArray, nullRemove);
            } else if (value instanceof Collection) {
                Collection collection = (Collection) value;
                JSONArray newArray = new JSONArray();
                Iterator it = collection.iterator();
                while (it != null && it.hasNext()) {
                    Object member = it.next();
                    if (member == null) continue;
                    newArray.put(member);
                }
                return putSafe(self, name, newArray, nullRemove);
            } else {
                try {
                    self.put(name, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return self;
        }

        public final <T> T optObject(String name, Convertor<Object, T> convertor, T def) {
            if (convertor == null || name == null || name.length() <= 0) return def;

            // The default is used only when the key is absent. A present key always goes through
            // the convertor, even if it returns null.
            if (super.has(name)) {
                return convertor.onConvertor(super.opt(name));
            }

            return def;
        }

        public final <T> List<T> optList(String name, Convertor<Object, T> convertor, List<T> def) {
            if (convertor == null || name == null || name.length() <= 0) return def;

            // Once the key exists, the default is dropped, even when the value is not an array. In
            // that case the result is an empty list. Null conversions are left out.
            if (super.has(name)) {
                def = new ArrayList<>();

                JSONArray array = super.optJSONArray(name);

                int count = array != null ? array.length() : -1;
                for (int index = 0; index < count; ++index) {
                    T value = convertor.onConvertor(array.opt(index));
                    if (value != null) {
                        def.add(value);
                    }
                }
            }
            return def;
        }
    }
}
