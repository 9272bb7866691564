package com.t4f.aics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.websocket.WebSocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.AicsServer;

/**
 * Plays the system's and the game's parts for the tests: starts the stub back end, lets Android
 * start the chat service when the SDK asks for it, and initialises the SDK as a game does
 */
public final class Host {
    public static AicsServer server;
    private static ServiceController<WebSocketService> service;

    private Host() {
    }

    /** The stub back end, and the SDK initialised against it as a game does, its chat connected */
    public static AicsServer start() throws Exception {
        startBackEnd();
        AICSManager.init(RuntimeEnvironment.getApplication(), false, "demo-game", "device-1", "token-1", "1.0", "en",
                "player-1", "", null, "", server.url(), null, null, null);
        waitForChat();
        return server;
    }

    /** The stub back end, and the chat service that Android starts when the SDK asks for it */
    public static AicsServer startBackEnd() throws Exception {
        // Port 0 lets the stub take any free port; url() gives the address.
        server = new AicsServer(0, "stubs/server/data.json");
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(WebSocketService.class).create();
        // Robolectric does not bind services itself: binding to WebSocketService now hands back
        // this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                service.get().onBind(null));
        return server;
    }

    /** Delivers the start that the SDK asked for and waits until the chat is connected */
    public static void waitForChat() {
        // Robolectric does not start services either, so the start the SDK asked for is delivered
        // here by hand, with flags 0 and start id 1.
        service.startCommand(0, 1);
        // Connected means an open socket and an initial timestamp received from the back end.
        waitFor(() -> ConstantUtil.webSocketService != null && ConstantUtil.webSocketService.client.isOpen()
                && ConstantUtil.InitialTimestamp > 0);
    }

    public static void stop() throws Exception {
        if (service != null) {
            service.destroy();
            service = null;
        }
        // These statics outlive a test; they are cleared so the next one starts unconnected.
        ConstantUtil.getMessageListener = null;
        ConstantUtil.InitialTimestamp = 0;
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Whether a receiver registered on the application still hears the action */
    public static boolean isHeard(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction(action));
    }

    /** Runs the main looper, its clock keeping up, until the condition holds; fails after ten seconds */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time. Each round advances the looper clock by 20 ms and sleeps
        // 20 ms, so delayed main-thread work and background network threads both move on.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what the last round queued once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
