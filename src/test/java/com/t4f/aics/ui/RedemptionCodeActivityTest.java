/*
 * Runs the gift code screen against the stub back end. open starts the screen for a config and
 * waits for its instructions. redeem submits a code on the spring config and waits for the toast
 * that results. The tests cover a code accepted once and refused on reuse, a config whose images
 * are missing or fail to load, and empty or unknown codes.
 */
package com.t4f.aics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.t4f.aics.AICSManager;
import com.t4f.aics.Host;
import com.t4f.aics.ui.activity.RedemptionCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedemptionCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /** Opens the config's page and waits for its instructions, which are applied once its images are loaded or missing */
    private RedemptionCodeActivity open(String configId, String instructionsText) {
        Application game = RuntimeEnvironment.getApplication();
        // The screen is started through AICSManager with a config id, a server and a player, and
        // is built from the intent it started.
        AICSManager.openRedemptionCode(game, configId, "server-1", "player-1");
        RedemptionCodeActivity activity = Robolectric.buildActivity(RedemptionCodeActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TextView instructions = activity.findViewById("redemptionCodeTip");
        // Waiting for the instructions text makes sure that the config, which is applied only once
        // its images have loaded or failed, is in place before the test goes on.
        Host.waitFor(() -> instructionsText.equals(instructions.getText().toString()));
        return activity;
    }

    private RedemptionCodeActivity redeem(String code) {
        // Each call opens a new screen on the spring config, and checks the button label from that
        // config before the code is typed in.
        RedemptionCodeActivity activity = open("spring", "Each gift code works once per account.");
        assertEquals("Claim the gift", ((TextView) activity.findViewById("exchangeBtn")).getText().toString());
        ((EditText) activity.findViewById("redemptionCodeInput")).setText(code);
        activity.findViewById("exchangeBtn").performClick();
        // Returns once any toast has shown, so a toast left over from an earlier step would end
        // this wait too soon; the tests reset ShadowToast between two redemptions for that reason.
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void aCodeIsRedeemedOnceAndRefusedTheSecondTime() {
        RedemptionCodeActivity first = redeem("WELCOME");
        assertEquals("Redeemed", ShadowToast.getTextOfLatestToast());
        // After a successful redemption the screen closes itself.
        assertTrue(first.isFinishing());

        ShadowToast.reset();
        RedemptionCodeActivity second = redeem("WELCOME");
        assertEquals("This code has already been redeemed", ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays open, so the player can try another code.
        assertFalse(second.isFinishing());
    }

    @Test
    public void aConfigWhoseImagesAreMissingOrFailStillShowsItsTexts() {
        RedemptionCodeActivity activity = open("plain", "One code per account.");
        assertEquals("Gift codes", ((TextView) activity.findViewById("titleView")).getText().toString());
        assertEquals("Your code", ((TextView) activity.findViewById("redemptionCodeLabel")).getText().toString());
        // The button label is waited for rather than read at once, as it may be set after the
        // instructions text.
        Host.waitFor(() -> "Redeem".equals(((TextView) activity.findViewById("exchangeBtn")).getText().toString()));
    }

    @Test
    public void anEmptyCodeIsRefusedAndAWrongOneShowsTheBackEndsMessage() {
        // An empty code gets a local toast and no answer from the back end; the unknown code below
        // shows the message the back end returns.
        redeem("");
        assertEquals("Enter your code", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        redeem("NOPE");
        assertEquals("Invalid redemption code", ShadowToast.getTextOfLatestToast());
    }
}
