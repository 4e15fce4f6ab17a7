// Stand-in for the app's REST backend, its two HTML pages and Aliyun OSS (see the class comment).
package com.alnotix.android.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the servers the app talks to: its REST backend (the ApiService calls the app's
 * jobs make: OAuth password and refresh_token grants, members, drivers, companies, rescue orders
 * and their state changes, the company invoice, offers, site params, the STS token), the two HTML
 * pages under /commons/, and Aliyun OSS for the licence photos. OSS is addressed path style,
 * /bucket/key, which is how the OSS SDK addresses an IP endpoint; a GET key's image-processing
 * suffix ("@640h_640w_1l") reads the plain object. OSS requests must carry a security token that
 * members/sts-token issued.
 *
 * State lives in memory, seeded from backend.json on the class path (field names are the app's
 * model field names; passwords are the md5 hex the app sends). Every answer is computed from the
 * state and the request; a missing or unknown bearer token gets 401.
 *
 * Tests: {@code Backend backend = Backend.start(18080)} (port 0 picks a free one), {@code url()},
 * {@code stop()}; each start loads the data file afresh, so a new start is a reset. {@code state()}
 * is the live state (requests are served while holding its lock; synchronize on it to change it),
 * e.g. {@code verifyCodes} holds the SMS codes sent. Command line: {@code main} serves on 18080
 * until killed.
 */
public class Backend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String JSON = "application/json; charset=utf-8";

    private final JsonObject state;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private Backend(JsonObject state) {
        this.state = state;
        for (JsonElement driver : state.getAsJsonArray("drivers")) {
            updateBusy(driver.getAsJsonObject());
        }
    }

    public static Backend start(int port) {
        try (InputStream in = Backend.class.getResourceAsStream("/backend.json")) {
            Backend backend = new Backend(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class));
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            backend.server.createContext("/", backend::handle);
            backend.executor = Executors.newCachedThreadPool();
            backend.server.setExecutor(backend.executor);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public JsonObject state() {
        return state;
    }

    public static void main(String[] args) {
        System.out.println("backend stand-in at " + start(18080).url());
    }

    // ---- HTTP plumbing

    private static class Reply extends RuntimeException {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply fail(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply empty() {
        return new Reply(200, null, new byte[0]);
    }

    private class Request {
        final String method;
        final String[] segments;
        final Map<String, String> query;
        final HttpExchange exchange;
        final byte[] body;
        String[] args;

        Request(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.segments = exchange.getRequestURI().getRawPath().substring(1).split("/", -1);
            for (int i = 0; i < segments.length; i++) {
                segments[i] = decodePath(segments[i]);
            }
            this.query = form(exchange.getRequestURI().getRawQuery());
            this.body = body;
        }

        /** Matches "METHOD /a/{}/b", {} standing for any one segment; the segments it stood for go to args. */
        boolean is(String pattern) {
            String[] parts = pattern.split(" ");
            String[] want = parts[1].substring(1).split("/");
            if (!parts[0].equals(method) || want.length != segments.length) {
                return false;
            }
            List<String> found = new ArrayList<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("{}")) {
                    found.add(segments[i]);
                } else if (!want[i].equals(segments[i])) {
                    return false;
                }
            }
            args = found.toArray(new String[0]);
            return true;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject jsonBody() {
            try {
                JsonObject json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                if (json != null) {
                    return json;
                }
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw fail(400, "JSON body expected");
        }

        long id(int arg) {
            try {
                return Long.parseLong(args[arg]);
            } catch (NumberFormatException e) {
                throw fail(404, "not found");
            }
        }

        JsonObject member() {
            String auth = header("Authorization");
            JsonObject token = auth == null || !auth.toLowerCase().startsWith("bearer ") ? null
                    : obj(state.getAsJsonObject("tokens").get(auth.substring(7).trim()));
            if (token == null || token.get("expires").getAsLong() < System.currentTimeMillis()) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_token");
                Reply reply = json(401, error);
                reply.headers.put("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                throw reply;
            }
            return find("members", token.get("member").getAsLong());
        }

        /** The member's driver record, or null when the member has none yet. */
        JsonObject driverOrNull() {
            return findBy("drivers", "member", member().get("id"));
        }

        JsonObject driver() {
            JsonObject driver = driverOrNull();
            if (driver == null) {
                throw fail(404, "司机不存在");
            }
            return driver;
        }

        JsonObject company() {
            JsonObject member = member();
            JsonObject company = isNull(member.get("companyId")) ? null
                    : find("companies", member.get("companyId").getAsLong());
            if (company == null) {
                throw fail(404, "不是公司账号");
            }
            return company;
        }

        void site() {
            if (header("Site") == null || !state.getAsJsonObject("params").has(header("Site"))) {
                throw fail(400, "Site");
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (state) {
                reply = route(new Request(exchange, body));
            }
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, String.valueOf(e));
        }
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 || head ? -1 : reply.body.length);
        if (!head) {
            exchange.getResponseBody().write(reply.body);
        }
        exchange.close();
    }

    private Reply route(Request r) {
        if (r.is("POST /oauth/token")) return token(r);
        if (r.is("GET /rest/v1/members/current")) return json(200, withoutPassword(r.member()));
        if (r.is("PUT /rest/v1/members")) return updateMember(r);
        if (r.is("POST /rest/v1/members")) return register(r);
        if (r.is("POST /rest/v1/members/verify-code")) return sendVerifyCode(r);
        if (r.is("GET /rest/v1/members/sts-token")) return stsToken(r);
        if (r.is("GET /rest/v1/drivers")) {
            // A member with no driver yet gets null, which sends the app to the driver form.
            JsonObject driver = r.driverOrNull();
            return json(200, driver == null ? JsonNull.INSTANCE : driver);
        }
        if (r.is("POST /rest/v1/drivers")) return saveDriver(r, true);
        if (r.is("PUT /rest/v1/drivers")) return saveDriver(r, false);
        if (r.is("GET /rest/v1/drivers/jiuyuan/worklist")) return driverJiuyuans(r, true);
        if (r.is("GET /rest/v1/drivers/jiuyuan/orderlist")) return driverJiuyuans(r, false);
        if (r.is("GET /rest/v1/drivers/jiuyuan/{}/accept")) return acceptJiuyuan(r);
        if (r.is("GET /rest/v1/drivers/location/{}/{}/{}")) return reportLocation(r);
        if (r.is("GET /rest/v1/drivers/device/{}")) return deviceDriver(r);
        if (r.is("GET /rest/v1/companies")) return json(200, r.company());
        if (r.is("GET /rest/v1/companies/invoice")) return invoice(r);
        if (r.is("GET /rest/v1/companies/driverlist")) return companyDrivers(r);
        if (r.is("GET /rest/v1/companies/suspend-driver/{}")) return suspendDriver(r);
        if (r.is("POST /rest/v1/companies/driver-code")) return driverCode(r);
        if (r.is("GET /rest/v1/companies/verify-driver/{}")) return verifyDriver(r);
        if (r.is("GET /rest/v1/companies/jiuyuan/{}/dispatch/{}")) return dispatchJiuyuan(r);
        if (r.is("GET /rest/v1/companies/jiuyuan/{}/accept")) return acceptCompanyJiuyuan(r);
        if (r.is("GET /rest/v1/companies/jiuyuan/orderlist")) return companyJiuyuans(r, false);
        if (r.is("GET /rest/v1/companies/jiuyuan/worklist")) return companyJiuyuans(r, true);
        if (r.is("GET /rest/v1/cars/params")) return json(200, state.getAsJsonObject("params").get("CAR"));
        if (r.is("GET /rest/v1/jiuyuans/params")) return json(200, state.getAsJsonObject("params").get("JIUYUAN"));
        if (r.is("POST /rest/v1/jiuyuans/cancellation")) return cancelJiuyuan(r);
        if (r.is("GET /rest/v1/jiuyuans/{}")) return json(200, view(jiuyuan(r), isOwn(jiuyuan(r), r.member())));
        if (r.is("GET /rest/v1/jiuyuans/{}/order")) return json(200, jiuyuanOrder(r));
        if (r.is("GET /rest/v1/jiuyuans/{}/wxpay")) return wxpay(r);
        if (r.is("GET /rest/v1/jiuyuans/{}/service-fee")) return json(200, new JsonPrimitive(serviceFee(jiuyuan(r))));
        if (r.is("GET /rest/v1/jiuyuans/{}/notification/{}")) return notifyJiuyuan(r);
        if (r.is("GET /rest/v1/offers")) return offers(r);
        if (r.is("POST /rest/v1/offers")) return createOffer(r);
        if (r.is("DELETE /rest/v1/offers")) return deleteOffer(r);
        if (r.is("GET /commons/{}") && state.getAsJsonObject("pages").has(r.args[0])) {
            return new Reply(200, "text/html; charset=utf-8",
                    state.getAsJsonObject("pages").get(r.args[0]).getAsString().getBytes(StandardCharsets.UTF_8));
        }
        if (r.segments.length > 1 && contains(state.getAsJsonObject("oss").getAsJsonArray("buckets"), new JsonPrimitive(r.segments[0]))) {
            return oss(r);
        }
        return fail(404, "not found");
    }

    // ---- OAuth

    private Reply token(Request r) {
        Map<String, String> form = form(new String(r.body, StandardCharsets.UTF_8));
        JsonObject client = null;
        for (JsonElement c : state.getAsJsonArray("clients")) {
            if (c.getAsJsonObject().get("clientId").getAsString().equals(form.get("client_id"))
                    && c.getAsJsonObject().get("clientSecret").getAsString().equals(form.get("client_secret"))) {
                client = c.getAsJsonObject();
            }
        }
        if (client == null) {
            throw oauthError("invalid_client");
        }
        JsonObject tokens = state.getAsJsonObject("tokens");
        String grant = r.query.get("grant_type");
        long member = 0;
        String scope = null;
        String refresh = randomHex(16);
        if ("password".equals(grant)) {
            scope = r.query.get("scope");
            if (!contains(client.getAsJsonArray("scopes"), new JsonPrimitive(String.valueOf(scope)))) {
                throw oauthError("invalid_scope");
            }
            for (JsonElement m : state.getAsJsonArray("members")) {
                JsonObject o = m.getAsJsonObject();
                String username = form.get("username");
                if ((username != null && (username.equals(string(o, "phoneNumber")) || username.equals(string(o, "email"))))
                        && string(o, "password") != null && string(o, "password").equalsIgnoreCase(form.get("password"))) {
                    member = o.get("id").getAsLong();
                }
            }
        } else if ("refresh_token".equals(grant)) {
            for (String access : new ArrayList<>(tokens.keySet())) {
                JsonObject t = tokens.getAsJsonObject(access);
                if (t.get("refresh").getAsString().equals(form.get("refresh_token"))) {
                    member = t.get("member").getAsLong();
                    scope = t.get("scope").getAsString();
                    refresh = form.get("refresh_token");
                    if (t.get("expires").getAsLong() < System.currentTimeMillis()) {
                        tokens.remove(access);
                    }
                }
            }
        } else {
            throw oauthError("unsupported_grant_type");
        }
        if (member == 0) {
            throw oauthError("invalid_grant");
        }
        long seconds = state.get("accessTokenSeconds").getAsLong();
        JsonObject t = new JsonObject();
        t.addProperty("member", member);
        t.addProperty("refresh", refresh);
        t.addProperty("scope", scope);
        t.addProperty("expires", System.currentTimeMillis() + seconds * 1000);
        String access = randomHex(16);
        tokens.add(access, t);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("refresh_token", t.get("refresh").getAsString());
        answer.addProperty("expires_in", seconds);
        answer.addProperty("scope", scope);
        return json(200, answer);
    }

    private static Reply oauthError(String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return json(400, body);
    }

    // ---- members

    private Reply updateMember(Request r) {
        JsonObject member = r.member();
        JsonObject body = r.jsonBody();
        if (!isNull(body.get("id")) && body.get("id").getAsLong() != member.get("id").getAsLong()) {
            throw fail(403, "只能修改自己的账号");
        }
        for (String field : new String[]{"name", "email", "password"}) {
            if (string(body, field) != null && !string(body, field).isEmpty()) {
                member.add(field, body.get(field));
            }
        }
        return empty();
    }

    private Reply sendVerifyCode(Request r) {
        r.site();
        String phone = string(r.jsonBody(), "phoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw fail(406, "手机号不正确");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        state.getAsJsonObject("verifyCodes").addProperty(phone, code);
        System.out.println("backend stand-in: SMS to " + phone + ": verify code " + code);
        return empty();
    }

    private Reply register(Request r) {
        JsonObject body = r.jsonBody();
        String phone = string(body, "phoneNumber");
        JsonElement code = phone == null ? null : state.getAsJsonObject("verifyCodes").get(phone);
        if (code == null || !code.getAsString().equals(r.header("Verify_Code"))) {
            throw fail(406, "验证码不正确");
        }
        if (findBy("members", "phoneNumber", new JsonPrimitive(phone)) != null) {
            throw fail(409, "手机号已注册");
        }
        if (string(body, "password") == null || string(body, "password").isEmpty()) {
            throw fail(406, "密码不能为空");
        }
        JsonObject member = new JsonObject();
        member.addProperty("id", nextId());
        member.addProperty("name", string(body, "name") == null ? phone : string(body, "name"));
        member.addProperty("phoneNumber", phone);
        member.add("email", body.get("email"));
        member.addProperty("password", string(body, "password"));
        state.getAsJsonArray("members").add(member);
        state.getAsJsonObject("verifyCodes").remove(phone);
        return empty();
    }

    private Reply stsToken(Request r) {
        r.member();
        long expires = System.currentTimeMillis() + 3600 * 1000L;
        JsonObject credentials = new JsonObject();
        credentials.addProperty("accessKeyId", "STS." + randomHex(8));
        credentials.addProperty("accessKeySecret", randomHex(16));
        credentials.addProperty("securityToken", randomHex(24));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        credentials.addProperty("expiration", iso.format(new Date(expires)));
        state.getAsJsonObject("stsTokens").addProperty(credentials.get("securityToken").getAsString(), expires);
        return json(200, credentials);
    }

    // ---- drivers

    private Reply saveDriver(Request r, boolean create) {
        JsonObject member = r.member();
        JsonObject body = r.jsonBody();
        JsonObject driver = findBy("drivers", "member", member.get("id"));
        if (driver == null && !create) {
            throw fail(404, "司机不存在");
        }
        if (create && (string(body, "name") == null || string(body, "name").isEmpty()
                || string(body, "carNumber") == null || string(body, "carNumber").isEmpty()
                || "JIUYUAN".equals(string(body, "type"))
                && (!body.has("jiuyuanTypes") || body.getAsJsonArray("jiuyuanTypes").size() == 0))) {
            throw fail(406, "数据不合要求");
        }
        if (driver == null) {
            driver = new JsonObject();
            driver.addProperty("id", nextId());
            driver.add("member", member.get("id"));
            driver.add("contactPhone", member.get("phoneNumber"));
            driver.addProperty("verified", false);
            driver.addProperty("suspended", false);
            driver.addProperty("busy", false);
            driver.addProperty("total", 0);
            driver.addProperty("nopay", 0);
            state.getAsJsonArray("drivers").add(driver);
        }
        for (String field : new String[]{"type", "name", "carNumber", "jiuyuanTypes", "contactPhone", "addressLine"}) {
            if (!isNull(body.get(field))) {
                driver.add(field, body.get(field));
            }
        }
        if (!create && Boolean.FALSE.equals(bool(driver, "verified")) && licensesUploaded(driver)) {
            driver.add("verified", JsonNull.INSTANCE);
            driver.add("reviewComments", JsonNull.INSTANCE);
        }
        driver.addProperty("editDate", System.currentTimeMillis());
        return empty();
    }

    private boolean licensesUploaded(JsonObject driver) {
        for (JsonElement pattern : state.getAsJsonObject("oss").getAsJsonArray("licenseObjects")) {
            String key = pattern.getAsString().replace("{id}", driver.get("id").getAsString());
            boolean found = false;
            for (String object : objects.keySet()) {
                found |= object.endsWith("/" + key);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private Reply reportLocation(Request r) {
        JsonObject driver = r.driver();
        driver.addProperty("locationCity", r.args[0]);
        driver.addProperty("location", r.args[1]);
        driver.addProperty("lonlat", r.args[2]);
        driver.addProperty("editDate", System.currentTimeMillis());
        return empty();
    }

    private Reply deviceDriver(Request r) {
        r.driver().addProperty("device", r.args[0]);
        return empty();
    }

    // ---- rescue orders

    private JsonObject jiuyuan(Request r) {
        JsonObject jiuyuan = find("jiuyuans", r.id(0));
        if (jiuyuan == null) {
            throw fail(404, "定单不存在");
        }
        return jiuyuan;
    }

    private Reply driverJiuyuans(Request r, boolean work) {
        JsonObject driver = r.driver();
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("jiuyuans")) {
            JsonObject j = e.getAsJsonObject();
            String status = j.get("status").getAsString();
            boolean mine = driver.get("id").equals(j.get("driver"));
            boolean matches = contains(driver.getAsJsonArray("jiuyuanTypes"), j.get("type"));
            if (work ? status.equals("NEW") && matches || status.equals("ACCEPTED") && (mine || matches) : mine) {
                list.add(view(j, mine));
            }
        }
        return json(200, list);
    }

    private Reply companyJiuyuans(Request r, boolean work) {
        JsonObject company = r.company();
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("jiuyuans")) {
            JsonObject j = e.getAsJsonObject();
            String status = j.get("status").getAsString();
            boolean ours = ofCompany(j, company);
            boolean inCities = contains(company.getAsJsonArray("agents"), j.get("city"));
            if (work ? inCities && (status.equals("NEW") || status.equals("ACCEPTED")) : ours) {
                list.add(view(j, ours));
            }
        }
        return json(200, list);
    }

    private boolean ofCompany(JsonObject jiuyuan, JsonObject company) {
        JsonObject driver = isNull(jiuyuan.get("driver")) ? null : find("drivers", jiuyuan.get("driver").getAsLong());
        return company.get("id").equals(jiuyuan.get("company"))
                || driver != null && company.get("id").equals(driver.get("company"));
    }

    /** Whether the jiuyuan is the member's: taken by the member's driver or by the member's company. */
    private boolean isOwn(JsonObject jiuyuan, JsonObject member) {
        JsonObject driver = findBy("drivers", "member", member.get("id"));
        JsonObject company = isNull(member.get("companyId")) ? null : find("companies", member.get("companyId").getAsLong());
        return driver != null && driver.get("id").equals(jiuyuan.get("driver"))
                || company != null && ofCompany(jiuyuan, company);
    }

    /** The car owner's phone is shown only to whoever took the order. */
    private static JsonObject view(JsonObject jiuyuan, boolean phoneVisible) {
        JsonObject copy = jiuyuan.deepCopy();
        if (!phoneVisible && copy.has("contact")) {
            copy.getAsJsonObject("contact").remove("phone");
        }
        return copy;
    }

    private Reply acceptJiuyuan(Request r) {
        JsonObject driver = r.driver();
        JsonObject jiuyuan = jiuyuan(r);
        if (!jiuyuan.get("status").getAsString().equals("NEW")) {
            throw fail(409, "定单已被抢");
        }
        if (Boolean.TRUE.equals(bool(driver, "suspended"))) {
            throw fail(403, "你已被限制接单！");
        }
        take(jiuyuan, driver);
        return empty();
    }

    private Reply acceptCompanyJiuyuan(Request r) {
        JsonObject company = r.company();
        JsonObject jiuyuan = jiuyuan(r);
        if (!contains(company.getAsJsonArray("agents"), jiuyuan.get("city"))) {
            throw fail(404, "定单不在代理城市");
        }
        if (!jiuyuan.get("status").getAsString().equals("NEW")) {
            throw fail(409, "定单已被抢");
        }
        jiuyuan.add("company", company.get("id"));
        take(jiuyuan, null);
        return empty();
    }

    private Reply dispatchJiuyuan(Request r) {
        JsonObject company = r.company();
        JsonObject jiuyuan = jiuyuan(r);
        JsonObject driver = find("drivers", r.id(1));
        if (!company.get("id").equals(jiuyuan.get("company"))) {
            throw fail(404, "不是本公司定单");
        }
        if (!jiuyuan.get("status").getAsString().equals("ACCEPTED")) {
            throw fail(409, "定单不是已接受状态");
        }
        if (driver == null || !company.get("id").equals(driver.get("company"))) {
            throw fail(406, "不是本公司司机");
        }
        JsonObject previous = isNull(jiuyuan.get("driver")) ? null : find("drivers", jiuyuan.get("driver").getAsLong());
        take(jiuyuan, driver);
        if (previous != null) {
            updateBusy(previous);
        }
        return empty();
    }

    /** The order is taken: by the driver when there is one, and it gets its order with the service fee. */
    private void take(JsonObject jiuyuan, JsonObject driver) {
        jiuyuan.addProperty("status", "ACCEPTED");
        if (driver != null) {
            jiuyuan.add("driver", driver.get("id"));
            jiuyuan.add("driverName", driver.get("name"));
            driver.addProperty("total", number(driver, "total") + 1);
            updateBusy(driver);
        }
        if (findBy("jiuyuanOrders", "jiuyuan", jiuyuan.get("id")) == null) {
            JsonObject order = new JsonObject();
            order.addProperty("id", nextId());
            order.add("jiuyuan", jiuyuan.get("id"));
            order.addProperty("deposit", serviceFee(jiuyuan));
            order.addProperty("paid", false);
            state.getAsJsonArray("jiuyuanOrders").add(order);
        }
    }

    private void updateBusy(JsonObject driver) {
        boolean busy = false;
        for (JsonElement e : state.getAsJsonArray("jiuyuans")) {
            busy |= driver.get("id").equals(e.getAsJsonObject().get("driver"))
                    && e.getAsJsonObject().get("status").getAsString().equals("ACCEPTED");
        }
        driver.addProperty("busy", busy);
    }

    private float serviceFee(JsonObject jiuyuan) {
        float rate = state.getAsJsonObject("params").getAsJsonObject("JIUYUAN").get("service_fee_rate").getAsFloat();
        return Math.round(jiuyuan.get("targetPrice").getAsFloat() * rate * 100) / 100f;
    }

    private JsonObject jiuyuanOrder(Request r) {
        JsonObject jiuyuan = jiuyuan(r);
        if (!isOwn(jiuyuan, r.member())) {
            throw fail(403, "不是你的定单");
        }
        JsonObject order = findBy("jiuyuanOrders", "jiuyuan", jiuyuan.get("id"));
        if (order == null) {
            throw fail(404, "定单还未被接受");
        }
        return order;
    }

    private Reply wxpay(Request r) {
        JsonObject order = jiuyuanOrder(r);
        if (Boolean.TRUE.equals(bool(order, "paid"))) {
            throw fail(409, "已支付");
        }
        JsonObject wxpay = state.getAsJsonObject("wxpay");
        JsonObject answer = new JsonObject();
        answer.add("appId", wxpay.get("appId"));
        answer.add("partnerId", wxpay.get("partnerId"));
        answer.addProperty("prepayId", "wx" + randomHex(14));
        answer.addProperty("nonceStr", randomHex(16));
        answer.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        answer.addProperty("pkg", "Sign=WXPay");
        answer.addProperty("paySign", md5("appid=" + wxpay.get("appId").getAsString()
                + "&noncestr=" + answer.get("nonceStr").getAsString() + "&package=Sign=WXPay"
                + "&partnerid=" + wxpay.get("partnerId").getAsString()
                + "&prepayid=" + answer.get("prepayId").getAsString()
                + "&timestamp=" + answer.get("timeStamp").getAsString()
                + "&key=" + wxpay.get("key").getAsString()).toUpperCase());
        order.add("prepayId", answer.get("prepayId"));
        return json(200, answer);
    }

    private Reply notifyJiuyuan(Request r) {
        JsonObject member = r.member();
        JsonObject jiuyuan = jiuyuan(r);
        if (!r.args[1].matches("RECEIVED|OPENED|REMOVED")) {
            throw fail(400, "action");
        }
        if (!jiuyuan.has("notifications")) {
            jiuyuan.add("notifications", new JsonArray());
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("action", r.args[1]);
        notification.add("member", member.get("id"));
        notification.addProperty("date", System.currentTimeMillis());
        jiuyuan.getAsJsonArray("notifications").add(notification);
        return empty();
    }

    private Reply cancelJiuyuan(Request r) {
        JsonObject driver = r.driver();
        JsonObject body = r.jsonBody();
        JsonObject jiuyuan = isNull(body.get("jiuyuanOrder")) ? null : find("jiuyuans", body.get("jiuyuanOrder").getAsLong());
        if (jiuyuan == null || !driver.get("id").equals(jiuyuan.get("driver"))) {
            throw fail(404, "不是你的定单");
        }
        if (!jiuyuan.get("status").getAsString().equals("ACCEPTED")) {
            throw fail(409, "定单不能取消");
        }
        if (string(body, "description") == null || string(body, "description").isEmpty()) {
            throw fail(406, "取消定单原因不能为空！");
        }
        jiuyuan.addProperty("status", "CANCELED");
        driver.addProperty("total", number(driver, "total") + 1);
        driver.addProperty("nopay", number(driver, "nopay") + 1);
        updateBusy(driver);
        JsonObject cancellation = new JsonObject();
        cancellation.addProperty("id", nextId());
        cancellation.add("jiuyuanOrder", jiuyuan.get("id"));
        cancellation.add("description", body.get("description"));
        cancellation.add("driver", driver.get("id"));
        cancellation.addProperty("createDate", System.currentTimeMillis());
        state.getAsJsonArray("cancellations").add(cancellation);
        return json(200, id(cancellation));
    }

    // ---- companies

    private Reply invoice(Request r) {
        JsonObject company = r.company();
        for (JsonElement e : state.getAsJsonArray("invoices")) {
            if (company.get("id").equals(e.getAsJsonObject().get("company"))
                    && !Boolean.TRUE.equals(bool(e.getAsJsonObject(), "paid"))) {
                return json(200, e);
            }
        }
        return empty();
    }

    private JsonArray agentDrivers(JsonObject company, String city) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("drivers")) {
            JsonElement driverCity = e.getAsJsonObject().get("city");
            if (city == null ? contains(company.getAsJsonArray("agents"), driverCity)
                    : driverCity != null && driverCity.getAsString().equals(city)) {
                list.add(e);
            }
        }
        return list;
    }

    private Reply companyDrivers(Request r) {
        return json(200, agentDrivers(r.company(), r.header("City")));
    }

    private Reply suspendDriver(Request r) {
        r.site();
        JsonObject company = r.company();
        JsonArray drivers = agentDrivers(company, null);
        JsonObject driver = find("drivers", r.id(0));
        if (driver == null || !contains(drivers, driver)) {
            throw fail(404, "司机不存在");
        }
        if (Boolean.TRUE.equals(bool(driver, "suspended"))) {
            driver.addProperty("suspended", false);
        } else {
            int suspended = 0;
            for (JsonElement e : drivers) {
                suspended += Boolean.TRUE.equals(bool(e.getAsJsonObject(), "suspended")) ? 1 : 0;
            }
            if ((suspended + 1) * 3 > drivers.size()) {
                throw fail(406, "不能限制超过三分之一的活跃司机接单！");
            }
            driver.addProperty("suspended", true);
        }
        driver.addProperty("editDate", System.currentTimeMillis());
        return empty();
    }

    private Reply driverCode(Request r) {
        r.site();
        JsonObject company = r.company();
        String phone = string(r.jsonBody(), "phoneNumber");
        JsonObject driver = phone == null ? null : findBy("drivers", "contactPhone", new JsonPrimitive(phone));
        if (driver == null) {
            throw fail(404, "司机不存在");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        JsonObject entry = new JsonObject();
        entry.add("driver", driver.get("id"));
        entry.add("company", company.get("id"));
        state.getAsJsonObject("driverCodes").add(code, entry);
        System.out.println("backend stand-in: SMS to " + phone + ": invitation code " + code);
        return empty();
    }

    private Reply verifyDriver(Request r) {
        JsonObject company = r.company();
        JsonObject entry = obj(state.getAsJsonObject("driverCodes").get(r.args[0]));
        if (entry == null || !company.get("id").equals(entry.get("company"))) {
            throw fail(404, "邀请码不正确");
        }
        JsonObject driver = find("drivers", entry.get("driver").getAsLong());
        driver.add("company", company.get("id"));
        driver.add("companyName", company.get("name"));
        driver.addProperty("editDate", System.currentTimeMillis());
        state.getAsJsonObject("driverCodes").remove(r.args[0]);
        return empty();
    }

    // ---- offers

    private Reply offers(Request r) {
        JsonObject member = r.member();
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("offers")) {
            if (member.get("id").equals(e.getAsJsonObject().get("member"))) {
                list.add(e);
            }
        }
        return json(200, list);
    }

    private Reply createOffer(Request r) {
        JsonObject member = r.member();
        JsonObject body = r.jsonBody();
        if (isNull(body.get("startCity")) || isNull(body.get("endCity"))) {
            throw fail(406, "请选择城市");
        }
        JsonObject offer = new JsonObject();
        offer.addProperty("id", nextId());
        offer.add("member", member.get("id"));
        offer.add("startCity", body.get("startCity"));
        offer.add("endCity", body.get("endCity"));
        state.getAsJsonArray("offers").add(offer);
        return json(200, id(offer));
    }

    private Reply deleteOffer(Request r) {
        JsonObject member = r.member();
        JsonObject body = r.jsonBody();
        JsonObject offer = isNull(body.get("id")) ? null : find("offers", body.get("id").getAsLong());
        if (offer == null || !member.get("id").equals(offer.get("member"))) {
            throw fail(404, "报价不存在");
        }
        state.getAsJsonArray("offers").remove(offer);
        return empty();
    }

    // ---- OSS

    private Reply oss(Request r) {
        // Only x-oss-security-token and its expiry are checked. The request's Authorization
        // signature is never verified, whereas OSS rejects a request whose signature does not
        // match the credentials' secret.
        JsonElement expires = state.getAsJsonObject("stsTokens").get(String.valueOf(r.header("x-oss-security-token")));
        if (expires == null || expires.getAsLong() < System.currentTimeMillis()) {
            throw ossError(403, "InvalidSecurityToken");
        }
        String key = String.join("/", r.segments);
        if (r.method.equals("PUT")) {
            // The body is stored as sent and any Content-MD5 header is ignored, whereas OSS
            // rejects an upload whose body does not match a sent Content-MD5.
            objects.put(key, r.body);
            objectTypes.put(key, r.header("Content-Type"));
            Reply reply = new Reply(200, null, new byte[0]);
            reply.headers.put("ETag", "\"" + md5(r.body).toUpperCase() + "\"");
            reply.headers.put("x-oss-request-id", randomHex(12));
            return reply;
        }
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            if (key.indexOf('@') > 0) {
                key = key.substring(0, key.lastIndexOf('@'));
            }
            if (!objects.containsKey(key)) {
                throw ossError(404, "NoSuchKey");
            }
            Reply reply = new Reply(200, objectTypes.get(key), objects.get(key));
            reply.headers.put("ETag", "\"" + md5(objects.get(key)).toUpperCase() + "\"");
            reply.headers.put("x-oss-request-id", randomHex(12));
            return reply;
        }
        // DELETE and every method but PUT, GET and HEAD get 405 here, whereas OSS deletes the
        // object on DELETE.
        throw ossError(405, "MethodNotAllowed");
    }

    private static Reply ossError(int status, String code) {
        Reply reply = new Reply(status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>"
                + code + "</Code><Message>" + code + "</Message><RequestId>" + randomHex(12)
                + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
        reply.headers.put("x-oss-request-id", randomHex(12));
        return reply;
    }

    // ---- state helpers

    private JsonObject find(String table, long id) {
        return findBy(table, "id", new JsonPrimitive(id));
    }

    private JsonObject findBy(String table, String field, JsonElement value) {
        for (JsonElement e : state.getAsJsonArray(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && value != null && !value.isJsonNull()
                    && v.getAsString().equals(value.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, JsonElement value) {
        if (array == null || value == null || value.isJsonNull()) {
            return false;
        }
        for (JsonElement e : array) {
            if (e.equals(value) || e.isJsonPrimitive() && value.isJsonPrimitive() && e.getAsString().equals(value.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private long nextId() {
        long id = state.get("nextId").getAsLong();
        state.addProperty("nextId", id + 1);
        return id;
    }

    private static JsonObject id(JsonObject entity) {
        JsonObject id = new JsonObject();
        id.add("id", entity.get("id"));
        return id;
    }

    private static JsonObject withoutPassword(JsonObject member) {
        JsonObject copy = member.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static boolean isNull(JsonElement e) {
        return e == null || e.isJsonNull();
    }

    private static JsonObject obj(JsonElement e) {
        return isNull(e) ? null : e.getAsJsonObject();
    }

    private static String string(JsonObject o, String field) {
        return o == null || isNull(o.get(field)) ? null : o.get(field).getAsString();
    }

    private static Boolean bool(JsonObject o, String field) {
        return isNull(o.get(field)) ? null : o.get(field).getAsBoolean();
    }

    private static long number(JsonObject o, String field) {
        return isNull(o.get(field)) ? 0 : o.get(field).getAsLong();
    }

    // ---- encoding helpers

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** Percent-decoding only: a path segment keeps its '+'. */
    private static String decodePath(String segment) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < segment.length(); i++) {
            if (segment.charAt(i) == '%' && i + 2 < segment.length()) {
                out.write(Integer.parseInt(segment.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.writeBytes(segment.substring(i, i + 1).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }
}
