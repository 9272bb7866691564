/*
 * Checks UrlParseUtil on aics URLs: the host and path keep the scheme and drop the query, and the
 * parameters come back URL-decoded. A URL with no query, or a null URL, gives an empty map, and
 * null gives an empty host and path.
 */
package com.t4f.aics.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UrlParseUtilTest {

    @Test
    public void aicsUrlsKeepTheirSchemeAndGiveTheirDecodedParameters() {
        // %20 in the language value decodes to a space, so the map holds "pt BR".
        String url = "aics://form?id=bug&formShowId=bug-1&language=pt%20BR&provider=ai";
        assertEquals("aics://form", UrlParseUtil.getUrlHostAndPath(url));
        Map<String, String> params = UrlParseUtil.getUrlParams(url);
        assertEquals("bug", params.get("id"));
        assertEquals("bug-1", params.get("formShowId"));
        assertEquals("pt BR", params.get("language"));
        assertEquals("ai", params.get("provider"));
    }

    @Test
    public void urlsWithoutParametersOrNoUrlGiveNoParameters() {
        assertEquals("aics://recharge_record_query", UrlParseUtil.getUrlHostAndPath("aics://recharge_record_query"));
        assertTrue(UrlParseUtil.getUrlParams("aics://recharge_record_query").isEmpty());
        // A null URL gives an empty map and an empty string instead of throwing.
        assertTrue(UrlParseUtil.getUrlParams(null).isEmpty());
        assertEquals("", UrlParseUtil.getUrlHostAndPath(null));
    }
}
