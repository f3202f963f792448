/*
 * Stand-in for the app's backend server, which does not exist here.
 *
 * A small working replacement built on the JDK's com.sun.net.httpserver and Gson. It keeps all of
 * its state in memory, takes its reference lists from seed.json, and speaks the app's wire protocol:
 *   POST /service      form fields command, platform, data (JSON); uploads carry command and data in
 *                      the query string and the files as multipart parts. A POST without a command
 *                      is the address lookup and answers MyAddress.
 *                      Replies are {statusCode, msg, data} with data always a JSON object.
 *   GET  /files/<name> files uploaded through uploadFile, uploadHeadImg, sendFeedBack, publishTopic
 *   GET  /img/<name>.png generated pictures for seed covers, banners, the launch page and shares
 *   GET  /web/...      a placeholder page for the web front-end, which is not rebuilt here
 * It listens on 127.0.0.1; the port comes from the system property backend.port (default 8090).
 * There is no SMS gateway: each issued verification code is printed on the console and can be
 * read with getIssuedCode(telephone).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class BackendServer {

    /** Status codes the app knows and the stand-in's own failure codes. */
    static final String OK = "10001", FAIL = "10002", BAD_PARAM = "10003", UNKNOWN_COMMAND = "10004",
            NOTHING = "10005", CHANGE_CODE_TYPE = "10021", NO_COMPANY = "10025";
    static final int PAGE_SIZE = 10;
    /** A code lives 10 minutes; one telephone gets 5 codes per code type a day before 10021. */
    static final long CODE_LIFETIME = 10 * 60 * 1000L;
    static final int CODES_PER_TYPE = 5;
    /** A period can be started from 30 minutes before its start time until its end time. */
    static final long EARLY_START = 30 * 60 * 1000L;
    static final long HOUR = 60 * 60 * 1000L, DAY = 24 * HOUR;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService executor;
    private Path uploadDir;
    private String base;
    private JsonObject seed;

    private long nextAccountId = 1001, nextActId = 1, nextPeriodId = 1, nextTopicId = 1, nextPicId = 1,
            nextFileId = 1, nextFeedbackId = 1, nextShareId = 1;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Integer> codeCounts = new HashMap<>();
    private final Map<String, Act> acts = new LinkedHashMap<>();
    private final Map<String, Period> periods = new LinkedHashMap<>();
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> shares = new ArrayList<>();
    private final Map<String, String> partners = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    // ---------------------------------------------------------------- public API

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.getInteger("backend.port", 8090));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[backend] stand-in backend listening on " + server.getServiceUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see getPort()). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.open(port);
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value MyAddress.serviceAddress carries. */
    public String getBaseUrl() {
        return base;
    }

    /** "http://127.0.0.1:<port>/service", the endpoint of every command. */
    public String getServiceUrl() {
        return base + "service";
    }

    /** The latest verification code issued for the telephone, or null if none was issued. */
    public synchronized String getIssuedCode(String telephone) {
        Code code = codes.get(telephone);
        return code == null ? null : code.code;
    }

    /** Publishes a new release of the app: later versionCompare calls offer it, with its APK served like an upload. */
    public synchronized void publishVersion(String num, String name, byte[] apk) throws IOException {
        JsonObject v = seed.getAsJsonObject("version");
        v.addProperty("num", num);
        v.addProperty("name", name);
        v.addProperty("path", store(new Upload("app-release.apk", apk)));
    }

    public void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        executor.shutdownNow();
        http = null;
        File[] files = uploadDir.toFile().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        uploadDir.toFile().delete();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void open(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + getPort() + "/";
        uploadDir = Files.createTempDirectory("backend-uploads");
        loadSeed();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/service", ex -> {
            try {
                handleApi(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/files/", this::serveUpload);
        http.createContext("/img/", this::serveImage);
        http.createContext("/web", ex -> send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>Web page "
                + "stand-in: " + ex.getRequestURI().getPath() + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        http.start();
    }

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, List<Upload>> files = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), form, files);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
        JsonObject params = new JsonObject();
        String data = form.get("data");
        if (data != null && !data.trim().isEmpty()) {
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(data);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed == null || !parsed.isJsonObject()) {
                sendJson(ex, reply(BAD_PARAM, "data 不是 JSON 对象", null));
                return;
            }
            params = parsed.getAsJsonObject();
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("data") && !params.has(e.getKey())) {
                params.addProperty(e.getKey(), e.getValue());
            }
        }
        Req req = new Req(params, files);
        String command = req.s("command");
        JsonObject reply;
        synchronized (this) {
            reply = command.isEmpty() ? address() : dispatch(command, req);
        }
        sendJson(ex, reply);
    }

    private void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void serveUpload(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path file = uploadDir.resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".webp") ? "image/webp" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    /** Draws a plain picture whose colour follows its name, so every seeded picture URL loads. */
    private void serveImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        if (!name.matches("[A-Za-z0-9_-]+\\.png")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] png;
        synchronized (images) {
            png = images.get(name);
            if (png == null) {
                boolean tall = name.startsWith("launch");
                BufferedImage img = new BufferedImage(tall ? 360 : 320, tall ? 640 : 180, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f)));
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.setColor(Color.WHITE);
                g.fillOval(img.getWidth() / 2 - 30, img.getHeight() / 2 - 30, 60, 60);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                png = out.toByteArray();
                images.put(name, png);
            }
        }
        send(ex, 200, "image/png", png);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    /** Splits a multipart/form-data body: parts with a filename become uploads, the rest fields. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
                                       Map<String, List<Upload>> files) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (boundary.isEmpty() || pos < 0) {
            return;
        }
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2;
            int end = indexOf(body, next, start);
            int headEnd = indexOf(body, blank, start);
            if (end < 0 || headEnd < 0 || headEnd > end) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && fileName != null) {
                List<Upload> list = files.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    files.put(name, list);
                }
                list.add(new Upload(fileName, content));
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + next.length;
        }
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Stores an upload in the temp folder and answers the URL it is served at. */
    private String store(Upload upload) throws IOException {
        String clean = new File(upload.fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (nextFileId++) + "-" + (clean.isEmpty() || clean.startsWith(".") ? "file" + clean : clean);
        Files.write(uploadDir.resolve(name), upload.bytes);
        return base + "files/" + name;
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            Path file = Paths.get("stubs", "backend", "seed.json");
            if (!Files.isRegularFile(file)) {
                throw new IOException("seed.json not found on the classpath (/backend/seed.json) or at " + file.toAbsolutePath());
            }
            in = Files.newInputStream(file);
        }
        try {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        long today = startOfDay(System.currentTimeMillis());
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject o = e.getAsJsonObject();
            Act act = new Act();
            act.id = String.valueOf(nextActId++);
            act.userId = "0";
            act.title = str(o, "title");
            act.type = str(o, "type");
            act.province = str(o, "province");
            act.city = str(o, "city");
            act.location = str(o, "location");
            act.latitude = str(o, "latitude");
            act.longitude = str(o, "longitude");
            act.introduction = str(o, "introduction");
            act.coverPicUrl = abs(str(o, "coverPicUrl"));
            act.collectNum = str(o, "collectNum");
            for (JsonElement pe : o.getAsJsonArray("periods")) {
                JsonObject po = pe.getAsJsonObject();
                long day = today + po.get("day").getAsLong() * DAY;
                Period p = addPeriod(act, day + clock(str(po, "start")), day + clock(str(po, "end")));
                if (po.has("done") && po.get("done").getAsBoolean()) {
                    p.startedAt = p.start;
                    p.endedAt = p.end;
                    p.endedBy = act.userId;
                }
            }
            acts.put(act.id, act);
        }
    }

    private String seedText(String key) {
        return str(seed, key);
    }

    private List<String> seedList(String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** Seed URLs are relative to the server's base URL. */
    private String abs(String url) {
        return url.isEmpty() || url.startsWith("http") ? url : base + url;
    }

    // ---------------------------------------------------------------- commands

    private JsonObject dispatch(String command, Req r) throws IOException {
        switch (command) {
            case "sendCode": return sendCode(r);
            case "registerCompanyAutomatic": return registerAutomatic(r);
            case "registerCompanyManual": return registerManual(r);
            case "getNameAndCreditCode": return companyLookup(r);
            case "getRegisterChooseTypeList": return chooseTypes();
            case "loginAppCompanyNormal": return login(r);
            case "getUserInfo": return userInfo(r);
            case "forgetPasswordForCompany": return resetPassword(r);
            case "logoutForCompany": return logout(r);
            case "versionCompare": return versionCompare();
            case "uploadFile": return uploadFile(r);
            case "uploadHeadImg": return uploadHead(r);
            case "sendFeedBack": return feedback(r);
            case "becomePartners": return becomePartners(r);
            case "getCityList": return cityList();
            case "getServiceTypeList": return serviceTypes();
            case "getTimeAssert": return timeAssets(r);
            case "applyCompanyActivities": return publishActivity(r);
            case "getFindPublicGoodList": return activityList(r);
            case "getBanners": return banners(r);
            case "getHomeData": return homeData(r);
            case "getHomeDataList": return homeDataList(r);
            case "startActivities": return startPeriod(r);
            case "clockOnCompanyEnd": return endPeriod(r);
            case "publishTopic": return publishTopic(r);
            case "getTopicList": return topicList(r);
            case "likeTopic": return likeTopic(r);
            case "shareActivities":
            case "shareJoinActActivitiesSuccess": return shareActivity(command, r);
            case "shareHonor": return shareHonor(r);
            case "shareCompanyClockOn": return shareClockOn(r);
            case "shareTopic": return shareTopic(r);
            default: return reply(UNKNOWN_COMMAND, "未知命令：" + command, null);
        }
    }

    /** The address lookup: a POST without a command. */
    private JsonObject address() {
        return ok("", obj("serviceAddress", base,
                "companyAppFrontEndRootAddress", base + "web/company",
                "personAppFrontEndRootAddress", base + "web/person",
                "companyStartPage", base + "img/launch.png",
                "userRegisterProtocolAddress", base + "web/protocol/user-register",
                "companyRegisterProtocolAddress", base + "web/protocol/company-register",
                "userTimeScaleProtocolAddress", base + "web/protocol/user-time-scale",
                "companyTimeScaleProtocolAddress", base + "web/protocol/company-time-scale",
                "customerServiceTelephoneNumbers", seedText("customerServiceTelephoneNumbers")));
    }

    // ----- accounts and verification codes

    private JsonObject sendCode(Req r) {
        String tel = r.s("telephone").trim();
        if (!tel.matches("\\d{11}")) {
            return reply(BAD_PARAM, "请输入正确的手机号", null);
        }
        String key = tel + "|" + date(System.currentTimeMillis()) + "|" + r.s("codeType");
        Integer sent = codeCounts.get(key);
        if (sent != null && sent >= CODES_PER_TYPE) {
            return reply(CHANGE_CODE_TYPE, "验证码发送过于频繁，请更换验证方式", null);
        }
        codeCounts.put(key, sent == null ? 1 : sent + 1);
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.issuedAt = System.currentTimeMillis();
        codes.put(tel, code);
        System.out.println("[backend] verification code for " + tel + ": " + code.code);
        return ok("验证码已发送", null);
    }

    /** Null when the code is right; otherwise the reply to send. The code is used up on success. */
    private JsonObject checkCode(String tel, String given, String expiredStatus) {
        Code code = codes.get(tel);
        if (code == null || code.used) {
            return reply(FAIL, "请先获取验证码", null);
        }
        if (System.currentTimeMillis() - code.issuedAt > CODE_LIFETIME) {
            return reply(expiredStatus, "验证码已失效，请重新获取", null);
        }
        if (!code.code.equals(given.trim())) {
            return reply(FAIL, "验证码错误", null);
        }
        code.used = true;
        return null;
    }

    private Account newAccount(String telephone) {
        Account a = new Account();
        a.id = String.valueOf(nextAccountId++);
        a.accountName = "qy" + a.id;
        a.password = String.format("%06d", random.nextInt(1000000));
        a.telephone = telephone;
        a.contactTelephone = telephone;
        a.createAt = a.updateAt = format(System.currentTimeMillis());
        accounts.put(a.id, a);
        return a;
    }

    private Account byTelephone(String tel) {
        for (Account a : accounts.values()) {
            if (tel.equals(a.telephone)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject registerAutomatic(Req r) {
        String tel = r.s("telephone").trim(), name = r.s("name").trim(), creditCode = r.s("creditCode").trim();
        if (name.isEmpty() || tel.isEmpty() || r.s("code").isEmpty()) {
            return reply(BAD_PARAM, "请填写企业名称、手机号和验证码", null);
        }
        if (byTelephone(tel) != null) {
            return reply(FAIL, "该手机号已注册", null);
        }
        JsonObject refused = checkCode(tel, r.s("code"), FAIL);
        if (refused != null) {
            return refused;
        }
        Account a = newAccount(tel);
        a.name = name;
        a.creditCode = creditCode.isEmpty() ? name : creditCode;
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            if (a.creditCode.equals(str(c, "creditCode"))) {
                a.address = str(c, "address");
                a.companyNature = str(c, "companyNature");
                a.scale = str(c, "scale");
                a.mainBusiness = str(c, "mainBusiness");
            }
        }
        String award = seedText("firstRegistrationAward");
        a.timeCoin = award;
        return ok("注册成功", obj("userId", a.id, "accountName", a.accountName, "firstRegistrationAward", award));
    }

    /** Completes the company data of the account userId names, or opens a new account. */
    private JsonObject registerManual(Req r) {
        String tel = r.s("telephone").trim();
        if (r.s("name").trim().isEmpty() || r.s("creditCode").trim().isEmpty()) {
            return reply(BAD_PARAM, "请填写企业名称和统一社会信用代码", null);
        }
        Account a = accounts.get(r.s("userId"));
        if (a == null) {
            if (tel.isEmpty()) {
                return reply(BAD_PARAM, "请填写联系电话", null);
            }
            if (byTelephone(tel) != null) {
                return reply(FAIL, "该手机号已注册", null);
            }
            a = newAccount(tel);
        }
        a.name = r.s("name").trim();
        a.creditCode = r.s("creditCode").trim();
        a.logoUrl = r.s("logoUrl").equals("0") ? a.logoUrl : r.s("logoUrl");
        a.licenseUrl = r.s("licenseUrl").equals("0") ? a.licenseUrl : r.s("licenseUrl");
        a.mainBusiness = r.s("mainBusiness");
        a.companyNature = r.s("companyNature");
        a.scale = r.s("scale");
        a.address = r.s("address");
        a.contactName = r.s("contactName");
        a.contactTelephone = tel.isEmpty() ? a.contactTelephone : tel;
        a.contactEmail = r.s("contactEmail");
        a.updateAt = format(System.currentTimeMillis());
        return ok("企业信息已提交", obj("userId", a.id, "accountName", a.accountName));
    }

    /** Looks the company up among the seeded registry and the registered companies. */
    private JsonObject companyLookup(Req r) {
        String key = r.s("keyWord").trim();
        if (key.isEmpty()) {
            return reply(BAD_PARAM, "请输入企业名称", null);
        }
        List<JsonObject> known = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            known.add(e.getAsJsonObject());
        }
        for (Account a : accounts.values()) {
            if (!a.name.isEmpty()) {
                known.add(obj("id", a.id, "name", a.name, "creditCode", a.creditCode, "accountName", a.accountName,
                        "contactName", a.contactName, "contactTelephone", a.contactTelephone, "telephone", a.telephone,
                        "contactEmail", a.contactEmail, "address", a.address, "companyNature", a.companyNature,
                        "mainBusiness", a.mainBusiness, "scale", a.scale, "logoUrl", a.logoUrl, "licenseUrl", a.licenseUrl,
                        "introduction", a.introduction, "createAt", a.createAt, "updateAt", a.updateAt, "removeState", "0"));
            }
        }
        JsonObject found = null;
        for (JsonObject c : known) {
            if (key.equals(str(c, "name")) || key.equals(str(c, "creditCode"))) {
                found = c;
                break;
            }
            if (found == null && str(c, "name").contains(key)) {
                found = c;
            }
        }
        if (found == null) {
            return reply(NO_COMPANY, "未查询到该企业信息", null);
        }
        return ok("", obj("userCompanyInfo", found));
    }

    private JsonObject chooseTypes() {
        JsonArray natures = new JsonArray(), scales = new JsonArray();
        for (String s : seedList("companyNatures")) {
            natures.add(obj("name", s));
        }
        for (String s : seedList("scales")) {
            scales.add(obj("name", s));
        }
        return ok("", obj("companyNatureList", natures, "scaleList", scales));
    }

    private JsonObject login(Req r) {
        String name = r.s("accountName").trim(), password = r.s("password");
        if (name.isEmpty()) {
            name = r.s("telephone").trim();
        }
        if (name.isEmpty() || password.isEmpty()) {
            return reply(BAD_PARAM, "请输入账号和密码", null);
        }
        for (Account a : accounts.values()) {
            if ((name.equals(a.accountName) || name.equals(a.telephone)) && password.equals(a.password)) {
                return ok("登录成功", user(a));
            }
        }
        return reply(FAIL, "账号或密码错误", null);
    }

    private JsonObject user(Account a) {
        return gson.toJsonTree(a).getAsJsonObject();
    }

    private JsonObject userInfo(Req r) {
        Account a = accounts.get(r.s("userId"));
        return a == null ? reply(FAIL, "用户不存在", null) : ok("", user(a));
    }

    private JsonObject resetPassword(Req r) {
        String tel = r.s("telephone").trim();
        Account a = byTelephone(tel);
        if (a == null) {
            return reply(FAIL, "该手机号未注册", null);
        }
        if (r.s("password").isEmpty()) {
            return reply(BAD_PARAM, "请输入新密码", null);
        }
        JsonObject refused = checkCode(tel, r.s("code"), CHANGE_CODE_TYPE);
        if (refused != null) {
            return refused;
        }
        a.password = r.s("password");
        a.updateAt = format(System.currentTimeMillis());
        return ok("重置密码成功", null);
    }

    private JsonObject logout(Req r) {
        Account a = accounts.get(r.s("userId"));
        if (a == null) {
            return reply(FAIL, "用户不存在", null);
        }
        return ok("已退出登录", null);
    }

    private JsonObject versionCompare() {
        JsonObject v = seed.getAsJsonObject("version");
        return ok("", obj("num", str(v, "num"), "name", str(v, "name"), "describe", str(v, "describe"),
                "path", abs(str(v, "path")), "forcedUpdateState", str(v, "forcedUpdateState")));
    }

    // ----- uploads, feedback, partners

    private JsonObject uploadFile(Req r) throws IOException {
        Upload file = r.file("fileInput");
        if (file == null) {
            return reply(BAD_PARAM, "请选择要上传的文件", null);
        }
        String type = r.s("type").toLowerCase();
        String key = type.contains("license") || type.equals("2") ? "licenseUrl" : "logoUrl";
        return ok("上传成功", obj(key, store(file)));
    }

    private JsonObject uploadHead(Req r) throws IOException {
        Account a = accounts.get(r.s("userId"));
        Upload file = r.file("headPic");
        if (a == null) {
            return reply(FAIL, "用户不存在", null);
        }
        if (file == null) {
            return reply(BAD_PARAM, "上传图片不能为空", null);
        }
        a.logoUrl = store(file);
        a.updateAt = format(System.currentTimeMillis());
        return ok("上传成功", obj("logoUrl", a.logoUrl));
    }

    private JsonObject feedback(Req r) throws IOException {
        List<Upload> files = r.files("picFileBinary");
        if (r.s("content").trim().isEmpty() && files.isEmpty()) {
            return reply(BAD_PARAM, "反馈内容不能为空", null);
        }
        JsonArray pics = new JsonArray();
        for (Upload f : files) {
            pics.add(obj("annexTempUrl", store(f)));
        }
        JsonObject fb = obj("feedbackId", String.valueOf(nextFeedbackId++), "picsList", pics);
        feedbacks.add(obj("feedbackId", str(fb, "feedbackId"), "userId", r.s("userId"), "content", r.s("content"),
                "picsList", pics, "createAt", format(System.currentTimeMillis())));
        return ok("平台已收到您的反馈", fb);
    }

    private JsonObject becomePartners(Req r) {
        String userId = r.s("userId");
        boolean again = partners.containsKey(userId);
        if (!again) {
            partners.put(userId, format(System.currentTimeMillis()));
        }
        return ok(again ? "您已提交过合作申请" : "合作申请已提交", obj(
                "customerServiceTelephoneNumbers", seedText("customerServiceTelephoneNumbers"),
                "becomePartnersPic", base + "img/partners.png"));
    }

    // ----- reference lists

    private JsonObject cityList() {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            cities.add(e.getAsJsonObject());
        }
        cities.sort(Comparator.comparing(c -> str(c, "firstLetter")));
        JsonArray list = new JsonArray();
        list.add(obj("city", "当前", "firstLetter", "当"));
        for (JsonObject c : cities) {
            list.add(obj("city", str(c, "city"), "firstLetter", str(c, "firstLetter")));
        }
        return ok("", obj("cities", list));
    }

    private JsonObject serviceTypes() {
        JsonArray list = new JsonArray();
        for (String s : seedList("serviceTypes")) {
            list.add(obj("serviceType", s));
        }
        return ok("", obj("serviceTypeList", list));
    }

    private JsonObject timeAssets(Req r) {
        Account a = accounts.get(r.s("userId"));
        if (a == null) {
            return reply(FAIL, "用户不存在", null);
        }
        return ok("", obj("timeAssert", obj("timeCoinAsset", a.timeCoin, "timeServiceAsset", a.serviceMs)));
    }

    private JsonObject banners(Req r) {
        String type = r.s("type").isEmpty() ? "1" : r.s("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (type.equals(str(b, "type"))) {
                list.add(obj("picUrl", abs(str(b, "picUrl")), "activeUrl", abs(str(b, "activeUrl")),
                        "activeState", str(b, "activeState")));
            }
        }
        return ok("", obj("bannerArray", list));
    }

    // ----- public-welfare activities

    private JsonObject publishActivity(Req r) {
        Account a = accounts.get(r.s("userId"));
        if (a == null) {
            return reply(FAIL, "请先登录", null);
        }
        int collect = toInt(r.s("collectNum"));
        JsonArray given = r.p.has("periodArrays") && r.p.get("periodArrays").isJsonArray()
                ? r.p.getAsJsonArray("periodArrays") : new JsonArray();
        if (r.s("type").isEmpty() || collect <= 0 || given.size() == 0) {
            return reply(BAD_PARAM, "请填写公益类型、征集人数和活动时间", null);
        }
        List<long[]> spans = new ArrayList<>();
        for (JsonElement e : given) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            long start = parse(str(o, "startTime")), end = parse(str(o, "endTime"));
            if (start < 0 || end < 0 || end <= start) {
                return reply(BAD_PARAM, "活动时间有误", null);
            }
            if (end <= System.currentTimeMillis()) {
                return reply(FAIL, "结束时间不能早于当前时间", null);
            }
            spans.add(new long[]{start, end});
        }
        spans.sort(Comparator.comparingLong(span -> span[0]));
        Act act = new Act();
        act.id = String.valueOf(nextActId++);
        act.userId = a.id;
        String owner = a.name.isEmpty() ? a.accountName : a.name;
        act.type = r.s("type");
        act.title = owner + " · " + act.type + "活动";
        act.city = r.s("city");
        act.location = r.s("location");
        act.latitude = r.s("latitude");
        act.longitude = r.s("longitude");
        act.introduction = owner + "发起的" + act.type + "活动，征集" + collect + "名志愿者";
        act.collectNum = String.valueOf(collect);
        act.coverPicUrl = base + "img/type-" + Math.max(0, seedList("serviceTypes").indexOf(act.type)) + ".png";
        for (long[] span : spans) {
            addPeriod(act, span[0], span[1]);
        }
        acts.put(act.id, act);
        a.userActNum = String.valueOf(toInt(a.userActNum) + 1);
        return ok("发布成功", obj("activitiesId", act.id));
    }

    private Period addPeriod(Act act, long start, long end) {
        Period p = new Period();
        p.id = String.valueOf(nextPeriodId++);
        p.act = act;
        p.start = start;
        p.end = end;
        act.periods.add(p);
        periods.put(p.id, p);
        return p;
    }

    /** "1" recruiting, "2" running, "3" over (ended, or its end passed without a start). */
    private static String periodState(Period p, long now) {
        if (p.endedAt > 0 || (p.startedAt == 0 && now > p.end)) {
            return "3";
        }
        return p.startedAt > 0 ? "2" : "1";
    }

    /** "3" when every period is over, "2" once any period has started or passed, else "1". */
    private static String actState(Act act, long now) {
        boolean allOver = true, begun = false;
        for (Period p : act.periods) {
            String s = periodState(p, now);
            allOver &= s.equals("3");
            begun |= !s.equals("1");
        }
        return allOver ? "3" : begun ? "2" : "1";
    }

    private JsonObject discovery(Act act, long now) {
        int finished = 0;
        long total = 0;
        for (Period p : act.periods) {
            if (p.endedAt > 0) {
                finished++;
                total += p.endedAt - p.startedAt;
            }
        }
        Period first = act.periods.get(0), last = act.periods.get(act.periods.size() - 1);
        return obj("id", act.id, "title", act.title, "subTitle", act.type, "type", act.type, "province", act.province,
                "city", act.city, "location", act.location, "latitude", act.latitude, "longitude", act.longitude,
                "introduction", act.introduction, "coverPicUrl", act.coverPicUrl, "startDate", date(first.start),
                "endDate", date(last.end), "startTime", format(first.start), "executionCycle", act.periods.size(),
                "finishTimes", finished, "leaveNum", act.collectNum, "popleNum", act.collectNum, "totalTime", total,
                "remark", "", "state", actState(act, now));
    }

    private static boolean sameCity(String city, String wanted) {
        String a = city.replaceAll("市$", ""), b = wanted.trim().replaceAll("市$", "");
        return b.isEmpty() || (!a.isEmpty() && (a.contains(b) || b.contains(a)));
    }

    private List<Act> actsNewestFirst() {
        List<Act> list = new ArrayList<>(acts.values());
        Collections.reverse(list);
        return list;
    }

    private JsonObject activityList(Req r) {
        long now = System.currentTimeMillis();
        String state = r.s("state").isEmpty() ? "1" : r.s("state");
        String cursor = r.s("lastId").isEmpty() ? r.s("startId") : r.s("lastId");
        long last = toLong(cursor) <= 0 ? Long.MAX_VALUE : toLong(cursor);
        JsonArray rows = new JsonArray();
        for (Act act : actsNewestFirst()) {
            if (rows.size() < PAGE_SIZE && toLong(act.id) < last && state.equals(actState(act, now))
                    && sameCity(act.city, r.s("city"))) {
                rows.add(discovery(act, now));
            }
        }
        JsonObject data = obj("nowTime", format(now), "activitiesArray", rows);
        if (rows.size() == 0) {
            return reply(NOTHING, last == Long.MAX_VALUE ? "暂无活动" : "没有更多活动了", data);
        }
        return ok("", data);
    }

    private Period running(String userId) {
        for (Period p : periods.values()) {
            if (p.act.userId.equals(userId) && p.startedAt > 0 && p.endedAt == 0) {
                return p;
            }
        }
        return null;
    }

    /** Header data, with the day's login award on the first call of a day; an unknown user (a guest sends "6") gets zeros. */
    private JsonObject homeData(Req r) {
        long now = System.currentTimeMillis();
        Account a = accounts.get(r.s("userId"));
        String userId = a == null ? "" : a.id;
        long today = 0;
        for (Period p : periods.values()) {
            if (p.act.userId.equals(userId) && p.endedAt > 0 && date(p.endedAt).equals(date(now))) {
                today += p.endedAt - p.startedAt;
            }
        }
        Period run = running(userId);
        if (run != null) {
            today += now - run.startedAt;
        }
        String award = "0";
        if (a != null && !date(now).equals(a.awardedOn)) {
            award = seedText("dailyLoginAward");
            a.awardedOn = date(now);
            a.timeCoin = String.valueOf(toLong(a.timeCoin) + toLong(award));
        }
        return ok("", obj("timeService", a == null ? 0 : a.serviceMs, "timeCoin", a == null ? "0" : a.timeCoin,
                "todayActTotalTime", today, "nowTime", format(now), "loginAwardTimeCoins", award,
                "endTime", run == null ? "0" : format(run.end), "unReadMsgNotify", a == null ? "0" : a.unReadMsgNum));
    }

    /** Clock-in rows for the user's own periods, and the newest recruiting activities. */
    private JsonObject homeDataList(Req r) {
        long now = System.currentTimeMillis();
        String userId = r.s("userId");
        List<Period> mine = new ArrayList<>();
        for (Period p : periods.values()) {
            if (p.act.userId.equals(userId) && accounts.containsKey(userId)
                    && (!periodState(p, now).equals("3") || date(Math.max(p.end, p.endedAt)).equals(date(now)))) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparingLong(p -> p.start));
        JsonArray clockIn = new JsonArray();
        for (Period p : mine) {
            String state = periodState(p, now);
            String type = state.equals("2") ? "canEndAct" : state.equals("3") ? ""
                    : now >= p.start - EARLY_START ? "canStartAct" : "unStartAct";
            clockIn.add(obj("id", p.act.id, "actChildId", p.id, "title", p.act.title, "state", state, "type", type,
                    "startDate", date(p.start), "endDate", date(p.end), "startTime", format(p.start),
                    "location", p.act.location));
        }
        JsonArray recent = new JsonArray();
        for (Act act : actsNewestFirst()) {
            if (recent.size() < PAGE_SIZE && actState(act, now).equals("1")) {
                recent.add(obj("id", act.id, "coverPicUrl", act.coverPicUrl, "city", act.city, "title", act.title,
                        "introduction", act.introduction));
            }
        }
        return ok("", obj("nowTime", format(now), "clockInArray", clockIn, "recentActArray", recent));
    }

    /** Shared checks of start and end: null when the user may act on the period. */
    private JsonObject checkOwnPeriod(Account a, Period p) {
        if (a == null) {
            return reply(FAIL, "请先登录", null);
        }
        if (p == null) {
            return reply(FAIL, "活动不存在", null);
        }
        return p.act.userId.equals(a.id) ? null : reply(FAIL, "只能操作本企业发布的活动", null);
    }

    private JsonObject startPeriod(Req r) {
        long now = System.currentTimeMillis();
        Account a = accounts.get(r.s("userId"));
        Period p = periods.get(r.s("actChildId"));
        JsonObject refused = checkOwnPeriod(a, p);
        if (refused != null) {
            return refused;
        }
        if (p.startedAt > 0) {
            return reply(FAIL, p.endedAt > 0 ? "活动已结束" : "活动已开始", null);
        }
        if (now < p.start - EARLY_START) {
            return reply(FAIL, "活动还未到开始时间", null);
        }
        if (now > p.end) {
            return reply(FAIL, "活动已结束", null);
        }
        if (running(a.id) != null) {
            return reply(FAIL, "已有进行中的活动", null);
        }
        p.startedAt = now;
        return ok("开始活动成功", obj("actChildId", p.id, "timeCoin", "0", "todayClockOnThisActUserNum", clockedToday(p.act, now)));
    }

    private JsonObject endPeriod(Req r) {
        long now = System.currentTimeMillis();
        Account a = accounts.get(r.s("userId"));
        Period p = periods.get(r.s("actChildId"));
        JsonObject refused = checkOwnPeriod(a, p);
        if (refused != null) {
            return refused;
        }
        if (p.startedAt == 0 || p.endedAt > 0) {
            return reply(FAIL, p.startedAt == 0 ? "活动尚未开始" : "活动已结束", null);
        }
        p.endedAt = now;
        p.endedBy = a.id;
        long served = p.endedAt - p.startedAt;
        p.coins = 1 + served / HOUR;
        a.serviceMs += served;
        a.timeCoin = String.valueOf(toLong(a.timeCoin) + p.coins);
        a.timeLev = String.valueOf(1 + a.serviceMs / (10 * HOUR));
        a.updateAt = format(now);
        return ok("活动已结束", obj("actChildId", p.id, "timeCoin", p.coins,
                "todayClockOnThisActUserNum", clockedToday(p.act, now)));
    }

    private int clockedToday(Act act, long now) {
        Set<String> users = new HashSet<>();
        for (Period p : act.periods) {
            if (p.endedAt > 0 && date(p.endedAt).equals(date(now))) {
                users.add(p.endedBy);
            }
        }
        return users.size();
    }

    // ----- topics

    private JsonObject publishTopic(Req r) throws IOException {
        Account a = accounts.get(r.s("userId"));
        List<Upload> files = r.files("picFileBinary");
        if (a == null) {
            return reply(FAIL, "请先登录", null);
        }
        if (r.s("content").trim().isEmpty() && files.isEmpty()) {
            return reply(BAD_PARAM, "内容不能为空", null);
        }
        Topic t = new Topic();
        t.id = String.valueOf(nextTopicId++);
        t.userId = a.id;
        t.content = r.s("content").trim();
        t.location = r.s("location");
        t.latitude = r.s("latitude");
        t.longitude = r.s("longitude");
        t.createAt = format(System.currentTimeMillis());
        for (Upload f : files) {
            t.pics.add(new String[]{String.valueOf(nextPicId++), store(f)});
        }
        topics.put(t.id, t);
        return ok("发表成功", obj("topicId", t.id));
    }

    private JsonObject dynamics(Topic t, String viewer) {
        Account author = accounts.get(t.userId);
        JsonArray pics = new JsonArray();
        for (String[] pic : t.pics) {
            pics.add(obj("id", pic[0], "topicId", t.id, "picUrl", pic[1], "thumbPicUrl", pic[1], "createAt", t.createAt,
                    "updateAt", t.createAt, "remark", "", "removeState", "0"));
        }
        return obj("id", t.id, "userId", t.userId, "createAt", t.createAt, "content", t.content,
                "likeNum", t.likes.size(), "likeState", t.likes.contains(viewer) ? "0" : "1",
                "latitude", t.latitude, "longtitude", t.longitude, "location", t.location, "commentNum", "0",
                "shareUrl", base + "web/company/dynamics-detail/-1/android/" + t.id,
                "userInfo", obj("logoUrl", author.logoUrl, "name", author.name.isEmpty() ? author.accountName : author.name),
                "picList", pics);
    }

    private JsonObject topicList(Req r) {
        long last = toLong(r.s("topicId")) <= 0 ? Long.MAX_VALUE : toLong(r.s("topicId"));
        List<Topic> all = new ArrayList<>(topics.values());
        Collections.reverse(all);
        JsonArray rows = new JsonArray();
        for (Topic t : all) {
            if (rows.size() < PAGE_SIZE && toLong(t.id) < last) {
                rows.add(dynamics(t, r.s("userId")));
            }
        }
        return ok("", obj("topicList", rows));
    }

    /** Likes the topic, or takes the like back when the user already likes it. */
    private JsonObject likeTopic(Req r) {
        Account a = accounts.get(r.s("userId"));
        Topic t = topics.get(r.s("topicId"));
        if (a == null) {
            return reply(FAIL, "请先登录", null);
        }
        if (t == null) {
            return reply(FAIL, "动态不存在", null);
        }
        boolean liked = t.likes.add(a.id);
        if (!liked) {
            t.likes.remove(a.id);
        }
        return ok(liked ? "点赞成功" : "已取消点赞", obj("likeNum", t.likes.size(), "likeState", liked ? "0" : "1"));
    }

    // ----- shares

    private JsonObject share(String command, Req r, String targetId, String title, String describe, String address,
                             String picUrl) {
        String id = String.valueOf(nextShareId++);
        shares.add(obj("id", id, "command", command, "userId", r.s("userId"), "targetId", targetId,
                "channel", r.s("thirdParty"), "createAt", format(System.currentTimeMillis())));
        return ok("", obj("shareId", id, "title", title, "describe", describe, "address", address, "picUrl", picUrl));
    }

    private JsonObject shareActivity(String command, Req r) {
        Act act = acts.get(r.s("activitiesId"));
        if (act == null) {
            return reply(FAIL, "活动不存在", null);
        }
        boolean joined = command.equals("shareJoinActActivitiesSuccess");
        return share(command, r, act.id, joined ? "我参加了公益活动「" + act.title + "」" : act.title, act.introduction,
                base + "web/company/volunteer-activity-detail/-1/android/" + act.id, act.coverPicUrl);
    }

    private JsonObject shareHonor(Req r) {
        Account a = accounts.get(r.s("honorUserId"));
        if (a == null) {
            return reply(FAIL, "用户不存在", null);
        }
        String name = a.name.isEmpty() ? a.accountName : a.name;
        return share("shareHonor", r, a.id, name + "的公益荣誉", "累计公益服务" + hms(a.serviceMs) + "，获得" + a.timeCoin
                + "个时间币", base + "web/company/honor/-1/android/" + a.id, a.logoUrl.isEmpty() ? base + "img/honor.png" : a.logoUrl);
    }

    private JsonObject shareClockOn(Req r) {
        Period p = periods.get(r.s("actChildId"));
        if (p == null || p.endedAt == 0) {
            return reply(FAIL, "没有可分享的打卡记录", null);
        }
        return share("shareCompanyClockOn", r, p.id, "完成公益活动「" + p.act.title + "」", "本次服务" + hms(p.endedAt - p.startedAt)
                + "，获得" + p.coins + "个时间币", base + "web/company/volunteer-activity-detail/-1/android/" + p.act.id, p.act.coverPicUrl);
    }

    private JsonObject shareTopic(Req r) {
        Topic t = topics.get(r.s("topicId"));
        if (t == null) {
            return reply(FAIL, "动态不存在", null);
        }
        JsonObject d = dynamics(t, "");
        String text = t.content.length() > 60 ? t.content.substring(0, 60) + "…" : t.content;
        return share("shareTopic", r, t.id, d.getAsJsonObject("userInfo").get("name").getAsString() + "的动态", text,
                str(d, "shareUrl"), t.pics.isEmpty() ? base + "img/share.png" : t.pics.get(0)[1]);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject reply(String status, String msg, JsonObject data) {
        return obj("statusCode", status, "msg", msg, "data", data == null ? new JsonObject() : data);
    }

    static JsonObject ok(String msg, JsonObject data) {
        return reply(OK, msg, data);
    }

    /** A JSON object from key/value pairs; plain values travel as strings, as the app expects. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) v);
            } else {
                o.addProperty((String) pairs[i], v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static int toInt(String s) {
        return (int) Math.max(-1, Math.min(Integer.MAX_VALUE, toLong(s)));
    }

    static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" (or without seconds); -1 when it is not a date-time. */
    static long parse(String s) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(s.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return -1;
    }

    static long startOfDay(long ms) {
        return parse(date(ms) + " 00:00:00");
    }

    /** "HH:mm" as milliseconds after midnight. */
    static long clock(String hhmm) {
        String[] parts = hhmm.split(":");
        return Long.parseLong(parts[0]) * HOUR + Long.parseLong(parts[1]) * 60 * 1000L;
    }

    static String hms(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    // ---------------------------------------------------------------- state types

    /** A request's fields: the data JSON merged with the plain form fields, plus uploaded files. */
    static class Req {
        final JsonObject p;
        final Map<String, List<Upload>> files;

        Req(JsonObject p, Map<String, List<Upload>> files) {
            this.p = p;
            this.files = files;
        }

        String s(String key) {
            return str(p, key);
        }

        List<Upload> files(String name) {
            List<Upload> list = files.get(name);
            return list == null ? Collections.<Upload>emptyList() : list;
        }

        Upload file(String name) {
            List<Upload> list = files(name);
            return list.isEmpty() ? null : list.get(0);
        }
    }

    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    static class Code {
        String code;
        long issuedAt;
        boolean used;
    }

    /** A company account; its serialised fields are the keys of servermodel.User. */
    static class Account {
        String id, accountName, password, telephone, name = "", creditCode = "", logoUrl = "", licenseUrl = "",
                mainBusiness = "", companyNature = "", scale = "", address = "", contactName = "", contactTelephone = "",
                contactEmail = "", introduction = "", timeCoin = "0", timeLev = "1", vipLev = "0", userActNum = "0",
                unReadMsgNum = "0", createAt, updateAt, remark = "", removeState = "0";
        transient long serviceMs;
        /** The day of the last daily login award. */
        transient String awardedOn = "";
    }

    /** A public-welfare activity with its periods (the app's "act children"). */
    static class Act {
        String id, userId, title, type, province = "", city, location, latitude, longitude, introduction, coverPicUrl,
                collectNum;
        final List<Period> periods = new ArrayList<>();
    }

    static class Period {
        String id, endedBy = "";
        Act act;
        long start, end, startedAt, endedAt, coins;
    }

    static class Topic {
        String id, userId, content, location, latitude, longitude, createAt;
        /** {picId, url} in upload order. */
        final List<String[]> pics = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
    }
}
