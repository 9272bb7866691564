/*
 * A stand-in for the SDK's back end, which can't be had here: the AICS HTTP API, its chat WebSocket,
 * the name server, the public-IP service and a LibreSpeed-style speed-test server, all on one port of
 * 127.0.0.1. It answers from stubs/server/data.json and from what it is sent. Written from what the
 * client code sends and reads.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class AicsServer {
    private static final Set<String> SYSTEM_RECEIPTS = new HashSet<>(Arrays.asList("RATING_SCORE", "FORM", "CLIENT_TYPE_LOG_FILE_UPLOAD"));
    private final JSONObject data;
    private final ServerSocket front;
    private final HttpServer http;
    private final WebSocketServer ws;

    /** What the server has been sent, for runs and tests to read */
    public final List<JSONObject> history = new ArrayList<>();
    public final List<Map<String, String>> faqTaps = new ArrayList<>();
    public final List<String> diagnoses = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> redeemed = new HashSet<>();
    private boolean canChat = true;

    /**
     * Starts on 127.0.0.1 at the port (0 for any free one), from the JSON data file
     */
    public AicsServer(int port, String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        front = new ServerSocket(port, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        ws = new WebSocketServer(new InetSocketAddress(loopback, 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                try {
                    conn.send(new JSONObject().put("success", true).put("reason", "").put("ip", "127.0.0.1")
                        .put("geographic_location", data.optString("geographicLocation"))
                        .put("server_timestamp", System.currentTimeMillis())
                        .put("game_name", data.optString("gameName"))
                        .put("rating_config", data.getJSONObject("ratingConfig").toString())
                        .put("project_var", data.getJSONObject("projectVar")).toString());
                } catch (Exception e) {
                    conn.close();
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                try {
                    conn.send(answer(new JSONObject(message)).toString());
                } catch (Exception e) {
                    conn.close();
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        ws.setReuseAddr(true);
        ws.start();
        Thread accept = new Thread(this::accept, "stub-front");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    public void stop() throws Exception {
        front.close();
        http.stop(0);
        ws.stop(1000);
    }

    /**
     * The agent's side: sends a chat message from customer service to the connected players, its
     * content type a CHAT_MESSAGE or a request such as CLIENT_APP_LOG_REQUEST
     */
    public synchronized JSONObject sendAgentMessage(String text, String contentType) throws Exception {
        String id = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        JSONObject message = envelope("chat", "CUSTOMER", contentType, id).put("timestamp", now).put("is_read", false)
                .put("content", new JSONObject().put("content", text).put("messageType", contentType)
                        .put("sender", "CUSTOMER").put("timestamp", now).put("messageId", id).toString());
        history.add(message);
        ws.broadcast(message.toString());
        return message;
    }

    /** The player's messages of one content type, their contents parsed */
    public synchronized List<JSONObject> received(String contentType) {
        List<JSONObject> contents = new ArrayList<>();
        for (JSONObject message : history) {
            if ("PLAYER".equals(message.optString("source")) && contentType.equals(message.optString("content_type"))) {
                try {
                    contents.add(new JSONObject(message.optString("content")));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return contents;
    }

    public synchronized void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    private synchronized JSONObject answer(JSONObject request) throws Exception {
        String type = request.optString("type");
        String id = request.optString("message_id");
        String contentType = request.optString("content_type");
        switch (type) {
            case "chat": {
                if (!canChat && !"RATING_SCORE".equals(contentType)) {
                    return envelope("feedback", "PLAYER", contentType, id).put("content", new JSONObject()
                            .put("success", false).put("error_code", 498).put("error_msg", "Rate the service first").toString());
                }
                request.put("source", "PLAYER").put("timestamp", System.currentTimeMillis()).put("is_read", true);
                history.add(request);
                if ("RATING_SCORE".equals(contentType)) {
                    canChat = true;
                }
                if ("PLAYER_RECHARGE_RECORD_REQUEST".equals(contentType)) {
                    pushRechargeRecords(id);
                }
                return envelope("feedback", SYSTEM_RECEIPTS.contains(contentType) ? "SYSTEM" : "PLAYER", contentType, id)
                        .put("content", new JSONObject().put("success", true).put("error_code", 0).put("error_msg", "").toString());
            }
            case "chat_record": {
                JSONObject query = new JSONObject(request.optString("content"));
                long before = query.optLong("timestamp", Long.MAX_VALUE);
                List<JSONObject> older = new ArrayList<>();
                for (JSONObject message : history) {
                    // the chat shows no bubble for a recharge-records query or its result
                    if (message.optLong("timestamp") < before && !message.optString("content_type").matches("PLAYER_RECHARGE_RECORD_(REQUEST|RESULT)")) {
                        older.add(message);
                    }
                }
                int count = query.optInt("count", 20);
                return envelope("chat_record", "SYSTEM", "CHAT_MESSAGE", id)
                        .put("chat_records", new JSONArray(older.subList(Math.max(0, older.size() - count), older.size())));
            }
            case "chat_read_all":
                for (JSONObject message : history) {
                    message.put("is_read", true);
                }
                return envelope(type, "SYSTEM", "CHAT_MESSAGE", id);
            case "status":
            case "create_workorder":
                return envelope("status", "SYSTEM", "CHAT_MESSAGE", id).put("content", new JSONObject()
                        .put("status", canChat ? "processing" : "closed").put("current_provider", "human")
                        .put("work_order", data.optString("workOrder")).put("can_chat", canChat).toString());
            case "rating_request": {
                String ratingId = UUID.randomUUID().toString();
                JSONObject rating = envelope("chat", "SYSTEM", "RATING_REQUEST", ratingId).put("timestamp", System.currentTimeMillis())
                        .put("content", new JSONObject().put("content", "go_to_evaluate").put("messageType", "RATING_REQUEST").put("sender", "SYSTEM")
                                .put("messageId", ratingId).toString());
                history.add(rating);
                return envelope(type, "SYSTEM", "RATING_REQUEST", id).put("content", ratingId);
            }
            default:
                return envelope("ping", "SYSTEM", "CHAT_MESSAGE", id);
        }
    }

    private void pushRechargeRecords(String queryMessageId) throws Exception {
        String id = UUID.randomUUID().toString();
        JSONObject records = new JSONObject(data.getJSONObject("rechargeRecords").toString());
        records.put("queryMessageId", queryMessageId).put("total", records.getJSONArray("records").length());
        JSONObject result = envelope("chat", "SYSTEM", "PLAYER_RECHARGE_RECORD_RESULT", id).put("timestamp", System.currentTimeMillis())
                .put("content", new JSONObject().put("messageType", "PLAYER_RECHARGE_RECORD_RESULT").put("sender", "SYSTEM")
                        .put("messageId", id).put("rechargeRecordsResult", records).toString());
        history.add(result);
        new Thread(() -> ws.broadcast(result.toString())).start();
    }

    private JSONObject envelope(String type, String source, String contentType, String id) throws Exception {
        return new JSONObject().put("game_id", data.optString("gameId")).put("type", type).put("source", source)
                .put("content_type", contentType).put("message_id", id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            respond(exchange);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private void respond(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        byte[] body = read(exchange.getRequestBody());
        String contentTypeHeader = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentTypeHeader.startsWith("application/x-www-form-urlencoded")) {
            query.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        Object answer;
        synchronized (this) {
            switch (path) {
                case "/aics/address":
                    answer = new JSONObject().put("aics_url", url());
                    break;
                case "/faq/homepage":
                    answer = data.getJSONObject("home");
                    break;
                case "/faq/list":
                    answer = data.getJSONObject("faqLists").optJSONObject(query.get("faq_list_id"));
                    break;
                case "/faq/detail":
                    answer = data.getJSONObject("faqDetails").optJSONObject(query.get("faq_detail_id"));
                    break;
                case "/faq/tap":
                    faqTaps.add(query);
                    answer = new JSONObject().put("success", true);
                    break;
                case "/form":
                    answer = data.getJSONObject("forms").optJSONObject(query.get("form_id"));
                    break;
                case "/redemption/code/config":
                    answer = data.getJSONObject("redemption").getJSONObject("configs").optJSONObject(query.get("config_id"));
                    break;
                case "/redemption/code":
                    answer = redeem(query);
                    break;
                case "/unread/message/count":
                    int unread = 0;
                    for (JSONObject message : history) {
                        unread += message.optBoolean("is_read", true) ? 0 : 1;
                    }
                    answer = new JSONObject().put("count", unread);
                    break;
                case "/net/diagnosis":
                    diagnoses.add(query.get("net_diagnosis_content"));
                    answer = new JSONObject().put("success", true);
                    break;
                case "/file/upload":
                    answer = upload(contentTypeHeader, body);
                    break;
                case "/stub/agent":
                    answer = sendAgentMessage(new String(body, StandardCharsets.UTF_8), query.getOrDefault("content_type", "CHAT_MESSAGE"));
                    break;
                case "/get_ip":
                    answer = ip + "\n";
                    break;
                case "/speedtest/servers":
                    answer = new JSONArray().put(new JSONObject().put("name", "stub").put("server", url() + "/speedtest/")
                            .put("dlURL", "garbage").put("ulURL", "empty").put("pingURL", "empty").put("getIpURL", "getIP"));
                    break;
                case "/speedtest/garbage":
                    // LibreSpeed's garbage endpoint streams random 1 MB chunks, 4 of them when
                    // ckSize is absent and at most 1024; this stub defaults to 1 chunk, applies no
                    // upper limit, and fills the whole body in one array before sending it.
                    byte[] garbage = new byte[Integer.parseInt(query.getOrDefault("ckSize", "1")) * 1024 * 1024];
                    new Random().nextBytes(garbage);
                    answer = garbage;
                    break;
                case "/speedtest/empty":
                    answer = "";
                    break;
                case "/speedtest/getIP":
                    // LibreSpeed's getIP answers JSON with both processedString and rawIspInfo,
                    // and can look up the ISP; this stub sends only processedString, always the
                    // caller's address with the same fixed suffix and no rawIspInfo key.
                    answer = new JSONObject().put("processedString", ip + " - no ISP info on this server");
                    break;
                case "/speedtest/results/telemetry.php":
                    // LibreSpeed's telemetry endpoint stores the result and answers "id " followed
                    // by that record's id; here the body is only appended to diagnoses, and the id
                    // is that list's new size, so it is shared with /net/diagnosis posts and
                    // counts from 1.
                    diagnoses.add(new String(body, StandardCharsets.UTF_8));
                    answer = "id " + diagnoses.size();
                    break;
                default:
                    answer = files.get(path);
            }
        }
        byte[] response = answer == null ? new byte[0]
                : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, response.length == 0 ? -1 : response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private JSONObject redeem(Map<String, String> request) throws Exception {
        String code = request.get("redemption_code");
        JSONArray codes = data.getJSONObject("redemption").getJSONObject("codes").optJSONArray(request.get("config_id"));
        boolean valid = false;
        for (int i = 0; codes != null && i < codes.length(); i++) {
            valid |= codes.getString(i).equals(code);
        }
        if (!valid) {
            return new JSONObject().put("success", false).put("error_msg", "Invalid redemption code");
        }
        if (!redeemed.add(request.get("config_id") + "/" + code)) {
            return new JSONObject().put("success", false).put("error_msg", "This code has already been redeemed");
        }
        return new JSONObject().put("success", true).put("message", "Redeemed");
    }

    /** Stores the multipart's file part and answers its URL */
    private JSONObject upload(String contentType, byte[] body) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headerStart = text.indexOf(boundary) + boundary.length();
        int headerEnd = text.indexOf("\r\n\r\n", headerStart);
        int end = text.indexOf("\r\n" + boundary, headerEnd);
        if (headerEnd < 0 || end < 0) {
            return new JSONObject().put("error_code", 400).put("error_msg", "No file part");
        }
        String headers = text.substring(headerStart, headerEnd);
        int nameStart = headers.indexOf("filename=\"") + 10;
        String name = headers.substring(nameStart, headers.indexOf('"', nameStart));
        String path = "/files/" + UUID.randomUUID() + "/" + name;
        files.put(path, Arrays.copyOfRange(body, headerEnd + 4, end));
        return new JSONObject().put("file_url", url() + path).put("file_thumbnail_url", url() + path)
                .put("file_url_cn", url() + path).put("file_thumbnail_url_cn", url() + path);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // a malformed pair is left out
            }
        }
        return values;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** Hands each connection to the WebSocket server when it asks for /ws, else to the HTTP server */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                new Thread(() -> route(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] head = new byte[4];
            int got = 0;
            while (got < 4) {
                int read = in.read(head, got, 4 - got);
                if (read < 0) {
                    client.close();
                    return;
                }
                got += read;
            }
            byte[] next = new byte[8];
            int more = in.read(next);
            String start = new String(head, StandardCharsets.US_ASCII) + new String(next, 0, Math.max(more, 0), StandardCharsets.US_ASCII);
            int port = start.startsWith("GET /ws") ? ws.getPort() : http.getAddress().getPort();
            Socket server = new Socket(InetAddress.getByName("127.0.0.1"), port);
            server.getOutputStream().write(head);
            server.getOutputStream().write(next, 0, Math.max(more, 0));
            pipe(in, server.getOutputStream(), server);
            pipe(server.getInputStream(), client.getOutputStream(), client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeWhenDone) {
        new Thread(() -> {
            byte[] buffer = new byte[64 * 1024];
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    out.flush();
                }
            } catch (IOException ignored) {
                // the other side closed
            }
            try {
                closeWhenDone.shutdownOutput();
            } catch (IOException ignored) {
                // already closed
            }
        }).start();
    }

    public static void main(String[] args) throws Exception {
        AicsServer server = new AicsServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println(server.url());
    }
}
