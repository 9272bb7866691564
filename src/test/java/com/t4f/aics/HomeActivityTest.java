/*
 * Checks that the home screen opened through AICSManager.openHome fills its self-service grid, its
 * notices list, its tab titles and the first tab's help list from the stub back end's data. Before
 * each test, Host.start brings up the stub back end and an initialised SDK. Host.stop then clears
 * the static state that test left behind.
 */
package com.t4f.aics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.t4f.aics.ui.activity.HomeActivity;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.widget.TypeGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void homeShowsTheBackEndsSelfServiceNoticesAndTabs() {
        AICSManager.openHome(RuntimeEnvironment.getApplication());
        // Robolectric records the start that openHome asked for instead of launching it, so the
        // recorded intent is taken here and used to build HomeActivity with the same extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TypeGridView grid = home.findViewById("t4f_aics_grid_view");
        // The grid fills only after the back end answers, so the main looper is run until all
        // three entries are in place; reading it sooner would see an empty adapter.
        Host.waitFor(() -> grid.getAdapter().getCount() == 3);

        assertEquals("Recharge records", texts(grid, home).get(0));
        ListView notices = home.findViewById("t4f_aics_list_view_important_attention");
        assertEquals("Server maintenance on Friday", texts(notices, home).get(0));
        ViewGroup tabs = home.findViewById("t4f_aics_tab_layout");
        assertEquals("Account", ((TextView) tabs.getChildAt(0)).getText().toString());
        ListView tabList = home.findViewById("t4f_aics_help_center_fragment_list");
        assertEquals("How do I bind my account?", texts(tabList, home).get(0));
    }

    /**
     * Builds every row through the adapter's getView with no recycled view, so rows count even if
     * they are not laid out. Each list uses its own text id, so three ids are tried in turn, and a
     * row with none of them fails with a NullPointerException.
     */
    private static List<String> texts(android.widget.AdapterView<?> list, Activity activity) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(ResourceUtil.getId(activity, "t4f_aics_label"));
            if (text == null) {
                text = row.findViewById(ResourceUtil.getId(activity, "t4f_aics_list_item_content"));
            }
            if (text == null) {
                text = row.findViewById(ResourceUtil.getId(activity, "t4f_aics_help_center_fragment_content"));
            }
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
