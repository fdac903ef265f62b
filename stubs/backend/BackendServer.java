/*
 * Stand-in for the face-pay backend that Consts.head points at: the ad, payment and sign-in
 * service (store sign-in, update check, goods and member look-ups, payments and their polling,
 * receipts, adverts and their files, the member pay web page and the parcel station "xcard"
 * calls). It is not the real service: it answers every URL in Consts from stubs/backend/store.json
 * (or the folder named by the system property backend.dir) and keeps the orders it takes, member
 * balances and parcel states in memory, so each started server begins from the data file.
 *
 * The app's URLs hold "method=<name>" in the path right after head. Use baseUrl(server) as
 * head, e.g. http://127.0.0.1:8089/backend/ . Replies are HTTP 200; wrong input gets
 * {"status":"0","msg":...}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public class BackendServer implements HttpHandler {

    /** Path prefix of every URL; see the top comment. */
    private static final String PREFIX = "/backend/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    /** Writes every JSON reply, without HTML escaping (& = < > ' stay as they are). */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dir;
    private final JsonObject data;
    private final JsonObject store;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int nextOrder = 10001;
    /** Where serveFile serves the folder files/, e.g. http://127.0.0.1:8089/backend/files/ . */
    private String filesUrl;

    private record Reply(String type, String body) {
    }

    private BackendServer(File dir) throws IOException {
        this.dir = dir;
        data = JsonParser.parseString(Files.readString(new File(dir, "store.json").toPath())).getAsJsonObject();
        store = data.getAsJsonObject("store");
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with a fresh copy of the data. */
    public static HttpServer start(int port) {
        try {
            BackendServer backend = new BackendServer(new File(System.getProperty("backend.dir", "stubs/backend")));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            backend.filesUrl = baseUrl(server) + "files/";
            server.createContext("/", backend);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for Consts.head, e.g. http://127.0.0.1:8089/backend/ . */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public static void main(String[] args) {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(baseUrl(server));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            int m = path.indexOf("method=");
            if (m < 0) {
                serveFile(ex, path);
                return;
            }
            String method = path.substring(m + 7);
            if (method.contains("&")) {
                method = method.substring(0, method.indexOf('&'));
            }
            JsonObject req = params(ex);
            Reply reply;
            synchronized (this) {
                reply = route(method, req, ex.getRequestMethod());
            }
            send(ex, 200, reply.type(), reply.body().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, JsonObject req, String httpMethod) {
        switch (method) {
            case "login": return json(login(req));
            case "appcheckupdate": return json(checkUpdate());
            case "goodsInfo": return json(goodsInfo(req));
            case "payinfo": return json(payInfo(req));
            case "ispay": return new Reply(TEXT, isMember(req) ? "1" : "0");
            case "getAuthinfo": return authInfo(req);
            case "getPayWay": return json(payWay(req));
            case "query": return json(query(req));
            case "orderprinter": return json(printer(req));
            case "quickpay":
                return "POST".equals(httpMethod) ? json(quickPay(req)) : new Reply(HTML, quickPayPage(req));
            case "getFaceAd": return json(faceAd(req));
            case "getFaceAdTwo": return json(faceAdTwo(req));
            case "getAdFont": return json(data.getAsJsonObject("adFont"));
            case "inSiteList": return json(parcelFor(req, "sendNo"));
            case "writeOffList": return json(parcelFor(req, "takeNo"));
            case "inSite": return json(moveParcels(req, "send", "in"));
            case "makeWriteOff": return json(moveParcels(req, "in", "out"));
            case "useFace": return json(parcelsByFace(req));
            default: return json(error("Unknown method " + method));
        }
    }

    // ---- sign-in, update, goods, members ----

    private JsonObject login(JsonObject req) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "user").equals(str(req, "user")) && str(u, "password").equals(str(req, "password"))) {
                JsonObject ios = new JsonObject();
                ios.addProperty("sid", str(store, "sid"));
                ios.addProperty("bmid", str(u, "bmid"));
                ios.addProperty("prepay", str(u, "prepay"));
                JsonObject r = ok("Signed in");
                r.add("ios", ios);
                return r;
            }
        }
        return error("Wrong user name or password");
    }

    private JsonObject checkUpdate() {
        JsonObject app = data.getAsJsonObject("app");
        JsonObject d = new JsonObject();
        d.addProperty("versionCode", app.get("versionCode").getAsInt());
        d.addProperty("content", str(app, "content"));
        d.addProperty("updateUrl", filesUrl + str(app, "file"));
        JsonObject r = ok("");
        r.add("data", d);
        return r;
    }

    private JsonObject goodsInfo(JsonObject req) {
        if (!storeMatches(req)) return error("Unknown store");
        JsonObject g = find("goods", "code", str(req, "code"));
        if (g == null) return error("No goods with code " + str(req, "code"));
        JsonObject info = new JsonObject();
        info.addProperty("id", str(g, "id"));
        info.addProperty("name", str(g, "name"));
        info.addProperty("specs", str(g, "specs"));
        info.addProperty("price", str(g, "price"));
        info.addProperty("vipPrice", g.has("vipPrice") ? str(g, "vipPrice") : str(g, "price"));
        info.addProperty("vipSet", g.has("vipPrice") ? "1" : "0");
        info.addProperty("num", "1");
        JsonObject r = ok("");
        r.add("goodsInfo", info);
        return r;
    }

    private boolean isMember(JsonObject req) {
        return storeMatches(req) && find("members", "openid", str(req, "openid")) != null;
    }

    /** Member totals of a cart: [0] at member prices, [1] the part without a member price. */
    private BigDecimal[] cart(JsonObject detail) {
        BigDecimal money = BigDecimal.ZERO;
        BigDecimal noAmount = BigDecimal.ZERO;
        for (Map.Entry<String, JsonElement> e : detail.entrySet()) {
            JsonObject g = find("goods", "id", e.getKey());
            if (g == null) return null;
            BigDecimal num = new BigDecimal(e.getValue().getAsString());
            BigDecimal price = new BigDecimal(str(g, g.has("vipPrice") ? "vipPrice" : "price")).multiply(num);
            money = money.add(price);
            if (!g.has("vipPrice")) noAmount = noAmount.add(price);
        }
        return new BigDecimal[]{money, noAmount};
    }

    private JsonObject payInfo(JsonObject req) {
        if (!storeMatches(req)) return error("Unknown store");
        JsonObject member = find("members", "openid", str(req, "openid"));
        if (member == null) return error("Not a member");
        JsonObject detail = req.has("detailInfo") ? req.getAsJsonObject("detailInfo") : new JsonObject();
        BigDecimal[] sums = cart(detail);
        if (sums == null) return error("Unknown goods in cart");
        JsonArray funds = new JsonArray();
        for (JsonElement e : member.getAsJsonArray("funds")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("type", str(f, "type"));
            p.addProperty("name", str(f, "name"));
            boolean enough = new BigDecimal(str(f, "balance")).compareTo(fundCost(f, sums[0], sums[1])) >= 0;
            p.addProperty("isUse", enough ? "1" : "0");
            p.addProperty("balance", str(f, "balance"));
            p.addProperty("cid", str(f, "cid"));
            funds.add(p);
        }
        JsonObject r = ok("");
        r.add("memberFund", funds);
        r.addProperty("money", money(sums[0]));
        r.addProperty("noAmount", money(sums[1]));
        r.addProperty("mcid", str(member, "mcid"));
        r.addProperty("WEIXIN", money(sums[0]));
        return r;
    }

    /** What a fund pays for an amount: a DISCOUNT card takes its rate off the discountable part. */
    private static BigDecimal fundCost(JsonObject fund, BigDecimal amount, BigDecimal noDiscount) {
        if (!"DISCOUNT".equals(str(fund, "type"))) return amount.setScale(2, RoundingMode.HALF_UP);
        BigDecimal rate = new BigDecimal(str(fund, "discount"));
        return amount.subtract(noDiscount).multiply(rate).add(noDiscount).setScale(2, RoundingMode.HALF_UP);
    }

    private Reply authInfo(JsonObject req) {
        String raw = str(req, "rawdata");
        if (!storeMatches(req) || raw.isEmpty()) return json(error("Unknown store or no rawdata"));
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(raw.getBytes(StandardCharsets.UTF_8));
            return new Reply(TEXT, "authinfo_" + str(store, "sid") + "_" + HexFormat.of().formatHex(d, 0, 8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- payments ----

    private JsonObject payWay(JsonObject req) {
        if (!storeMatches(req)) return error("Unknown store");
        BigDecimal perMoney = amount(str(req, "perMoney"));
        if (perMoney == null) return error("Wrong amount");
        JsonObject detail = req.has("detailInfo") && req.get("detailInfo").isJsonObject()
                ? req.getAsJsonObject("detailInfo") : new JsonObject();
        String cid = str(req, "cid");
        if (!cid.isEmpty()) {
            JsonObject paid = fundPay(req, cid, perMoney, detail);
            if (!"1".equals(str(paid, "status"))) return paid;
            JsonObject order = orders.get(str(paid, "payId"));
            JsonObject r = ok("Paid");
            r.addProperty("type", str(order, "type"));
            r.add("data", orderData(order));
            JsonObject payInfo = new JsonObject();
            payInfo.addProperty("payId", str(order, "orderId"));
            r.add("payInfo", payInfo);
            addMemberAdvert(r, order);
            return r;
        }
        String code = str(req, "code");
        String prefix = code.length() >= 2 ? code.substring(0, 2) : "";
        String type;
        if (prefix.compareTo("25") >= 0 && prefix.compareTo("30") <= 0) {
            type = "ALIPAY";
        } else if (prefix.compareTo("10") >= 0 && prefix.compareTo("15") <= 0 || !str(req, "openid").isEmpty()) {
            type = "WECHAT";
        } else {
            return error("Invalid payment code");
        }
        JsonObject order = newOrder(req, type, perMoney, perMoney, detail);
        JsonObject r = ok("Paying");
        r.addProperty("type", type);
        r.add("data", orderData(order));
        return r;
    }

    /** Pays perMoney from the member's fund cid; returns the page's payresult shape. */
    private JsonObject fundPay(JsonObject req, String cid, BigDecimal perMoney, JsonObject detail) {
        JsonObject member = find("members", "openid", str(req, "openid"));
        JsonObject fund = member == null ? null : find(member.getAsJsonArray("funds"), "cid", cid);
        if (fund == null) return error("No such member card");
        BigDecimal noDiscount = BigDecimal.ZERO;
        if (detail.size() > 0) {
            BigDecimal[] sums = cart(detail);
            if (sums == null) return error("Unknown goods in cart");
            noDiscount = sums[1].min(perMoney);
        }
        BigDecimal cost = fundCost(fund, perMoney, noDiscount);
        BigDecimal balance = new BigDecimal(str(fund, "balance"));
        if (balance.compareTo(cost) < 0) return error("Balance too low");
        fund.addProperty("balance", money(balance.subtract(cost)));
        JsonObject order = newOrder(req, str(fund, "type"), perMoney, cost, detail);
        order.addProperty("fundName", str(fund, "name"));
        if ("DISCOUNT".equals(str(fund, "type"))) {
            String rate = new BigDecimal(str(fund, "discount")).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString();
            order.addProperty("discount", "Discount " + rate + "/10-Saved ￥" + money(perMoney.subtract(cost)));
        }
        JsonObject r = ok("Paid");
        r.addProperty("type", str(order, "type"));
        r.addProperty("money", str(order, "money"));
        r.addProperty("perMoney", str(order, "perMoney"));
        r.addProperty("payId", str(order, "orderId"));
        if (order.has("discount")) r.addProperty("disAndPrice", str(order, "discount"));
        addMemberAdvert(r, order);
        return r;
    }

    private JsonObject newOrder(JsonObject req, String type, BigDecimal perMoney, BigDecimal paid, JsonObject detail) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(nextOrder++));
        o.addProperty("storeId", str(store, "sid"));
        o.addProperty("waiterId", str(req, "waiterId"));
        o.addProperty("openid", str(req, "openid"));
        o.addProperty("type", type);
        o.addProperty("payType", "prepay".equals(str(req, "payType")) ? "prepay" : "pay");
        o.addProperty("perMoney", money(perMoney));
        o.addProperty("money", money(paid));
        o.add("detailInfo", detail);
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.put(str(o, "orderId"), o);
        return o;
    }

    private static JsonObject orderData(JsonObject order) {
        JsonObject d = new JsonObject();
        d.addProperty("money", str(order, "money"));
        d.addProperty("storeId", str(order, "storeId"));
        d.addProperty("orderId", str(order, "orderId"));
        if (order.has("discount")) d.addProperty("disAndPrice", str(order, "discount"));
        return d;
    }

    /** Members get the store's member advert: a file name (downloaded through ruleList) and a voice text. */
    private void addMemberAdvert(JsonObject reply, JsonObject order) {
        JsonObject ad = data.getAsJsonObject("adverts").getAsJsonObject("member");
        if (ad != null && find("members", "openid", str(order, "openid")) != null) {
            reply.addProperty("segment", str(ad, "voice"));
            reply.addProperty("mediumUrl", str(ad, "file"));
        }
    }

    private JsonObject query(JsonObject req) {
        JsonObject order = orders.get(str(req, "orderId"));
        if (order == null || !str(order, "storeId").equals(str(req, "storeId"))) {
            JsonObject r = error("No such order");
            r.addProperty("end", "1");
            return r;
        }
        JsonObject r = ok("Paid");
        r.addProperty("type", str(order, "type"));
        r.addProperty("orderId", str(order, "orderId"));
        r.addProperty("money", str(order, "money"));
        addMemberAdvert(r, order);
        return r;
    }

    private JsonObject printer(JsonObject req) {
        JsonObject o = orders.get(str(req, "payId"));
        if (o == null) return error("No such order");
        StringBuilder sb = new StringBuilder();
        sb.append("c|").append(str(store, "name")).append("{br}");
        if ("prepay".equals(str(req, "type"))) sb.append("c|Pre-authorisation{br}");
        sb.append("Order: ").append(str(o, "orderId")).append("{br}");
        sb.append("Time: ").append(str(o, "time")).append("{br}");
        sb.append("Cashier: ").append(str(o, "waiterId")).append("{br}");
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("detailInfo").entrySet()) {
            JsonObject g = find("goods", "id", e.getKey());
            if (g != null) sb.append(str(g, "name")).append(" x").append(e.getValue().getAsString()).append("{br}");
        }
        sb.append("Amount: ￥").append(str(o, "perMoney")).append("{br}");
        if (o.has("discount")) sb.append(str(o, "discount").replace("-", "{br}")).append("{br}");
        sb.append("Paid: ￥").append(str(o, "money")).append("{br}");
        sb.append("Pay by: ").append(payName(o)).append("{br}");
        sb.append("{br}c|Thank you");
        JsonObject r = ok("");
        r.addProperty("printData", sb.toString());
        return r;
    }

    private static String payName(JsonObject o) {
        switch (str(o, "type")) {
            case "WECHAT": return "WeChat Pay";
            case "ALIPAY": return "Alipay";
            default: return str(o, "fundName");
        }
    }

    // ---- member pay page ----

    private JsonObject quickPay(JsonObject req) {
        if (!storeMatches(req)) return error("Unknown store");
        BigDecimal pm = amount(str(req, "pm"));
        if (pm == null) return error("Wrong amount");
        return fundPay(req, str(req, "cid"), pm, new JsonObject());
    }

    private String quickPayPage(JsonObject req) {
        JsonObject member = find("members", "openid", str(req, "openid"));
        BigDecimal pm = amount(str(req, "pm"));
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Member pay</title>"
                + "<script>function payBy(cid){var x=new XMLHttpRequest();x.open('POST',location.href);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){Android.payresult(x.responseText);};x.send('cid='+cid);}</script></head><body>");
        if (!storeMatches(req) || member == null || pm == null) {
            sb.append("<p id=\"error\">Not a member of this store, or a wrong amount.</p>");
        } else {
            sb.append("<h3>").append(esc(str(member, "name"))).append("</h3><p id=\"amount\">Amount: ￥")
                    .append(money(pm)).append("</p><ul>");
            for (JsonElement e : member.getAsJsonArray("funds")) {
                JsonObject f = e.getAsJsonObject();
                BigDecimal cost = fundCost(f, pm, BigDecimal.ZERO);
                boolean enough = new BigDecimal(str(f, "balance")).compareTo(cost) >= 0;
                sb.append("<li>").append(esc(str(f, "name"))).append(" (balance ￥").append(str(f, "balance"))
                        .append(", pays ￥").append(money(cost)).append(") <button id=\"fund-").append(str(f, "cid"))
                        .append("\" onclick=\"payBy('").append(str(f, "cid")).append("')\"")
                        .append(enough ? "" : " disabled").append(">Pay</button></li>");
            }
            sb.append("</ul><button id=\"face\" onclick=\"Android.facePay('','')\">Pay by WeChat face</button>");
        }
        sb.append("<button id=\"back\" onclick=\"Android.back()\">Back</button></body></html>");
        return sb.toString();
    }

    // ---- adverts ----

    private JsonObject faceAd(JsonObject req) {
        if (str(req, "deviceId").isEmpty()) return error("No deviceId");
        JsonObject ads = data.getAsJsonObject("adverts");
        JsonArray list = new JsonArray();
        for (JsonElement e : ads.getAsJsonArray("fullScreen")) {
            JsonObject a = new JsonObject();
            a.addProperty("name", filesUrl + str(e.getAsJsonObject(), "file"));
            a.addProperty("type", str(e.getAsJsonObject(), "type"));
            list.add(a);
        }
        JsonArray rules = new JsonArray();
        if (ads.has("member")) {
            JsonObject a = new JsonObject();
            a.addProperty("name", filesUrl + str(ads.getAsJsonObject("member"), "file"));
            rules.add(a);
        }
        String show = "";
        if (!str(ads, "afterPay").isEmpty()) {
            JsonObject s = new JsonObject();
            s.addProperty("name", filesUrl + str(ads, "afterPay"));
            s.addProperty("type", "image");
            show = s.toString();
        }
        JsonObject r = ok("");
        r.add("list", list);
        r.add("ruleList", rules);
        r.addProperty("show", show);
        return r;
    }

    private JsonObject faceAdTwo(JsonObject req) {
        if (!storeMatches(req)) return error("Unknown store");
        JsonObject ads = data.getAsJsonObject("adverts");
        String position = str(req, "position");
        if ("facePay".equals(position)) {
            JsonObject ad = ads.getAsJsonObject("facePay");
            if (ad == null) return error("No advert");
            JsonObject one = new JsonObject();
            one.addProperty("image", filesUrl + str(ad, "file"));
            one.addProperty("voice", str(ad, "voice"));
            JsonObject r = ok("");
            r.add("adList", one);
            return r;
        }
        if (!"half".equals(position) && !"standBy".equals(position)) return error("Unknown position");
        JsonArray list = new JsonArray();
        for (JsonElement e : ads.getAsJsonArray(position)) {
            JsonObject a = new JsonObject();
            a.addProperty("image", filesUrl + e.getAsString());
            list.add(a);
        }
        if (list.size() == 0) return error("No advert");
        JsonObject r = ok("");
        r.add("adList", list);
        return r;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        int f = path.lastIndexOf("/files/");
        File file = f < 0 ? null : new File(new File(dir, "files"), path.substring(f + 7));
        if (file == null || path.substring(f + 7).contains("/") || !file.isFile()) {
            send(ex, 404, TEXT, "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    // ---- parcel station (xcard) ----

    private JsonObject parcelFor(JsonObject req, String key) {
        if (!storeMatches(req)) return error("Unknown store");
        JsonObject p = find("parcels", key, str(req, key));
        if (p == null) return error("No parcel with this number");
        boolean pick = "takeNo".equals(key);
        String state = str(p, "state");
        if (!pick && !"send".equals(state)) return error("Parcel already checked in");
        if (pick && "send".equals(state)) return error("Parcel not checked in yet");
        if (pick && "out".equals(state)) return error("Parcel already picked up");
        JsonObject r = ok("");
        r.addProperty("goodsName", str(p, "title"));
        r.addProperty("orderId", str(p, "orderId"));
        r.addProperty("sendNo", str(p, "sendNo"));
        r.addProperty("total", str(p, "total"));
        if (pick) {
            r.addProperty("firstImage", filesUrl + str(p, "image"));
            JsonObject order = new JsonObject();
            order.addProperty("picker", str(p, "picker"));
            order.addProperty("pickerTel", str(p, "pickerTel"));
            order.addProperty("takeNo", str(p, "takeNo"));
            r.add("order", order);
        }
        return r;
    }

    /** Checks parcels in (send to in) or out (in to out); lists the ones that could not move. */
    private JsonObject moveParcels(JsonObject req, String from, String to) {
        if (find("users", "bmid", str(req, "memberId")) == null) return error("Unknown operator");
        JsonArray failed = new JsonArray();
        JsonArray ids = req.has("orderId") && req.get("orderId").isJsonArray() ? req.getAsJsonArray("orderId") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject p = find("parcels", "orderId", id.getAsString());
            if (p != null && from.equals(str(p, "state"))) {
                p.addProperty("state", to);
                continue;
            }
            JsonObject f;
            if (p == null) {
                f = new JsonObject();
                f.addProperty("title", "");
                f.addProperty("orderId", id.getAsString());
                f.addProperty("msg", "No such parcel");
            } else {
                f = parcelItem(p, filesUrl);
                f.addProperty("msg", "Parcel is " + str(p, "state") + ", not " + from);
            }
            failed.add(f);
        }
        if (failed.size() == 0 && ids.size() > 0) return ok("in".equals(to) ? "Checked in" : "Picked up");
        JsonObject r = error(ids.size() == 0 ? "No parcels" : "Some parcels failed");
        r.add("data", failed);
        return r;
    }

    private JsonObject parcelsByFace(JsonObject req) {
        if (!storeMatches(req)) return error("Unknown store");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("parcels")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "openid").equals(str(req, "openid")) && "in".equals(str(p, "state"))) {
                list.add(parcelItem(p, ""));
            }
        }
        if (list.size() == 0) return error("No parcels waiting for you");
        JsonObject r = ok("");
        r.add("data", list);
        r.addProperty("path", filesUrl);
        return r;
    }

    private static JsonObject parcelItem(JsonObject p, String imagePrefix) {
        JsonObject o = new JsonObject();
        o.addProperty("title", str(p, "title"));
        o.addProperty("orderId", str(p, "orderId"));
        o.addProperty("sendNo", str(p, "sendNo"));
        o.addProperty("takeNo", str(p, "takeNo"));
        o.addProperty("picker", str(p, "picker"));
        o.addProperty("pickerTel", str(p, "pickerTel"));
        o.addProperty("total", str(p, "total"));
        o.addProperty("firstImage", imagePrefix + str(p, "image"));
        return o;
    }

    // ---- helpers ----

    /** Query parameters plus the body, which is JSON or a form. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject req = new JsonObject();
        addForm(req, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.startsWith("{") || type != null && type.contains("json") && !body.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                req.add(e.getKey(), e.getValue());
            }
        } else {
            addForm(req, body);
        }
        return req;
    }

    private static void addForm(JsonObject req, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Reply json(JsonObject o) {
        return new Reply(JSON, GSON.toJson(o));
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        return o;
    }

    /** A member of the data file's array whose field equals value, or null. */
    private JsonObject find(String array, String field, String value) {
        return find(data.getAsJsonArray(array), field, value);
    }

    /** The first object in list whose field equals value, or null. */
    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private boolean storeMatches(JsonObject req) {
        return str(store, "sid").equals(str(req, "storeId"));
    }

    /** The field as text, "" when missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A positive amount, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal b = new BigDecimal(s);
            return b.signum() > 0 ? b : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
