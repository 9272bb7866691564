package com.t4f.aics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.t4f.aics.Host;
import com.t4f.aics.ui.activity.FAQDetailActivity;
import com.t4f.aics.ui.activity.FAQListActivity;
import com.t4f.aics.ui.activity.FormCreateActivity;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.AicsServer;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {
    private AicsServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Every FAQ screen reads its target from the "url" extra, so this builds that intent for any
     * screen class.
     */
    private static Intent url(Class<?> activity, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("url", url);
    }

    @Test
    public void listShowsTheTitlesAndATapOpensTheItemsDetail() {
        FAQListActivity list = Robolectric.buildActivity(FAQListActivity.class, url(FAQListActivity.class, "aics://list?id=account")).setup().get();
        ListView listView = list.findViewById("t4f_aics_faqListView");
        Host.waitFor(() -> listView.getAdapter().getCount() == 2);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("How do I bind my account?",
                ((TextView) row.findViewById(ResourceUtil.getId(list, "t4f_aics_list_item_content"))).getText().toString());

        listView.performItemClick(row, 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(FAQDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("aics://detail?id=bind", started.getStringExtra("url"));
    }

    @Test
    public void detailShowsTheTextAndSendsOneSolvedFeedback() {
        ActivityController<FAQDetailActivity> controller = Robolectric.buildActivity(FAQDetailActivity.class, url(FAQDetailActivity.class, "aics://detail?id=bind")).setup();
        FAQDetailActivity detail = controller.get();
        TextView text = detail.findViewById("t4f_aics_faqdetail_richtext");
        // The answer arrives from the back end, so the test waits until its text appears before
        // checking that the question is shown as well.
        Host.waitFor(() -> text.getText().toString().contains("then tap Bind"));
        assertTrue(text.getText().toString().contains("How do I bind my account?"));
        Spanned spanned = (Spanned) text.getText();
        // The first clickable span in the answer is a link that opens the form screen.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(FormCreateActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        RadioButton solved = detail.findViewById("t4f_aics_faqdetail_solved_btn");
        solved.performClick();
        // A second tap on solved must not send a second solved event.
        solved.performClick();
        // The stub records at least two taps, of which exactly one is solved, and the first
        // recorded tap names the faq id bind.
        Host.waitFor(() -> server.faqTaps.size() >= 2);
        long solvedTaps = server.faqTaps.stream().filter(tap -> "solved".equals(tap.get("event"))).count();
        assertEquals(1, solvedTaps);
        assertEquals("bind", server.faqTaps.get(0).get("faq_id"));

        controller.destroy();
        // Destroying the screen must unregister its receiver; otherwise the application would
        // still deliver game-name updates to a closed detail.
        assertFalse("a closed detail stops hearing the game name", Host.isHeard("t4f_aics_game_name_update"));
    }

    @Test
    public void aFailedLoadShowsTheLoadErrorLayout() {
        // The closed port makes the list request fail, and after the wait the loading layout must
        // be gone.
        ConstantUtil.InitParams.aicsUrl = "http://127.0.0.1:1";
        FAQListActivity list = Robolectric.buildActivity(FAQListActivity.class, url(FAQListActivity.class, "aics://list?id=account")).setup().get();
        View error = list.findViewById("t4f_aics_load_error_layout");
        Host.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById("t4f_aics_loading_layout").getVisibility());
    }
}
