/*
 * Runs the SDK end to end inside a Robolectric test, the way a game would. It starts the stub back
 * end, passes that back end's URL to init along with two listeners that print to standard output,
 * waits, then asks the SDK to open its home screen. It builds the activity that was launched and
 * prints the texts in its lists. The order matters: the back end must exist before init receives
 * its URL, and the launched intent can only be read after openHome.
 */
package com.t4f.aics.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.AdapterView;
import android.widget.TextView;

import com.t4f.aics.AICSManager;
import com.t4f.aics.Host;
import com.t4f.aics.ui.activity.HomeActivity;
import com.t4f.aics.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as a game would, on Robolectric against the stub back end, opens the help-center
 * home and prints what it shows. Run: mvn -B test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        String backEnd = Host.startBackEnd().url();
        Application game = RuntimeEnvironment.getApplication();

        // The game's part: initialise the SDK, then open the help center
        AICSManager.init(game, false, "demo-game", "device-1", "token-1", "1.0", "en", "player-1", "",
                null, "", backEnd, null, count -> System.out.println("Unread messages: " + count),
                result -> System.out.println("SDK initialised: " + result.isSuccess()));
        Host.waitForChat();
        AICSManager.openHome(game);

        // Takes the intent the SDK launched from the shadow application and builds that activity
        // from it; setup() drives the activity's lifecycle until it is visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        AdapterView<?> selfService = home.findViewById("t4f_aics_grid_view");
        // Blocks until the self-service grid has at least one entry, so the printout below does
        // not come from an empty adapter.
        Host.waitFor(() -> selfService.getAdapter().getCount() > 0);
        System.out.println("Help center of " + ((TextView) home.findViewById("t4f_aics_title")).getText());
        print(home, "Self-service", selfService, "t4f_aics_label");
        print(home, "Important", home.findViewById("t4f_aics_list_view_important_attention"), "t4f_aics_list_item_content");
        print(home, "Help center tab", home.findViewById("t4f_aics_help_center_fragment_list"), "t4f_aics_help_center_fragment_content");
        Host.stop();
    }

    /**
     * Builds a fresh view for each row by calling getView with no view to reuse, and finds the
     * text view through the id that ResourceUtil resolves from its name. Prints one "heading:
     * text" line per row; an empty adapter prints nothing.
     */
    private static void print(HomeActivity home, String heading, AdapterView<?> list, String textId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(ResourceUtil.getId(home, textId));
            System.out.println(heading + ": " + text.getText());
        }
    }
}
