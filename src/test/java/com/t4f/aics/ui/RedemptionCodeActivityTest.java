package com.t4f.aics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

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

    private RedemptionCodeActivity redeem(String code) {
        Application game = RuntimeEnvironment.getApplication();
        AICSManager.openRedemptionCode(game, "spring", "server-1", "player-1");
        RedemptionCodeActivity activity = Robolectric.buildActivity(RedemptionCodeActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        View page = activity.findViewById("redemptionCodeContainer");
        Host.waitFor(() -> page.getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById("redemptionCodeInput")).setText(code);
        activity.findViewById("exchangeBtn").performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void aCodeIsRedeemedOnceAndRefusedTheSecondTime() {
        RedemptionCodeActivity first = redeem("WELCOME");
        assertEquals("Redeemed", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());

        ShadowToast.reset();
        RedemptionCodeActivity second = redeem("WELCOME");
        assertEquals("This code has already been redeemed", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheBackEndsMessage() {
        redeem("NOPE");
        assertEquals("Invalid redemption code", ShadowToast.getTextOfLatestToast());
    }
}
