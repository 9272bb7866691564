/*
 * Runs network checks over one or many host names and reads the network country code. checkDNS and
 * checkTraceRoute each pass a per-host checker lambda to iterateCheckAddress. That method walks
 * the host argument recursively and stores each string host's check result in a single JsonObject
 * keyed by that host string. The host argument may be a string, anything JsonArray.parse accepts,
 * a Collection or an Object[], and nesting is allowed.
 */
package com.t4f.aics.diagnose.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.t4f.aics.diagnose.Convertor;
import com.t4f.aics.diagnose.JsonArray;
import com.t4f.aics.diagnose.JsonObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;

import org.json.JSONArray;

public class DiagnoseUtils {
    /**
     * Accepts either a TelephonyManager or a Context. For a Context it fetches the telephony
     * service and recurses once with it. A null argument, any other type, or a missing service
     * gives null.
     */
    public static String getCountryCode(Object context) {
        String country = null;
        if (context == null) return null;
        if (context instanceof TelephonyManager) {
            country = ((TelephonyManager) context).getNetworkCountryIso();
        } else if (context instanceof Context) {
            Object manager = ((Context)context).getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null && manager instanceof TelephonyManager) {
                country = getCountryCode((TelephonyManager)manager);
            }
        }

        return country;
    }

    /**
     * 检测域名解析。
     *
     * @param urls 待解析的域名，可以为 字符串，字符串集合，字符串数组。
     * @param results 结果，如为 null，则创建新的返回。
     * @return 检测结果，如参数 result 非 null，则这里返回也是这个
     */
    public static JsonObject checkDNS(Object urls, JsonObject results) {
        // Each host's entry holds startTime, a message, the resolved ip on success, and the
        // duration in milliseconds measured around the lookup.
        return iterateCheckAddress(urls, value -> {
            final long startTime = System.currentTimeMillis();
            final JsonObject result = new JsonObject();
            result.putSafe("startTime", startTime);
            String message;
            try {
                final String ipAddress = InetAddress.getByName(value).getHostAddress();
                message = "Succeed";
                result.putSafe("ip", ipAddress != null ? ipAddress : "");
            } catch (UnknownHostException e) {
                // The message embeds the whole urls argument rather than only the failing host,
                // and no "ip" key is written on this path.
                message = "Exception check dns.urls=" + urls + " e=" + e;
                e.printStackTrace();
            }
            result.putSafe("message", message)
                    .putSafe("duration", System.currentTimeMillis() - startTime);
            return result;
        }, results);
    }

    public static JsonObject checkTraceRoute(Object urls, JsonObject results) {
        return iterateCheckAddress(urls, value -> {
            // The checker only logs the host and returns null, so each host is put into results
            // with a null value.
            Log.d(".NetworkDiagnoseSDK", "DDDD " + value);
            return null;
        }, results);
    }

    private static JsonObject iterateCheckAddress(Object host, Convertor<String, Object> checker, JsonObject results) {
        // A null host returns results unchanged, which may itself be null.
        if (host == null) return results;
        // The results object is created only at the top-level call; recursive calls receive it, so
        // every nested host writes into the same object.
        if (results == null) results = new JsonObject();

        // The JSONArray branch is tried first, so any input that JsonArray.parse accepts is walked
        // element by element before the String, Collection and array branches are considered.
        final JSONArray jsonArray = JsonArray.parse(host);
        if (jsonArray != null) {
            final int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                iterateCheckAddress(jsonArray.opt(i), checker, results);
            }
        } else if (host instanceof String) {
            final String url = (String) host;
            results.putSafe(url, checker.onConvertor(url));
        } else if (host instanceof Collection) {
            for (Object v: (Collection)host) {
                iterateCheckAddress(v, checker, results);
            }
        } else if (host instanceof Object[]) {
            for (Object v: (Object[])host) {
                iterateCheckAddress(v, checker, results);
            }
        }

        // Values of any other type add nothing, and the same results object is returned.
        return results;
    }
}
