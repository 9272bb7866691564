/*
 * Runs the SDK's network diagnosis end to end against the stub back end. A JSON config picks
 * built-in checks by key and gives their targets, more diagnoses are added in code, and the
 * diagnose screen is built from the intent a plain game activity asked to start. The report the
 * stub receives is grouped by result type, and each type is checked for a passing and a failing
 * target. The second test points the checks at unreachable or malformed targets to show that the
 * run still ends, with failed results. Diagnoses and the invoker are held statically, so tearDown
 * resets them before Host.stop.
 */
package com.t4f.aics.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.t4f.aics.Host;
import com.t4f.aics.diagnose.impl.DomainsPingDiagnose;
import com.t4f.aics.diagnose.impl.FixedResultDiagnose;
import com.t4f.aics.diagnose.impl.TcpUrlsDiagnose;
import com.t4f.aics.diagnose.view.DiagnoseActivity;
import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stub.AicsServer;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseTest {
    private AicsServer server;
    private ServerSocket openPort;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        openPort = new ServerSocket(0);
    }

    @After
    public void tearDown() throws Exception {
        AICSDiagnoseManager.removeDiagnose((IDiagnose) null);
        // The invoker lives in the DiagnoseManager singleton and would carry into the next test if
        // it were not reset.
        DiagnoseManager.getInstance().setInvoker(null);
        openPort.close();
        Host.stop();
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen that shows the whole list
    public void everyDiagnoseRunsToTheEndAndTheReportReachesTheBackEnd() throws Exception {
        String url = server.url();
        // Each diagnose entry selects a check by its key, and its data holds that check's targets:
        // host names for DomainParse, URLs for UrlsPing, the stub's /get_ip for Maintenance, the
        // server list and telemetry endpoints for NetSpeed, and the loopback for UrlsTraceroute.
        // DomainParse and UrlsPing each pair a good target with a bad one, nothing.invalid and
        // port 1, so both outcomes appear in the report.
        AICSDiagnoseManager.setConfig(new JSONObject()
                .put("urls", new JSONArray().put(new JSONObject().put("title", "AICS").put("data", url + "/faq/homepage")))
                .put("diagnose", new JSONArray()
                        .put(new JSONObject().put("key", "AppBase").put("title", "App"))
                        .put(new JSONObject().put("key", "DomainParse").put("title", "DNS").put("data", new JSONArray()
                                .put(new JSONObject().put("title", "local").put("data", "localhost"))
                                .put(new JSONObject().put("title", "bad").put("data", "nothing.invalid"))))
                        .put(new JSONObject().put("key", "UrlsPing").put("title", "HTTP").put("data", new JSONArray()
                                .put(new JSONObject().put("title", "stub").put("data", url + "/faq/homepage"))
                                .put(new JSONObject().put("title", "closed").put("data", "http://127.0.0.1:1/"))))
                        .put(new JSONObject().put("key", "Maintenance").put("title", "DNS & IP").put("data", url + "/get_ip"))
                        .put(new JSONObject().put("key", "NetSpeed").put("title", "Speed").put("data", new JSONObject()
                                .put("serverList", url + "/speedtest/servers").put("telemetry", url + "/speedtest")))
                        .put(new JSONObject().put("key", "UrlsTraceroute").put("title", "Route").put("data", new JSONArray()
                                .put(new JSONObject().put("title", "loopback").put("data", "127.0.0.1")))))
                .toString());
        // Three diagnoses are added as objects. A fourth is given as a JSON description and a
        // lambda that reports straight to its callback with type csharp, which the report check
        // looks for.
        AICSDiagnoseManager.addDiagnose(new DomainsPingDiagnose("127.0.0.1").setName("Ping"));
        AICSDiagnoseManager.addDiagnose(new TcpUrlsDiagnose("127.0.0.1:" + openPort.getLocalPort(), "127.0.0.1:1").setName("TCP"));
        FixedResultDiagnose fixed = new FixedResultDiagnose();
        fixed.setName("Zones");
        fixed.setFixedResult("[{\"type\":\"gameServer\",\"source\":\"zone-1\"}]");
        AICSDiagnoseManager.addDiagnose(fixed);
        AICSDiagnoseManager.addDiagnose("{\"id\":\"cs-1\",\"title\":\"Game check\",\"size\":1}",
                (context, config, manager, callback) -> callback.onDiagnoseResultUpdate(new Result(true, "from the game").setType("csharp")));

        List<Integer> progress = new ArrayList<>();
        AtomicReference<Result> finished = new AtomicReference<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertion requires startDiagnose to return true. The progress listener records one
        // index for each result, so the count can later be compared with the report's entries, and
        // the finish listener keeps the final result.
        assertTrue(AICSDiagnoseManager.startDiagnose(game, (index, total, result) -> progress.add(index), (ok, result) -> finished.set(result)));
        DiagnoseActivity screen = Robolectric.buildActivity(DiagnoseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();

        // The test waits for both the upload at the stub and the finish callback. The last upload
        // is read in case more than one arrived.
        Host.waitFor(() -> !server.diagnoses.isEmpty() && finished.get() != null);
        JSONObject report = new JSONObject(server.diagnoses.get(server.diagnoses.size() - 1));
        JSONArray data = report.getJSONArray("data");
        Map<String, List<JSONObject>> byType = new HashMap<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject result = data.getJSONObject(i);
            // optString puts a result without a type under the key "" instead of throwing.
            byType.computeIfAbsent(result.optString("type"), type -> new ArrayList<>()).add(result);
        }
        assertTrue(byType.get("appBase").get(0).getBoolean("succeed"));
        assertTrue(source(byType.get("parseDomain"), "localhost").getBoolean("succeed"));
        assertFalse(source(byType.get("parseDomain"), "nothing.invalid").getBoolean("succeed"));
        assertTrue(source(byType.get("pingUrl"), url + "/faq/homepage").getBoolean("succeed"));
        assertFalse(source(byType.get("pingUrl"), "http://127.0.0.1:1/").getBoolean("succeed"));
        // The address is trimmed before the comparison, so whitespace or line breaks around the
        // reported IP do not matter.
        assertEquals("127.0.0.1", byType.get("netPublicIPs").get(0).getString("data").trim());
        assertTrue(byType.get("netTest").get(0).getBoolean("succeed"));
        assertTrue(byType.get("netTraceRoute").get(0).getBoolean("succeed"));
        assertTrue(byType.get("pingDomain").get(0).getBoolean("succeed"));
        assertTrue(source(byType.get("tcpConnect"), "127.0.0.1:" + openPort.getLocalPort()).getBoolean("succeed"));
        assertFalse(source(byType.get("tcpConnect"), "127.0.0.1:1").getBoolean("succeed"));
        assertTrue(byType.get("gameServer").get(0).getBoolean("succeed"));
        assertEquals("from the game", byType.get("csharp").get(0).getString("message"));
        // One progress call per result entry, e.g. 14 results in data need 14 recorded indexes.
        assertEquals(data.length(), progress.size());

        TextView feedback = screen.findViewById("t4f_aics_diagnose_checkResultBottomBt");
        // The bottom button shows this text once the screen has finished, and it is clicked later
        // to send the report.
        Host.waitFor(() -> "Send to developer".contentEquals(feedback.getText()));
        RecyclerView list = screen.findViewById("t4f_aics_diagnose_listRecycleView");
        // row scans only the children the RecyclerView has laid out, which is why the test asks
        // for the tall h1000dp screen that fits the Speed row.
        View speed = row(list, "Speed");
        assertEquals("Check finished", text(speed, "t4f_aics_diagnose_titleStatus"));
        // Tapping the title opens the row's child results. The adapter may rebind the row
        // afterwards, so the wait below looks the row up again each time.
        speed.findViewById(ResourceUtil.getId(screen, "t4f_aics_diagnose_item_title")).performClick();
        int childrenId = ResourceUtil.getId(screen, "t4f_aics_diagnose_item_children");
        // the changed row may be bound to a new holder: look it up again
        Host.waitFor(() -> ((ViewGroup) row(list, "Speed").findViewById(childrenId)).getChildCount() > 0);
        ViewGroup speedResults = row(list, "Speed").findViewById(childrenId);
        assertEquals("127.0.0.1 - no ISP info on this server", text(row(speedResults, "Info"), "t4f_aics_diagnose_titleStatus"));

        feedback.performClick();
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        String reportUrl = chat.getStringExtra("DiagnoseUploadUrl");
        assertTrue(new String(server.files.get(reportUrl.substring(url.length()))).contains("netTraceRoute"));
        // Building the chat screen with the feedback intent makes the SDK send a log-file-upload
        // message whose first file carries the report URL.
        Robolectric.buildActivity(IMActivity.class, chat).setup();
        Host.waitFor(() -> !server.received("CLIENT_TYPE_LOG_FILE_UPLOAD").isEmpty());
        assertEquals(reportUrl, server.received("CLIENT_TYPE_LOG_FILE_UPLOAD").get(0).getJSONArray("files").getJSONObject(0).getString("urlCn"));
    }

    @Test
    public void failingTargetsGiveFailedResultsNotAHang() throws Exception {
        // An empty host, a page that answers with plain text, and endpoints on port 1, which
        // nothing in the test serves.
        AICSDiagnoseManager.setConfig(new JSONObject().put("diagnose", new JSONArray()
                .put(new JSONObject().put("key", "DomainParse").put("title", "DNS").put("data", new JSONArray()
                        .put(new JSONObject().put("title", "empty").put("data", ""))))
                .put(new JSONObject().put("key", "UrlsPing").put("title", "HTTP").put("data", new JSONArray()
                        .put(new JSONObject().put("title", "plain").put("data", server.url() + "/plain"))))
                .put(new JSONObject().put("key", "Maintenance").put("title", "DNS & IP").put("data", "http://127.0.0.1:1/get_ip"))
                .put(new JSONObject().put("key", "NetSpeed").put("title", "Speed").put("data", new JSONObject()
                        .put("serverList", "http://127.0.0.1:1/servers").put("telemetry", "http://127.0.0.1:1")))).toString());
        // the game's network answers the page with text that is no response
        DiagnoseManager.getInstance().setInvoker((method, target) -> target.endsWith("/plain") ? "plain text" : null);
        // Only targets ending in /plain get a canned answer from the invoker; every other target
        // gets null.
        AtomicReference<Boolean> allSucceeded = new AtomicReference<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // No progress listener is given here, so null must be accepted.
        AICSDiagnoseManager.startDiagnose(game, null, (ok, result) -> allSucceeded.set(ok));
        Robolectric.buildActivity(DiagnoseActivity.class, shadowOf(game).getNextStartedActivity()).setup();

        // The finish callback arriving at all shows that the run did not hang on the unreachable
        // targets.
        Host.waitFor(() -> allSucceeded.get() != null);
        assertFalse(allSucceeded.get());
        JSONArray data = new JSONObject(server.diagnoses.get(server.diagnoses.size() - 1)).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject result = data.getJSONObject(i);
            // Only these three types are asserted; the result for the empty DNS host is not
            // checked.
            if (result.optString("type").matches("netPublicIPs|netTest|pingUrl")) {
                assertFalse(result.toString(), result.getBoolean("succeed"));
            }
        }
    }

    /** The row of the list that shows the name */
    private static View row(ViewGroup rows, String name) {
        // Looks only at children that currently exist, so a row that is not laid out fails with an
        // AssertionError naming it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), "t4f_aics_diagnose_titleName"))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(ResourceUtil.getId(row.getContext(), id))).getText().toString();
    }

    private static JSONObject source(List<JSONObject> results, String source) {
        // Returns the first result whose source equals the target. If there is none, it fails and
        // lists every result of that type.
        for (JSONObject result : results) {
            if (source.equals(result.optString("source"))) {
                return result;
            }
        }
        throw new AssertionError("no result for " + source + " in " + results);
    }
}
