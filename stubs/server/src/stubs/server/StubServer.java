/*
 * Stand-in for the vendor's server (stubs/server): not the vendor's code. A small REST server on
 * the JDK's own HttpServer that answers the app's API calls and serves the files its answers point
 * to, from the data in stubs/server/data. Written from the app's callers.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server. Answers are {"status","message","data"} (paged ones add "hasNextPage"),
 * status 2000 on success, 4000 when the request lacks what the endpoint needs and 4004 when it
 * names something the data does not hold. Every URL in an answer points back at this server.
 * Uploads, feedback, connection reports and per-printer choices live as long as the server.
 *
 * <pre>
 *     StubServer server = new StubServer().start(0);   // any free port
 *     ServerRepository.HOST_MAIN = server.getHost();   // "http://127.0.0.1:PORT"
 *     ...
 *     server.stop();
 * </pre>
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    public static final int OK = 2000;
    public static final int BAD_REQUEST = 4000;
    public static final int NOT_FOUND = 4004;

    private static final String API = "/material/v1/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /** The folders of the data folder that /files/ serves, besides the uploads. */
    private static final Set<String> SERVED = Set.of("templates", "thumbs", "icons", "industries",
            "fonts", "app", "firmware");

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Catalog mCatalog;
    private final Map<String, Endpoint> mGets = new HashMap<>();
    private final Map<String, Endpoint> mPosts = new HashMap<>();

    private final Map<String, Set<Long>> mUserIndustries = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> mDownloads = new ConcurrentHashMap<>();
    private final Map<Long, AtomicInteger> mClicks = new ConcurrentHashMap<>();
    private final List<Map<String, String>> mFeedback = new ArrayList<>();
    private final List<Map<String, String>> mConnections = new ArrayList<>();
    private final AtomicInteger mUploadCount = new AtomicInteger();

    private HttpServer mServer;
    private ExecutorService mExecutor;
    private File mUploadDir;

    private interface Endpoint {
        JsonObject answer(Request r) throws IOException;
    }

    /**
     * A request the endpoint cannot serve; its status and message become the answer.
     */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Uses the data folder named by the system property "stubs.server.data", by default
     * stubs/server/data under the working directory (the project root for Maven).
     */
    public StubServer() throws IOException {
        this(new File(System.getProperty("stubs.server.data", "stubs/server/data")));
    }

    public StubServer(File dataDir) throws IOException {
        mCatalog = new Catalog(dataDir);

        mGets.put(API + "listIndustry", this::listIndustry);
        mGets.put(API + "listTemplateGroupByUser", this::listTemplateGroupByUser);
        mGets.put(API + "queryTemplateByGroupId", this::queryTemplateByGroupId);
        mGets.put(API + "queryAllTemplateGroup", this::queryAllTemplateGroup);
        mGets.put(API + "listHotPropertyValue", this::listHotPropertyValue);
        mGets.put(API + "matchSearchKeyWord", this::matchSearchKeyWord);
        mPosts.put(API + "search", this::search);
        mGets.put(API + "listSearchProperty", r -> ok(mGson.toJsonTree(mCatalog.properties)));
        mPosts.put(API + "uploadIndustryCollectionFile", this::upload);
        mPosts.put(API + "saveIndustryInfo", this::saveIndustryInfo);
        mGets.put(API + "listTypefaceWithGroup", this::listTypefaceWithGroup);
        mGets.put(API + "queryAllFacialGroup", this::queryAllFacialGroup);
        mGets.put(API + "queryFacialByGroupId", this::queryFacialByGroupId);
        mPosts.put(API + "saveUserIndustry", this::saveUserIndustry);
        mGets.put(API + "queryUserIndustry", this::queryUserIndustry);
        mPosts.put(API + "downloadTemplate", r -> markDownload(r, true));
        mPosts.put(API + "deleteDownloadTemplate", r -> markDownload(r, false));
        mGets.put(API + "template/click", this::templateClick);
        mGets.put("/user/v1/appInfo", this::appInfo);
        mGets.put("/product/v1/firmwareInfo", this::firmwareInfo);
        mPosts.put("/endPoint/v1/connecting", this::connecting);
    }

    /**
     * Listens on 127.0.0.1:18080.
     */
    public StubServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    /**
     * Listens on 127.0.0.1 at the port; 0 takes any free port (see getHost).
     */
    public synchronized StubServer start(int port) throws IOException {
        if (mServer != null) {
            throw new IllegalStateException("already started");
        }
        mUploadDir = Files.createTempDirectory("stub-server-uploads").toFile();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
        return this;
    }

    /**
     * Stops listening and removes the stored uploads. Safe to call twice.
     */
    public synchronized void stop() {
        if (mServer == null) {
            return;
        }
        mServer.stop(0);
        mExecutor.shutdownNow();
        mServer = null;
        File[] files = mUploadDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        mUploadDir.delete();
    }

    /**
     * The server's address as the app takes it for HOST_MAIN: scheme, host and port, no slash.
     */
    public synchronized String getHost() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    /**
     * Runs the server alone on the port given as argument or as system property
     * "stubs.server.port" (default 18080). Stops on Ctrl-C.
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0]
                : System.getProperty("stubs.server.port", String.valueOf(DEFAULT_PORT)));
        StubServer server = new StubServer().start(port);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("Stand-in server listening at " + server.getHost()
                + " (data: " + server.mCatalog.dir.getAbsolutePath() + "). Ctrl-C stops it.");
        stopped.await();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            if (path.equals("/product/v1/tutorial")) {
                tutorial(exchange, Request.read(exchange));
                return;
            }
            Endpoint endpoint = method.equals("GET") ? mGets.get(path)
                    : method.equals("POST") ? mPosts.get(path) : null;
            if (endpoint == null) {
                boolean known = mGets.containsKey(path) || mPosts.containsKey(path);
                sendText(exchange, known ? 405 : 404, known ? "method not allowed" : "not found");
                return;
            }
            JsonObject answer;
            try {
                answer = endpoint.answer(Request.read(exchange));
            } catch (Refusal refusal) {
                answer = result(refusal.status, refusal.getMessage(), JsonNull.INSTANCE);
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            sendText(exchange, 500, "server error: " + e);
        } finally {
            exchange.close();
        }
    }

    private JsonObject result(int status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }

    private JsonObject ok(JsonElement data) {
        return result(OK, "success", data);
    }

    private static String require(Request r, String name) {
        String value = r.given(name);
        if (value == null) {
            throw new Refusal(BAD_REQUEST, "missing " + name);
        }
        return value;
    }

    private static long requireLong(Request r, String name) {
        String value = require(r, name);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Refusal(BAD_REQUEST, name + " is not a number: " + value);
        }
    }

    private String url(String relative) {
        return getHost() + "/files/" + relative;
    }

    // ---------------------------------------------------------------- templates

    private JsonObject industry(long id, String name, long parentId, String icon) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("parentId", parentId);
        if (icon != null) {
            o.addProperty("url", url(icon));
        }
        return o;
    }

    private JsonObject listIndustry(Request r) {
        JsonArray list = new JsonArray();
        for (Catalog.Industry i : mCatalog.industries) {
            list.add(industry(i.id, i.name, 0, i.icon));
        }
        return ok(list);
    }

    /**
     * Every template group; those under the industries this printer saved come first.
     */
    private JsonObject listTemplateGroupByUser(Request r) {
        Set<Long> chosen = userIndustries(r.given("sn"));
        JsonArray first = new JsonArray();
        JsonArray rest = new JsonArray();
        for (Catalog.Group g : mCatalog.groups) {
            (chosen.contains(g.parentId) ? first : rest).add(industry(g.id, g.name, g.parentId, null));
        }
        first.addAll(rest);
        return ok(first);
    }

    private JsonObject queryAllTemplateGroup(Request r) {
        JsonArray list = new JsonArray();
        for (Catalog.Group g : mCatalog.groups) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject queryTemplateByGroupId(Request r) {
        long groupId = requireLong(r, "materialGroupId");
        if (mCatalog.group(groupId) == null) {
            throw new Refusal(NOT_FOUND, "no template group " + groupId);
        }
        return ok(templets(mCatalog.templatesOf(groupId), r.given("sn")));
    }

    private JsonArray templets(List<Catalog.Template> templates, String sn) {
        Set<Long> downloaded = sn == null ? Set.of() : mDownloads.getOrDefault(sn, Set.of());
        JsonArray list = new JsonArray();
        for (Catalog.Template t : templates) {
            JsonObject o = new JsonObject();
            o.addProperty("templateId", t.id);
            o.addProperty("templateName", t.name);
            o.addProperty("templateUrl", url(t.file()));
            o.addProperty("thumbUrl", url(t.thumb()));
            o.addProperty("width", String.valueOf(t.width));
            o.addProperty("height", String.valueOf(t.height));
            o.addProperty("printDirection", String.valueOf(t.printDirection));
            o.addProperty("createDatetime", t.createDatetime);
            o.addProperty("isDownLoaded", downloaded.contains(t.id));
            list.add(o);
        }
        return list;
    }

    /**
     * Pages count from 1; a page number below 1 reads as the first page.
     */
    private JsonObject page(JsonArray all, int pageNum, int pageSize) {
        int from = (Math.max(pageNum, 1) - 1) * pageSize;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            page.add(all.get(i));
        }
        JsonObject answer = ok(page);
        answer.addProperty("hasNextPage", from + pageSize < all.size());
        return answer;
    }

    private static int pageSize(Request r) {
        long size = requireLong(r, "pageSize");
        if (size < 1) {
            throw new Refusal(BAD_REQUEST, "pageSize must be at least 1");
        }
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    private JsonObject listHotPropertyValue(Request r) {
        int size = pageSize(r);
        int num = (int) requireLong(r, "pageNum");
        JsonArray all = new JsonArray();
        for (String word : mCatalog.hotWords) {
            JsonObject o = new JsonObject();
            o.addProperty("value", word);
            all.add(o);
        }
        return page(all, num, size);
    }

    private JsonObject matchSearchKeyWord(Request r) {
        String text = require(r, "keyWord");
        return ok(mGson.toJsonTree(mCatalog.suggest(text, 10)));
    }

    /**
     * Form: keyword (may be empty), pageNum, pageSize and optionally valueIdsStr, a JSON array of
     * property value ids such as [5,9].
     */
    private JsonObject search(Request r) {
        String keyword = r.param("keyword");
        if (keyword == null) {
            throw new Refusal(BAD_REQUEST, "missing keyword");
        }
        int size = pageSize(r);
        int num = (int) requireLong(r, "pageNum");
        Set<Long> valueIds = new LinkedHashSet<>();
        String ids = r.given("valueIdsStr");
        if (ids != null) {
            try {
                for (JsonElement id : new JsonParser().parse(ids).getAsJsonArray()) {
                    valueIds.add(id.getAsLong());
                }
            } catch (RuntimeException e) {
                throw new Refusal(BAD_REQUEST, "valueIdsStr is not a list of ids: " + ids);
            }
        }
        return page(templets(mCatalog.search(keyword, valueIds), r.given("sn")), num, size);
    }

    private JsonObject markDownload(Request r, boolean downloaded) {
        String sn = require(r, "sn");
        long id = requireLong(r, "materialId");
        if (mCatalog.template(id) == null) {
            throw new Refusal(NOT_FOUND, "no template " + id);
        }
        Set<Long> set = mDownloads.computeIfAbsent(sn, k -> ConcurrentHashMap.newKeySet());
        if (downloaded) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return ok(new JsonPrimitive(String.valueOf(id)));
    }

    private JsonObject templateClick(Request r) {
        long id = requireLong(r, "id");
        if (mCatalog.template(id) == null) {
            throw new Refusal(NOT_FOUND, "no template " + id);
        }
        int count = mClicks.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
        return ok(new JsonPrimitive(String.valueOf(count)));
    }

    // ---------------------------------------------------------------- industries of a printer

    private Set<Long> userIndustries(String sn) {
        return sn == null ? Set.of() : mUserIndustries.getOrDefault(sn, Set.of());
    }

    /**
     * Form: sn and materialGroupIdListStr, a JSON array of industry ids (as text or numbers).
     */
    private JsonObject saveUserIndustry(Request r) {
        String sn = require(r, "sn");
        String ids = require(r, "materialGroupIdListStr");
        Set<Long> chosen = new LinkedHashSet<>();
        try {
            for (JsonElement id : new JsonParser().parse(ids).getAsJsonArray()) {
                chosen.add(Long.parseLong(id.getAsString()));
            }
        } catch (RuntimeException e) {
            throw new Refusal(BAD_REQUEST, "materialGroupIdListStr is not a list of ids: " + ids);
        }
        mUserIndustries.put(sn, chosen);
        return ok(new JsonPrimitive(String.valueOf(chosen.size())));
    }

    private JsonObject queryUserIndustry(Request r) {
        Set<Long> chosen = userIndustries(require(r, "sn"));
        JsonArray list = new JsonArray();
        for (Catalog.Industry i : mCatalog.industries) {
            if (chosen.contains(i.id)) {
                list.add(industry(i.id, i.name, 0, i.icon));
            }
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- feedback

    /**
     * Stores each file part and answers their URLs as one JSON string, e.g. "[\"http://…\"]".
     */
    private JsonObject upload(Request r) throws IOException {
        JsonArray urls = new JsonArray();
        for (Request.Part part : r.parts()) {
            String safe = new File(part.fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
            String name = mUploadCount.incrementAndGet() + "-" + (safe.isEmpty() ? "file" : safe);
            Files.write(new File(mUploadDir, name).toPath(), part.data);
            urls.add(url("uploads/" + name));
        }
        if (urls.size() == 0) {
            throw new Refusal(BAD_REQUEST, "missing files");
        }
        return ok(new JsonPrimitive(mGson.toJson(urls)));
    }

    /**
     * Form: email, suggestion, which_Industry, and url_List_Json (the uploaded pictures, comma
     * separated, or absent).
     */
    private JsonObject saveIndustryInfo(Request r) {
        String email = require(r, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(BAD_REQUEST, "not an email address: " + email);
        }
        Map<String, String> entry = new HashMap<>();
        entry.put("email", email);
        entry.put("suggestion", require(r, "suggestion"));
        entry.put("industry", require(r, "which_Industry"));
        String urls = r.given("url_List_Json");
        entry.put("pictures", urls == null ? "" : urls);
        synchronized (mFeedback) {
            mFeedback.add(entry);
            return ok(new JsonPrimitive(String.valueOf(mFeedback.size())));
        }
    }

    // ---------------------------------------------------------------- fonts and icons

    private JsonObject listTypefaceWithGroup(Request r) {
        JsonArray list = new JsonArray();
        for (Catalog.FontGroup g : mCatalog.fonts) {
            JsonObject group = new JsonObject();
            group.addProperty("typefaceGroupId", g.typefaceGroupId);
            group.addProperty("typefaceGroupName", g.typefaceGroupName);
            JsonArray fonts = new JsonArray();
            for (Catalog.Font f : g.typefaceList) {
                JsonObject font = new JsonObject();
                font.addProperty("typefaceId", f.typefaceId);
                font.addProperty("typefaceName", f.typefaceName);
                font.addProperty("typefaceUrl", url(f.file));
                fonts.add(font);
            }
            group.add("typefaceList", fonts);
            list.add(group);
        }
        return ok(list);
    }

    private JsonObject queryAllFacialGroup(Request r) {
        JsonArray list = new JsonArray();
        for (Catalog.IconGroup g : mCatalog.icons) {
            JsonObject group = new JsonObject();
            group.addProperty("id", g.id);
            group.addProperty("name", g.name);
            JsonArray children = new JsonArray();
            for (Catalog.IconGroup c : g.list) {
                JsonObject child = new JsonObject();
                child.addProperty("id", c.id);
                child.addProperty("name", c.name);
                child.add("list", new JsonArray());
                children.add(child);
            }
            group.add("list", children);
            list.add(group);
        }
        return ok(list);
    }

    private JsonObject queryFacialByGroupId(Request r) {
        long id = requireLong(r, "materialGroupId");
        Catalog.IconGroup group = mCatalog.iconGroup(id);
        if (group == null) {
            throw new Refusal(NOT_FOUND, "no icon group " + id);
        }
        JsonArray list = new JsonArray();
        for (String icon : group.icons) {
            JsonObject o = new JsonObject();
            o.addProperty("id", icon);
            o.addProperty("url", url(group.iconFile(icon)));
            list.add(o);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- versions and printers

    /**
     * Compares the app's versionCode header with the newest release.
     */
    private JsonObject appInfo(Request r) throws IOException {
        String current = r.header("versionCode");
        if (current == null || current.trim().isEmpty()) {
            throw new Refusal(BAD_REQUEST, "missing versionCode header");
        }
        Catalog.AppInfo app = mCatalog.app;
        Catalog.Release newest = Catalog.newest(app.versions);
        if (newest == null) {
            throw new Refusal(NOT_FOUND, "no release");
        }
        boolean update = Catalog.compareVersions(newest.version, current) > 0;
        JsonObject o = new JsonObject();
        o.addProperty("appId", app.appId);
        o.addProperty("appName", app.appName);
        o.addProperty("appVersionId", newest.appVersionId);
        o.addProperty("appVersionStatus", newest.status);
        o.addProperty("createDatetime", newest.createDatetime);
        o.addProperty("firmwareVersion", newest.firmwareVersion);
        o.addProperty("isForce", update && Catalog.forcedAfter(app.versions, current));
        o.addProperty("isUpdate", update);
        o.addProperty("newVersion", newest.version);
        o.addProperty("platform", app.platform);
        o.addProperty("updateDatetime", newest.updateDatetime);
        o.addProperty("updateLog", newest.updateLog);
        if (newest.file != null) {
            File file = mCatalog.file(newest.file);
            o.addProperty("newMd5", md5(file));
            o.addProperty("targetSize", String.valueOf(file.length()));
            o.addProperty("url", url(newest.file));
        }
        return ok(o);
    }

    /**
     * Compares the printer's firmwareVersion parameter with the newest firmware.
     */
    private JsonObject firmwareInfo(Request r) throws IOException {
        String current = require(r, "firmwareVersion");
        List<Catalog.Release> versions = mCatalog.firmware.versions;
        Catalog.Release newest = Catalog.newest(versions);
        if (newest == null) {
            throw new Refusal(NOT_FOUND, "no firmware");
        }
        boolean update = Catalog.compareVersions(newest.version, current) > 0;
        JsonObject o = new JsonObject();
        o.addProperty("isForce", update && Catalog.forcedAfter(versions, current));
        o.addProperty("isUpdate", update);
        if (newest.file != null) {
            o.addProperty("md5", md5(mCatalog.file(newest.file)));
            o.addProperty("url", url(newest.file));
        }
        return ok(o);
    }

    /**
     * A printer connected or disconnected: the form names it by sn; the other fields (device, ua,
     * mac, versions, state) are kept as sent.
     */
    private JsonObject connecting(Request r) {
        String sn = require(r, "sn");
        Map<String, String> report = new HashMap<>();
        report.put("sn", sn);
        for (String key : new String[]{"device", "ua", "mac", "versionCode", "versionName",
                "firmwareVersion", "isConnect"}) {
            String value = r.given(key);
            if (value != null) {
                report.put(key, value);
            }
        }
        synchronized (mConnections) {
            mConnections.add(report);
            return ok(new JsonPrimitive(String.valueOf(mConnections.size())));
        }
    }

    /**
     * A small HTML page; it names the printer when the app sends its sn.
     */
    private void tutorial(HttpExchange exchange, Request r) throws IOException {
        String sn = r.given("sn");
        String lang = r.header("lang");
        String html = "<!DOCTYPE html>\n<html lang=\"" + escape(lang == null ? "en" : lang) + "\">"
                + "<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Tutorial</title></head><body>\n<h1>Tutorial</h1>\n"
                + (sn == null ? "" : "<p>Printer: " + escape(sn) + "</p>\n")
                + "<ol>\n<li>Turn the printer on and connect to it from the app.</li>\n"
                + "<li>Make a new label, or open a template from the template library.</li>\n"
                + "<li>Add text, codes, lines and icons; set their properties below the label.</li>\n"
                + "<li>Preview the label and print it.</li>\n</ol>\n</body></html>\n";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- files

    /**
     * GET or HEAD of a data file or an upload, with one byte range when asked ("Range:
     * bytes=a-b").
     */
    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        String method = exchange.getRequestMethod();
        if (!method.equals("GET") && !method.equals("HEAD")) {
            sendText(exchange, 405, "method not allowed");
            return;
        }
        int slash = relative.indexOf('/');
        String top = slash < 0 ? "" : relative.substring(0, slash);
        File base = top.equals("uploads") ? mUploadDir
                : SERVED.contains(top) ? mCatalog.file(top) : null;
        File file = base == null ? null : new File(base, relative.substring(slash + 1));
        if (file == null || !file.isFile()
                || !file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            sendText(exchange, 404, "not found");
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(to, Long.parseLong(m.group(2)));
                }
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                sendText(exchange, 416, "range not satisfiable");
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if (method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".ttf")) return "font/ttf";
        if (lower.endsWith(".otf")) return "font/otf";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (lower.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
