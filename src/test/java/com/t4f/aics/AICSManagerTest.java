package com.t4f.aics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.t4f.aics.bean.BaseBean;
import com.t4f.aics.utils.ConstantUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stub.AicsServer;

/**
 * Tests AICSManager.init against the stub back end. Each test starts only the back end and calls
 * init itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AICSManagerTest {

    /**
     * Resets the static state that init and the chat service leave behind.
     */
    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void initResolvesTheServerThroughTheNameServerSetsTheParamsBindsTheChatAndReportsTheUnreadCount() throws Exception {
        AicsServer server = Host.startBackEnd();
        HashMap<String, Object> custom = new HashMap<>();
        custom.put("vip", 3);
        AtomicReference<BaseBean> result = new AtomicReference<>();
        AtomicInteger unread = new AtomicInteger(-1);
        // Sent before init, this message is counted once the chat connects, so the count reaches 1
        // and then 2 after the next one.
        server.sendAgentMessage("Sent before the game started", "CHAT_MESSAGE");
        // With the address URL given and the direct URL empty, init asks the name server for the
        // back end; Host.start does the reverse. The second argument is the landscape flag checked
        // below.
        AICSManager.init(RuntimeEnvironment.getApplication(), true, "demo-game", "device-1", "token-1", "2.0", "de",
                "player-9", "/tmp/game.log", custom, server.url() + "/aics/address", "", null, unread::set, result::set);
        Host.waitFor(() -> result.get() != null);
        Host.waitForChat();
        Host.waitFor(() -> unread.get() == 1);
        server.sendAgentMessage("Sent while the chat is closed", "CHAT_MESSAGE");
        Host.waitFor(() -> unread.get() == 2);

        assertTrue(result.get().isSuccess());
        assertEquals(server.url(), ConstantUtil.InitParams.aicsUrl);
        assertEquals("demo-game", ConstantUtil.InitParams.gameId);
        assertEquals("device-1", ConstantUtil.InitParams.udid);
        assertEquals("token-1", ConstantUtil.InitParams.accountToken);
        assertEquals("de", ConstantUtil.InitParams.gameLanguage);
        assertEquals("player-9", ConstantUtil.InitParams.playerId);
        assertEquals("/tmp/game.log", ConstantUtil.InitParams.logFilePath);
        assertEquals(3, ConstantUtil.InitParams.customParams.get("vip"));
        assertTrue(ConstantUtil.isLandscape);
        assertTrue(ConstantUtil.clientId.startsWith("demo-game:"));
        assertNotNull(ConstantUtil.webSocketService);
        assertEquals("Demo Game", ConstantUtil.gameNameFromServer);
    }

    @Test
    public void initReportsAFailureWhenTheNameServerCannotBeReached() throws Exception {
        AicsServer server = Host.startBackEnd();
        String unreachable = server.url() + "/no/such/path";
        AtomicReference<BaseBean> result = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        // The name-server path does not exist. The result must still arrive, on the main looper,
        // and aicsUrl stays empty.
        AICSManager.init(RuntimeEnvironment.getApplication(), false, "demo-game", "device-1", "", "1.0", "en",
                "player-1", "", null, unreachable, "", null, null, bean -> {
                    looper.set(Looper.myLooper());
                    result.set(bean);
                });
        Host.waitFor(() -> result.get() != null);

        assertFalse(result.get().isSuccess());
        assertEquals(Looper.getMainLooper(), looper.get());
        assertEquals("", ConstantUtil.InitParams.aicsUrl);
    }
}
