/*
 * Stand-in for the vote server, which can't be had here: a small working server on the JDK's
 * HTTP server that serves the ballot boxes of its data file and stores the ballots sent to it.
 */
package votestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class VoteServer {

    private final HttpServer server;
    private final Map<String, JSONObject> boxes = new HashMap<>();
    private final File votesDir;

    /** Serves the boxes of dataFile on port (0 takes a free one) and keeps ballots in votesDir. */
    public VoteServer(int port, File dataFile, File votesDir) throws IOException, JSONException {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("boxes");
        for (int i = 0; i < list.length(); i++) {
            boxes.put(list.getJSONObject(i).getString("pin"), list.getJSONObject(i));
        }
        this.votesDir = votesDir;
        votesDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                if (ex.getRequestURI().getPath().startsWith("/ballotbox/")) {
                    ballotBox(ex);
                } else {
                    status(ex);
                }
            } catch (JSONException e) {
                ex.sendResponseHeaders(400, -1);
                ex.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The ballots stored for a box, or null when none came. */
    public String storedVotes(String pin) throws IOException {
        File f = new File(votesDir, pin + ".csv");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    private void status(HttpExchange ex) throws IOException, JSONException {
        JSONObject status = new JSONObject()
                .put("database", String.valueOf(!boxes.isEmpty()))
                .put("filesystem", String.valueOf(votesDir.isDirectory() && votesDir.canWrite()));
        reply(ex, 200, new JSONObject().put("status", status));
    }

    private void ballotBox(HttpExchange ex) throws IOException, JSONException {
        String[] path = ex.getRequestURI().getPath().substring("/ballotbox/".length()).split("/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject box = boxes.get(path[0]);
        if (!"POST".equals(ex.getRequestMethod()) || box == null) {
            reply(ex, 500, new JSONObject().put("message", "Urna não encontrada"));
        } else if (path.length == 1) {
            String passphrase = form(body).get("passphrase");
            if (box.getString("passphrase").equals(passphrase)) {
                reply(ex, 200, box.getJSONObject("box"));
            } else {
                reply(ex, 403, new JSONObject().put("message", "Senha da urna não confere!"));
            }
        } else {
            JSONObject sent = new JSONObject(body);
            String votes = sent.getString("votes");
            String key = box.getString("passphrase");
            if (!hmac(key, votes).equals(sent.optString("hash"))) {
                reply(ex, 403, new JSONObject().put("message", "Assinatura dos votos não confere!"));
            } else {
                File f = new File(votesDir, path[0] + ".csv");
                Files.write(f.toPath(), votes.getBytes(StandardCharsets.UTF_8));
                reply(ex, 200, new JSONObject().put("hash", hmac(key, storedVotes(path[0]))));
            }
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Arguments: port [data file] [votes folder]. */
    public static void main(String[] args) throws IOException, JSONException {
        VoteServer s = new VoteServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/boxes.json"),
                new File(args.length > 2 ? args[2] : "target/stub-votes"));
        System.out.println("Vote server stand-in on http://127.0.0.1:" + s.getPort());
    }
}
