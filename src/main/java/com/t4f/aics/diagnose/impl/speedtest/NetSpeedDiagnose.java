/*
 * Runs a network speed test as one diagnose item. onExecute hands the work to the diagnose
 * manager; doExecute builds a Speedtest with a server list and telemetry settings, selectServer
 * picks a server with retries, and launchTest runs the test and reports speeds, ping, jitter and
 * IP info through the listener. mSpeedTest holds the running test, so a new run aborts the
 * previous one, and a run clears the field at its end only if it is still the current test.
 * checkOptionName is set only in onExecute, so getName falls back to it only after a run has
 * started.
 */
package com.t4f.aics.diagnose.impl.speedtest;

import android.content.Context;

import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.utils.D;
import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NetSpeedDiagnose extends AICSDiagnose {
    /**
     * The running test; a run sets this to null when it ends only if no newer run has replaced it.
     */
    private Speedtest mSpeedTest;
    private String checkOptionName;
    private final String serverListUrl;
    private final String telemetryServer;

    /**
     * @param urls the "serverList" and "telemetry" servers' URLs; each has its default when absent
     */
    public NetSpeedDiagnose(JSONObject urls) {
        // optString gives an empty string for a missing key, and doExecute treats an empty string
        // as "use the default server".
        serverListUrl = urls == null ? "" : urls.optString("serverList");
        telemetryServer = urls == null ? "" : urls.optString("telemetry");
    }

    /**
     * Runs the network speed check on the diagnose manager.
     *
     * @param context         context
     * @param config          config
     * @param diagnoseManager diagnose manager
     * @param onUpdate        result listener
     */
    @Override
    protected void onExecute(Context context, Config config,
                             final DiagnoseManager diagnoseManager,
                             final OnDiagnoseResultUpdate onUpdate) {
        // Stored here so getName can return this localized label when the base class has no name.
        checkOptionName = ResourceUtil.getString(context, "t4f_aics_diagnose_network");
        diagnoseManager.execute(() -> {
            Result result = new Result().setType("netTest")
                    .setStartTime(System.currentTimeMillis())
                    .setSucceed(false);
            try {
                // Every update from doExecute passes through this wrapper, which stamps the end
                // time before forwarding it.
                doExecute(result, update -> onUpdate.onDiagnoseResultUpdate(update.setEndTime(System.currentTimeMillis())));
            } catch (Exception e) {
                D.D("Exception net speed diagnose.e=" + e);
                // Any exception ends the run with the failed result built above, stamped with the
                // end time but with no message.
                onUpdate.onDiagnoseResultUpdate(result.setEndTime(System.currentTimeMillis()));
            }
        });
    }

    private void doExecute(Result result,
                           final OnDiagnoseResultUpdate onUpdate) {
        // Aborts an unfinished earlier test before replacing it; a failure while aborting does not
        // stop the new run.
        if (mSpeedTest != null) {
            try {
                mSpeedTest.abort();
            } catch (Throwable t) {
                // ignored
            }
        }
        final Speedtest testSpeedtest = new Speedtest();
        this.mSpeedTest = testSpeedtest;
        // An empty JSONObject gives the speed test its default settings.
        testSpeedtest.setSpeedtestConfig(new SpeedtestConfig(new JSONObject()));
        testSpeedtest.setTelemetryConfig(new TelemetryConfig("full",
                telemetryServer.isEmpty() ? "//librespeed.org" : telemetryServer, "results/telemetry.php",
                "results/?id=%s"));
        boolean isLoaded = testSpeedtest.loadServerList(serverListUrl.isEmpty()
                ? "\"//librespeed.org/backend-servers/servers.php\"".subSequence(1, 45).toString() : serverListUrl);
        if (!isLoaded) {
            D.D("Fail diagnose net speed check while load server list failed.");
            result.setSucceed(false).setMessage("Failed to load server list.");
            onUpdate.onDiagnoseResultUpdate(result);
            return;
        }
        D.D("Selecting diagnose net speed check server.");
        // selectServer tries up to five times before it reports that no server was found.
        final int retryCount = 5;
        selectServer(testSpeedtest, retryCount, new Speedtest.ServerSelectedHandler() {
            @Override
            public void onServerSelected(TestPoint server) {
                if (server == null) {
                    D.D("Fail diagnose net speed check while NONE server available.");
                    result.setSucceed(false).setMessage("NONE server available.");
                    onUpdate.onDiagnoseResultUpdate(result);
                    return;
                }
                TestPoint[] serverList = testSpeedtest.getTestPoints();
                if (serverList == null || serverList.length <= 0) {
                    D.D("Fail diagnose net speed check while server list empty.");
                    result.setSucceed(false).setMessage("Server list empty.");
                    onUpdate.onDiagnoseResultUpdate(result);
                    return;
                }
                // Puts the selected server first, then adds every other server whose ping is not
                // -1. launchTest uses only the first entry.
                List<TestPoint> source = new ArrayList<>();
                source.add(server);
                for (TestPoint testPoint : serverList) {
                    if (testPoint.getPing() != -1 && testPoint != server) {
                        source.add(testPoint);
                    }
                }
                launchTest(testSpeedtest, source, result, onUpdate);
            }
        });
    }

    private void launchTest(Speedtest speedtest, List<TestPoint> source, final Result result,
                            final OnDiagnoseResultUpdate onUpdate) {
        // With no listener or result there is nothing to report to, so the run stops without a
        // callback.
        if (onUpdate == null || result == null) {
            D.D("Fail diagnose net speed check launch test while onUpdate or result null." + onUpdate);
            return;
        }
        if (speedtest == null) {
            D.D("Fail diagnose net speed check while speed test null.");
            result.setSucceed(false).setMessage("Speed test null.");
            onUpdate.onDiagnoseResultUpdate(result);
            return;
        }
        if (source == null || source.size() <= 0) {
            D.D("Fail diagnose net speed check while NONE server available.");
            result.setSucceed(false).setMessage("NONE server available.");
            onUpdate.onDiagnoseResultUpdate(result);
            return;
        }
        speedtest.setSelectedServer(source.get(0));
        D.D("Doing diagnose net speed check.");
        // Marked as succeeded before the test starts; onCriticalFailure turns this back to false.
        result.setSucceed(true);
        speedtest.start(new CustomSpeedtestHandler() {
            @Override
            public void onEnd() {
                super.onEnd();
                Speedtest current = NetSpeedDiagnose.this.mSpeedTest;
                if (current != null && current == speedtest) {
                    NetSpeedDiagnose.this.mSpeedTest = null;
                }
                // Values are formatted in the default locale with two decimals, for example
                // 12.3456 becomes "12.35 Mbps".
                result.putUiData("DownloadSpeed", String.format(Locale.getDefault(),
                        "%.2f", mDownloadSpeed) + " Mbps");
                result.putUiData("UploadSpeed", String.format(Locale.getDefault(),
                        "%.2f", mUploadSpeed) + " Mbps");
                result.putUiData("Ping", String.format(Locale.getDefault(),
                        "%.2f", mPing) + " ms");
                result.putUiData("Jitter", String.format(Locale.getDefault(),
                        "%.2f", mJitter) + " ms");
                result.putUiData("Info", mIpInfo);
                // The result's data holds the handler's full JSON output, as well as the UI fields
                // set above.
                onUpdate.onDiagnoseResultUpdate(result.setData(getAsJson()));
            }

            @Override
            public void onCriticalFailure(String err) {
                super.onCriticalFailure(err);
                Speedtest current = NetSpeedDiagnose.this.mSpeedTest;
                if (current != null && current == speedtest) {
                    NetSpeedDiagnose.this.mSpeedTest = null;
                }
                // A critical failure still attaches whatever measurements the handler has gathered
                // so far.
                onUpdate.onDiagnoseResultUpdate(result.setSucceed(false)
                        .setMessage("Critical failure.err=" + err).setData(getAsJson()));
            }
        });
    }

    /**
     * Calls speedtest.selectServer again each time it gets a null server, counting retry down.
     * With retry 5, after the fifth null the count reaches 0 and handler receives null. A null
     * speedtest or a retry of 0 or less also passes null to handler at once.
     */
    private void selectServer(Speedtest speedtest, int retry, final Speedtest.ServerSelectedHandler handler) {
        if (handler == null) {
            return;
        }
        if (speedtest == null) {
            handler.onServerSelected(null);
            return;
        }
        if (retry <= 0) {
            handler.onServerSelected(null);
            return;
        }
        speedtest.selectServer(new Speedtest.ServerSelectedHandler() {
            @Override
            public void onServerSelected(TestPoint server) {
                if (server == null) {
                    selectServer(speedtest, retry - 1, handler);
                } else {
                    handler.onServerSelected(server);
                }
            }
        });
    }

    @Override
    public Object getName() {
        Object name = super.getName();
        // Both an empty name and a null name from the base class are replaced by the localized
        // check label.
        if ("".equals(name)) {
            return checkOptionName;
        }
        return name == null ? checkOptionName : name;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the base class to agree and the other object to be a NetSpeedDiagnose as well.
        return super.equals(obj) && obj != null
                && obj instanceof NetSpeedDiagnose;
    }

    /**
     * 单次检测预计花费的时间
     *
     * @return time
     */
    @Override
    public long getIntendTime() {
        // One minute, in milliseconds.
        return 60000L;
    }

    /**
     * 单次检测的总检测数
     *
     * @return total
     */
    @Override
    public int getTotal() {
        // The whole speed test counts as one check.
        return 1;
    }
}
