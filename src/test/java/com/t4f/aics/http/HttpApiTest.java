/*
 * Calls HttpApi directly against the stub back end and turns its listener callbacks into return
 * values. Each call gets a Result whose set serves as the listener. Its latch opens on the first
 * call to set, and await blocks for up to ten seconds before returning the stored value.
 */
package com.t4f.aics.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.t4f.aics.Host;
import com.t4f.aics.bean.BaseBean;
import com.t4f.aics.bean.BaseDataBean;
import com.t4f.aics.bean.FAQListBean;
import com.t4f.aics.utils.ConstantUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void faqListIsParsedFromTheBackEnd() throws Exception {
        BaseBean bean = await(listener -> HttpApi.getInstance().getFAQListData(context, "account", listener::set));

        assertTrue(bean.isSuccess());
        FAQListBean list = (FAQListBean) bean;
        assertEquals("Account FAQ", list.getTitle());
        assertEquals(2, list.getData().size());
        assertEquals("aics://detail?id=bind", list.getData().get(0).getUrl());
    }

    @Test
    public void aFailedRequestGivesAFailedBeanOrNull() throws Exception {
        BaseBean missing = await(listener -> HttpApi.getInstance().getFAQDetailData(context, "missing", listener::set));
        assertFalse(missing.isSuccess());

        // Moving the base URL to port 1 means the request cannot reach the stub, so the listener
        // receives null instead of a bean.
        ConstantUtil.InitParams.aicsUrl = "http://127.0.0.1:1";
        BaseDataBean redeemed = await(listener -> HttpApi.getInstance().commitRedemptionCode(context, "WELCOME", "s1", "p1", "spring", listener::set));
        assertNull(redeemed);
    }

    @Test
    public void parametersOfAnyTypeMakeTheQuery() {
        // A non-string value is written into the query as its text, so 2 becomes "page=2".
        assertEquals("page=2", new HttpParam.Builder().addParameter("page", 2).build().toString());
    }

    private interface Call<T> {
        void run(Result<T> result);
    }

    private static class Result<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T value;

        /**
         * The value is stored before countDown, and the latch makes the write visible to the
         * thread returning from await.
         */
        void set(T value) {
            this.value = value;
            done.countDown();
        }
    }

    /** What the call hands its listener, off the UI thread */
    private static <T> T await(Call<T> call) throws Exception {
        Result<T> result = new Result<>();
        call.run(result);
        // The test fails if the listener is not called within ten seconds. A null value is
        // returned as it came, which the failure test relies on.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return result.value;
    }
}
