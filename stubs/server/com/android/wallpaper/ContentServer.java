// Stands in for the app's content server: app config, paged image list, how-to-draw categories, files, pack zips, photo set.
package com.android.wallpaper;

import android.content.Context;

import com.android.utils.AppUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves, on 127.0.0.1, answers computed from stubs/server/content:
 * config.json (with {base} replaced by the base URL), POST list (start, count over images/),
 * categories?app=KEY (folders of KEY/), photoset (files of photoset/), packs/NAME.zip (zipped
 * from packs/NAME/), any other file by path; 404 for what does not exist.
 */
public class ContentServer {

    public static final File CONTENT = new File("stubs/server/content");

    private final HttpServer server;

    /** port 0 takes a free port. */
    public ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sets the app's "server_url" pref to this server. */
    public void pointAt(Context context) {
        AppUtils.putStringPref(context, "server_url", baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = params(exchange);
        String type = "application/json";
        byte[] body;
        if (path.equals("config.json")) {
            body = text(new String(Files.readAllBytes(new File(CONTENT, path).toPath()), StandardCharsets.UTF_8)
                    .replace("{base}", baseUrl()));
        } else if (path.equals("list")) {
            body = list(Integer.parseInt(params.getOrDefault("start", "0")), Integer.parseInt(params.getOrDefault("count", "6")));
        } else if (path.equals("categories")) {
            body = categories(params.getOrDefault("app", ""));
        } else if (path.equals("photoset")) {
            body = photoSet();
        } else if (path.startsWith("packs/") && path.endsWith(".zip")) {
            type = "application/zip";
            body = zip(new File(CONTENT, path.substring(0, path.length() - 4)));
        } else {
            File file = new File(CONTENT, path);
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
    }

    /** The query and a form-encoded body, as one map. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** TattooListResponse: statuscode 1 with the items from start, 0 with none past the end. */
    private static byte[] list(int start, int count) {
        File[] images = sorted(new File(CONTENT, "images"));
        List<Object> data = new ArrayList<>();
        for (int i = start; i < Math.min(images.length, start + count); i++) {
            String fileName = images[i].getName();
            String name = fileName.substring(0, fileName.lastIndexOf('.'));
            data.add(map("id", "" + (i + 1), "name", name, "title",
                    Character.toUpperCase(name.charAt(0)) + name.substring(1), "file_name", fileName));
        }
        return json(map("statuscode", data.isEmpty() ? 0 : 1, "total_count", "" + images.length, "data", data));
    }

    /** CategoryResponse: one category per folder "<level>-<Name>", with thumb.png and the other images as steps. */
    private static byte[] categories(String app) {
        File dir = new File(CONTENT, app);
        if (app.isEmpty() || !dir.isDirectory()) {
            return null;
        }
        List<Object> categories = new ArrayList<>();
        for (File folder : sorted(dir)) {
            List<String> steps = new ArrayList<>();
            for (File step : sorted(folder)) {
                if (!step.getName().equals("thumb.png")) {
                    steps.add(step.getName());
                }
            }
            categories.add(map("name", folder.getName(), "category", app, "type", "draw",
                    "sub_dir", map("thumb", "thumb.png", "images", steps)));
        }
        return json(map("statuscode", 1, "data", map("categories", categories)));
    }

    /** PhotoSetResponse: every file of photoset/ as url_m and url_o. */
    private byte[] photoSet() {
        File[] files = sorted(new File(CONTENT, "photoset"));
        List<Object> photos = new ArrayList<>();
        for (File file : files) {
            String url = baseUrl() + "photoset/" + file.getName();
            photos.add(map("url_m", url, "url_o", url));
        }
        return json(map("photoset", map("total", files.length, "pages", "1", "photo", photos), "stat", "ok"));
    }

    /** The folder's files, zipped under their paths inside it; null when there is no such folder. */
    private static byte[] zip(File dir) throws IOException {
        if (!dir.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addFiles(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException {
        for (File file : sorted(dir)) {
            if (file.isDirectory()) {
                addFiles(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static byte[] json(Object value) {
        return text(new Gson().toJson(value));
    }

    private static byte[] text(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /** By hand (README): mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.android.wallpaper.ContentServer [-Dexec.args=PORT] */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Content server at " + server.baseUrl());
    }
}
