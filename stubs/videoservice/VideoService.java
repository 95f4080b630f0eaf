// Stand-in for the app's SOAP video service (a server that can't be had here). It answers
// GetCategoryList and GetVideoList(CATEGORY_ID) from videos.tsv beside this file (an unknown
// category's reply holds no NewDataSet), serves the images that the data names, and also takes the
// ad SDK's event uploads at /adevents. Loopback only.
package videoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoService {

    static final File DIR = new File("stubs/videoservice");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", VideoService::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/") && !path.contains("..")) {
                File image = new File(DIR, path.substring(1));
                reply(exchange, image.isFile() ? 200 : 404, "image/png", image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
            } else if (path.equals("/adevents")) {
                reply(exchange, 200, "application/json", adEventResults(read(exchange)).getBytes("UTF-8"));
            } else {
                soap(exchange, read(exchange));
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void soap(HttpExchange exchange, String body) throws IOException {
        Matcher method = Pattern.compile("<(?:\\w+:)?(GetCategoryList|GetVideoList)[\\s/>]").matcher(body);
        if (!method.find()) {
            reply(exchange, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>Unknown method</faultstring></soap:Fault>").getBytes("UTF-8"));
            return;
        }
        String name = method.group(1);
        Matcher id = Pattern.compile("<(?:\\w+:)?CATEGORY_ID>([^<]*)<").matcher(body);
        String categoryId = id.find() ? id.group(1).trim() : null;
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        StringBuilder rows = new StringBuilder();
        boolean known = name.equals("GetCategoryList");
        for (String line : Files.readAllLines(new File(DIR, "videos.tsv").toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            known |= f[0].equals("C") && f[1].equals(categoryId);
            if (name.equals("GetCategoryList") && f[0].equals("C")) {
                rows.append("<Table>").append(field("CATEGORY_ID", f[1])).append(field("CATEGORY", f[2]))
                        .append(field("CATEGORYIMAGE", base + f[3])).append("</Table>");
            } else if (name.equals("GetVideoList") && f[0].equals("V") && f[1].equals(categoryId)) {
                rows.append("<Table>").append(field("SEQNO", f[2])).append(field("DISPLAYNAME", f[3]))
                        .append(field("FILEPATH", base + f[4])).append(field("IMAGEPATH", base + f[5])).append("</Table>");
            }
        }
        reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"http://tempuri.org/\"><"
                + name + "Result>" + (known ? "<NewDataSet>" + rows + "</NewDataSet>" : "") + "</" + name + "Result></" + name + "Response>").getBytes("UTF-8"));
    }

    /**
     * One {"id", "code"} per posted event: 1 when the batch holds the event's token, 1000 (rejected)
     * when it does not.
     */
    private static String adEventResults(String form) throws Exception {
        String payload = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("payload=")) {
                payload = URLDecoder.decode(pair.substring(8), "UTF-8");
            }
        }
        JSONObject batch = new JSONObject(payload);
        JSONObject tokens = batch.optJSONObject("tokens");
        JSONArray events = batch.getJSONArray("events");
        JSONArray results = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            boolean known = tokens != null && tokens.has(event.optString("token_id"));
            results.put(new JSONObject().put("id", event.optString("id")).put("code", known ? 1 : 1000));
        }
        return results.toString();
    }

    private static String field(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
