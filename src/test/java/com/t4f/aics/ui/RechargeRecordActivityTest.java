/*
 * Opens the recharge record screen with the aics query URL and waits for the list the stub back
 * end returns. It then checks the list's header, its first record and its paging. Finally it sends
 * feedback on a record and checks that the chat opens and that the stub got the record's order id.
 */
package com.t4f.aics.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.t4f.aics.Host;
import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.ui.activity.RechargeRecordActivity;
import com.t4f.aics.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        // The returned stub is not kept here; the test reaches it later through Host.server.
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void theRecordsQueriedOverTheChatShowPageByPageAndARecordsFeedbackOpensTheChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeRecordActivity.class)
                .putExtra("url", "aics://recharge_record_query");
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class, intent).setup().get();
        ListView records = activity.findViewById("t4f_aics_recharge_record_lv");
        Host.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);

        // The list starts with a header row, 2 records and a footer row, so 2 + 2 = 4 rows; the
        // footer is at index 3.
        assertEquals(2 + 2, records.getAdapter().getCount());
        View head = records.getAdapter().getView(0, null, records);
        assertEquals("Records of the last 90 days, at most 50",
                ((TextView) head.findViewById(ResourceUtil.getId(activity, "t4f_aics_recharge_record_tips"))).getText().toString());
        View first = records.getAdapter().getView(1, null, records);
        assertEquals("60 Gems", ((TextView) first.findViewById(ResourceUtil.getId(activity, "t4f_aics_recharge_record_item_product_name"))).getText().toString());

        View foot = records.getAdapter().getView(3, null, records);
        foot.findViewById(ResourceUtil.getId(activity, "t4f_aics_load_more_btn")).performClick();
        // The load-more button in the footer adds one record, which gives 3 records plus the
        // header and footer, 5 rows. Index 3 is now the third record rather than the footer.
        assertEquals(3 + 2, records.getAdapter().getCount());
        View third = records.getAdapter().getView(3, null, records);
        third.findViewById(ResourceUtil.getId(activity, "t4f_aics_recharge_record_item_feedback")).performClick();
        // The feedback tap starts the chat, and the next lines check that it was the chat that
        // opened and that the stub received the record's order id.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(IMActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("GPA.1003", Host.server.received("PLAYER_RECHARGE_RECORD_FEEDBACK").get(0)
                .getJSONObject("feedbackRechargeRecord").getString("orderId"));
        // The row's product name does not change after feedback is sent.
        assertEquals("300 Gems", ((TextView) third.findViewById(ResourceUtil.getId(activity, "t4f_aics_recharge_record_item_product_name"))).getText().toString());
    }
}
