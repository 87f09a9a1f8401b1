// Stand-in for the mod site, which cannot be reached from here: a small server (JDK HttpServer)
// serving the feed, the ads, the counter, the pages, the images and the files from site.json.
// The code's fixed hosts reach it through stubs/hosts (-Djdk.net.hosts.file), on 127.0.0.2:80.
package modsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ModSite {
    private static final String UPLOADS = "http://www.modsite.example/wp-content/uploads/";
    private static final String FILES = "http://dl.modsite.example/";
    private static HttpServer server;
    private static JSONObject data;
    /** What the site serves under /wp-content/uploads/, on dl.modsite.example and under /addon/. */
    private static final Set<String> images = new HashSet<>(), modFiles = new HashSet<>(), addonFiles = new HashSet<>();

    /** Starts the server once per JVM; a server already on the port is taken as this one. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/site/site.json")), StandardCharsets.UTF_8));
        JSONArray articles = data.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject a = articles.getJSONObject(i);
            images.add(a.getString("image"));
            if (a.has("behavior")) {
                addonFiles.add(a.getString("behavior"));
                addonFiles.add(a.getString("resource"));
            }
            JSONArray versions = a.optJSONArray("versions");
            for (int j = 0; versions != null && j < versions.length(); j++) {
                JSONObject v = versions.getJSONObject(j);
                modFiles.add(v.optString("modpkg"));
                modFiles.add(v.getString("url_texture_pack"));
                modFiles.add(v.getString("resource_pack").replace(FILES, ""));
                for (int k = 0; k < v.getJSONArray("scripts").length(); k++) {
                    modFiles.add(v.getJSONArray("scripts").getString(k));
                }
            }
        }
        for (int i = 0; i < data.getJSONArray("ads").length(); i++) {
            images.add(data.getJSONArray("ads").getJSONObject(i).getString("thumbnail").replace(UPLOADS, ""));
        }
        modFiles.remove("");
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", ModSite::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        try {
            if (host.equals("www.modsite.example") || host.equals("www.mods-site.example")) {
                if (path.equals("/api/posts")) {
                    send(exchange, "application/json", feed());
                } else if (path.equals("/api/ads")) {
                    send(exchange, "application/json", new JSONObject().put("posts", data.getJSONArray("ads")).toString());
                } else if (path.equals("/api/counter") && exchange.getRequestMethod().equals("POST")) {
                    count(form(exchange));
                    send(exchange, "text/plain", "ok");
                } else if (path.startsWith("/wp-content/uploads/") && images.contains(path.substring(20))) {
                    // Every listed image gets the app's launcher icon here, whatever its path,
                    // unlike the site, which serves each image's own picture.
                    send(exchange, "image/png", Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png")));
                } else {
                    notFound(exchange);
                }
            } else if (host.equals("addons.modsite.example") && article(path.substring(1)) != null) {
                JSONObject article = article(path.substring(1));
                send(exchange, "text/html; charset=UTF-8", "<h1>" + article.getString("title") + "</h1>" + article.getString("page"));
            } else if (host.equals("dl.modsite.example") && modFiles.contains(path.substring(1))) {
                send(exchange, "application/octet-stream", file(path));
            } else if (host.equals("files.modsite-cdn.example") && path.startsWith("/addon/") && addonFiles.contains(path.substring(7))) {
                send(exchange, "application/octet-stream", file(path));
            } else {
                notFound(exchange);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The feed in the form the app parses; a mod's versions travel as one JSON string. */
    private static synchronized String feed() throws Exception {
        JSONArray posts = new JSONArray();
        JSONArray articles = data.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject a = articles.getJSONObject(i);
            JSONObject post = new JSONObject()
                    .put("id", a.getString("id")).put("tt", a.getString("title"))
                    .put("dl", String.valueOf(a.getInt("downloads"))).put("li", String.valueOf(a.getInt("likes")))
                    .put("cp", a.getString("version")).put("au", a.getString("author")).put("tn", a.getString("image"));
            if (a.has("behavior")) {
                post.put("be", a.getString("behavior")).put("re", a.getString("resource"));
            }
            JSONArray versions = new JSONArray();
            JSONArray given = a.optJSONArray("versions");
            for (int j = 0; given != null && j < given.length(); j++) {
                JSONObject v = given.getJSONObject(j);
                JSONArray scripts = new JSONArray();
                for (int k = 0; k < v.getJSONArray("scripts").length(); k++) {
                    scripts.put(new JSONObject().put("js_link", v.getJSONArray("scripts").getString(k)));
                }
                JSONObject version = new JSONObject().put("mcpe_version", v.getString("mcpe_version"))
                        .put("mod_version", v.getString("mod_version")).put("url_texture_pack", v.getString("url_texture_pack"))
                        .put("resource_pack", v.getString("resource_pack")).put("list_url_js", scripts);
                if (v.has("modpkg")) {
                    version.put("modpkg", v.getString("modpkg"));
                }
                versions.put(version);
            }
            post.put("fm", given == null ? "" : versions.toString());
            JSONArray tags = new JSONArray();
            for (int j = 0; a.has("tags") && j < a.getJSONArray("tags").length(); j++) {
                tags.put(new JSONObject().put("tt", a.getJSONArray("tags").getString(j)));
            }
            posts.put(a.has("tags") ? post.put("ta", tags) : post);
        }
        return new JSONObject().put("posts", posts).toString();
    }

    /** type 1 counts a download, type 2 a like. */
    private static synchronized void count(Map<String, String> form) throws Exception {
        JSONObject article = article(form.get("id"));
        String field = "1".equals(form.get("type")) ? "downloads" : "2".equals(form.get("type")) ? "likes" : null;
        if (article != null && field != null) {
            article.put(field, article.getInt(field) + 1);
        }
    }

    private static JSONObject article(String id) throws Exception {
        JSONArray articles = data.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getString("id").equals(id)) {
                return articles.getJSONObject(i);
            }
        }
        return null;
    }

    /** A pack is a zip holding a folder named after it with a manifest; a script is text. */
    private static byte[] file(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.endsWith(".zip") && !name.endsWith(".mcpack")) {
            // A script is a generated one-line print of its own name, not the site's script.
            return ("// " + name + "\nprint(\"" + name + " loaded\");\n").getBytes(StandardCharsets.UTF_8);
        }
        // A pack is built per request with only a folder and a two-field manifest. Packs on the
        // site carry their actual content.
        String folder = name.substring(0, name.lastIndexOf('.'));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/"));
            zip.putNextEntry(new ZipEntry(folder + "/manifest.json"));
            zip.write(("{\"format_version\": 1, \"header\": {\"name\": \"" + folder + "\"}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
