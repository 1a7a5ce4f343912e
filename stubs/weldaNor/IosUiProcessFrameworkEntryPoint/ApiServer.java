// Stand-in for the app's API server (feedback conversation, image upload, client ip, user info, feedback questions):
// a small local HTTP server (JDK com.sun.net.httpserver) on the address set in api.properties, state in memory.
package weldaNor.IosUiProcessFrameworkEntryPoint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * URL layout (base = http://host:port):
 * GET  /feedback?clientId=ID        the client's conversation page (HTML); serving it marks the feedback read
 * POST /feedback/message?clientId=ID a text message (UTF-8 body)
 * POST /feedback/image?clientId=ID   an image message (body: a url from /upload)
 * POST /upload?clientId=ID          multipart/form-data, field "file" -> {"url": "base/img/NAME"}
 * GET  /img/NAME                    the uploaded image
 * GET  /clientIp                    the remote address the server sees
 * GET  /userInfo?clientId=ID        {"clientId": ..., "hasReadFeedback": ..., "messageCount": ...}
 * GET  /questions                   {"key": "question", ...}
 * GET  /question?key=KEY            the question's page (HTML)
 */
final class ApiServer {
    private static ApiServer instance;

    final String base;
    private final HttpServer server;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> imageTypes = new ConcurrentHashMap<>();
    private final Map<String, String[]> questions = new LinkedHashMap<>();

    private static final class Client {
        final List<String[]> messages = new ArrayList<>(); // {"text" | "image", content}
        volatile boolean hasReadFeedback;
    }

    /** The one server of this JVM (class loader), started on first use. */
    static synchronized ApiServer Get() throws IOException {
        if (instance == null) {
            // Started from a daemon thread so that the server's dispatcher thread is a daemon too.
            final Object[] out = new Object[1];
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        out[0] = new ApiServer();
                    } catch (IOException e) {
                        out[0] = e;
                    }
                }
            }, "api-stand-in-start");
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (out[0] instanceof IOException) {
                throw (IOException) out[0];
            }
            instance = (ApiServer) out[0];
        }
        return instance;
    }

    private ApiServer() throws IOException {
        Properties p = new Properties();
        InputStream in = ApiServer.class.getResourceAsStream("api.properties");
        if (in == null) {
            throw new IOException("data file missing: api.properties");
        }
        try {
            p.load(in);
        } finally {
            in.close();
        }
        String host = System.getProperty("fastlemon.api.host", p.getProperty("host", "127.0.0.1")).trim();
        int port = Integer.parseInt(p.getProperty("port", "0").trim());
        for (String line : CoreServers.ReadLines("questions.txt")) {
            String[] q = line.split("\\|", 3);
            questions.put(q[0].trim(), new String[]{q[1].trim(), q[2].trim()});
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    reply(ex, 500, "text/plain", String.valueOf(e.getMessage()));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        base = "http://" + host + ":" + server.getAddress().getPort();
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/clientIp") && method.equals("GET")) {
            reply(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
        } else if (path.equals("/questions") && method.equals("GET")) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, String[]> e : questions.entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(e.getKey())).append(':').append(json(e.getValue()[0]));
            }
            reply(ex, 200, "application/json", sb.append('}').toString());
        } else if (path.equals("/question") && method.equals("GET")) {
            String[] item = questions.get(String.valueOf(q.get("key")));
            if (item == null) {
                reply(ex, 404, "text/plain", "no such question");
                return;
            }
            reply(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset='utf-8'><title>" + html(item[0])
                    + "</title></head><body><h3>" + html(item[0]) + "</h3><p>" + html(item[1]) + "</p></body></html>");
        } else if (path.startsWith("/img/") && method.equals("GET")) {
            String name = path.substring("/img/".length());
            byte[] data = images.get(name);
            if (data == null) {
                reply(ex, 404, "text/plain", "no such image");
                return;
            }
            reply(ex, 200, imageTypes.get(name), data);
        } else {
            String id = q.get("clientId");
            if (id == null || id.isEmpty()) {
                reply(ex, 400, "text/plain", "clientId missing");
                return;
            }
            Client c = client(id);
            if (path.equals("/feedback") && method.equals("GET")) {
                c.hasReadFeedback = true;
                reply(ex, 200, "text/html; charset=utf-8", page(c));
            } else if (path.equals("/userInfo") && method.equals("GET")) {
                int count;
                synchronized (c) {
                    count = c.messages.size();
                }
                reply(ex, 200, "application/json", "{\"clientId\":" + json(id) + ",\"hasReadFeedback\":" + c.hasReadFeedback
                        + ",\"messageCount\":" + count + "}");
            } else if (path.equals("/feedback/message") && method.equals("POST")) {
                String text = new String(body(ex), StandardCharsets.UTF_8);
                if (text.isEmpty()) {
                    reply(ex, 400, "text/plain", "empty message");
                    return;
                }
                synchronized (c) {
                    c.messages.add(new String[]{"text", text});
                }
                reply(ex, 200, "application/json", "{}");
            } else if (path.equals("/feedback/image") && method.equals("POST")) {
                String url = new String(body(ex), StandardCharsets.UTF_8).trim();
                String prefix = base + "/img/";
                if (!url.startsWith(prefix) || !images.containsKey(url.substring(prefix.length()))) {
                    reply(ex, 400, "text/plain", "unknown image: " + url);
                    return;
                }
                synchronized (c) {
                    c.messages.add(new String[]{"image", url});
                }
                reply(ex, 200, "application/json", "{}");
            } else if (path.equals("/upload") && method.equals("POST")) {
                upload(ex);
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
        }
    }

    private Client client(String id) {
        Client c = clients.get(id);
        if (c == null) {
            clients.putIfAbsent(id, new Client());
            c = clients.get(id);
        }
        return c;
    }

    /** multipart/form-data with a part named "file": keeps its bytes, answers {"url": ...}. */
    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            reply(ex, 400, "text/plain", "multipart/form-data expected");
            return;
        }
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        // ISO-8859-1 maps each byte to one char, so indexes in the text are byte offsets.
        String all = new String(body(ex), StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int headStart = all.indexOf("\r\n", pos) + 2;
            int headEnd = all.indexOf("\r\n\r\n", headStart);
            int next = all.indexOf("\r\n" + delim, headEnd);
            if (headStart < 2 || headEnd < 0 || next < 0) break;
            String head = all.substring(headStart, headEnd);
            if (head.matches("(?is).*content-disposition:[^\r\n]*name=\"file\".*")) {
                byte[] data = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                String ext = "";
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)filename=\"[^\"]*?(\\.[a-z0-9]{1,5})\"").matcher(head);
                if (m.find()) ext = m.group(1).toLowerCase();
                java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                String name = UUID.randomUUID().toString() + ext;
                images.put(name, data);
                imageTypes.put(name, t.find() ? t.group(1) : "application/octet-stream");
                reply(ex, 200, "application/json", "{\"url\":" + json(base + "/img/" + name) + "}");
                return;
            }
            pos = next + 2;
        }
        reply(ex, 400, "application/json", "{\"error\":\"no file field\"}");
    }

    private String page(Client c) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset='utf-8'><title>Feedback</title></head><body>");
        synchronized (c) {
            if (c.messages.isEmpty()) {
                sb.append("<p class='empty'>No messages yet.</p>");
            }
            for (String[] m : c.messages) {
                if (m[0].equals("image")) {
                    sb.append("<div class='msg'><img src='").append(html(m[1])).append("' width='200'/></div>");
                } else {
                    sb.append("<div class='msg'>").append(html(m[1])).append("</div>");
                }
            }
        }
        return sb.append("</body></html>").toString();
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type.startsWith("text/html") ? type : type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
