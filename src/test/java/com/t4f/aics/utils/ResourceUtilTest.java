/*
 * Checks that ResourceUtil finds a string by name and returns the same ids as the R classes
 * generated for two different packages, for a string and a layout.
 */
package com.t4f.aics.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {

    @Test
    public void resolvesResourcesByNameAndThroughTheGeneratedR() {
        Context context = RuntimeEnvironment.getApplication();
        // Looking up the name t4f_str_sure gives the text "OK" in this test's resources.
        assertEquals("OK", ResourceUtil.getString(context, "t4f_str_sure"));
        assertEquals(com.t4f.android.R.string.t4f_str_request_permission,
                ResourceUtil.getResourceId(context, "t4f_str_request_permission", "string"));
        assertEquals(com.t4f.service.ai.R.layout.t4f_aics_layout_custom_preview,
                ResourceUtil.getLayout(context, "t4f_aics_layout_custom_preview"));
    }
}
