// Stand-in for the module's remote services (the mtop gateway, the takeout REST and H5 hosts, the parent app's
// sign-in and account-bind calls): a loopback HTTP server that computes every answer from a data file
// (stub/takeout-data.json, or the file named by the system property takeout.data) and in-memory state.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ch.hsr.geohash.GeoHash;
import ch.hsr.geohash.WGS84Point;

/**
 * One synchronized handler serves all paths. /mtop/ and /host/ replies use HTTP 200 and a code and
 * msg envelope, with data on success; other paths are plain REST whose failures set the HTTP
 * status. Gateway callers are named by the X-Tb-User header, most REST callers by a takeout user
 * id in the path or query that some user is bound to. Shops, accounts and coupons come from the
 * data file, indexed by skuId at start; bindings, carts, renders, orders, used coupons and edits
 * to the data live only in memory. Prices are computed as fen, a long count of hundredths of a
 * yuan.
 */
public class TakeoutServer {
    private static final String API_PREFIX = "mtop.taobao.garvotra.";
    private final HttpServer http;
    private final JSONObject data, user;
    private final Map<String, JSONObject[]> skus = new HashMap<>();       // skuId -> {shop, item, spec}
    private final Map<String, String> bindings = new HashMap<>();         // parent-app user id -> takeout account id
    private final Map<String, JSONObject> attempts = new HashMap<>();     // bind request token -> attempt
    private final Map<String, JSONArray> carts = new HashMap<>();         // account|shop -> cart lines
    private final Map<String, JSONObject> renders = new HashMap<>();      // render id -> priced order input
    private final Map<String, JSONObject> orders = new LinkedHashMap<>(); // order id -> order
    private final Map<String, String> used = new HashMap<>();             // coupon sn -> order that uses it
    private int seq;

    /** A refused call: 401 when not logged in or not bound, other codes for bad requests. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private TakeoutServer(int port) throws IOException {
        String file = System.getProperty("takeout.data");
        InputStream in = file != null ? new FileInputStream(file) : TakeoutServer.class.getResourceAsStream("/stub/takeout-data.json");
        data = JSON.parseObject(read(in));
        user = data.getJSONObject("user");
        if (user.getString("boundAccount") != null) {
            bindings.put(user.getString("userId"), user.getString("boundAccount"));
        }
        for (JSONObject shop : list(data, "shops")) {
            for (JSONObject group : list(shop, "groups")) {
                for (JSONObject item : list(group, "items")) {
                    for (JSONObject spec : list(item, "specs")) {
                        skus.put(spec.getString("skuId"), new JSONObject[]{shop, item, spec});
                    }
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static TakeoutServer start(int port) {
        try {
            return new TakeoutServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The only way an order becomes paid (a test's own call). False when there is no unpaid order of that id. */
    public synchronized boolean markPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null || !"WAIT_PAY".equals(order.getString("status"))) {
            return false;
        }
        order.put("status", "STATUS_NEXT");
        return true;
    }

    public static void main(String[] args) throws InterruptedException {
        TakeoutServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ transport

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String body = read(ex.getRequestBody());
        String tbUserId = ex.getRequestHeaders().getFirst("X-Tb-User");
        boolean gateway = path.startsWith("/mtop/") || path.startsWith("/host/");
        int status = 200;
        Object reply;
        try {
            Object payload;
            if (path.startsWith("/mtop/")) {
                JSONObject p = JSON.parseObject("GET".equals(ex.getRequestMethod()) ? query.get("data") : body);
                payload = mtop(path.split("/")[2], p == null ? new JSONObject() : p, tbUserId);
            } else if (path.startsWith("/host/")) {
                JSONObject p = JSON.parseObject(body);
                payload = host(path.substring(6), p == null ? new JSONObject() : p, tbUserId);
            } else {
                payload = rest(path, query);
            }
            reply = gateway ? o("code", 200, "msg", "SUCCESS", "data", payload) : payload;
        } catch (RuntimeException e) {
            int code = e instanceof Fail ? ((Fail) e).code : 500;
            reply = gateway ? o("code", code, "msg", code + "::" + e.getMessage()) : o("message", e.getMessage());
            status = gateway ? 200 : code;
        }
        byte[] out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");   // no pooled connection outlives a switch of the proxy setting
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object mtop(String api, JSONObject p, String tbUserId) {
        switch (api) {
            case API_PREFIX + "eleme.user.getSession": return session(account(tbUserId));
            case API_PREFIX + "eleme.user.getByTaobaoUserId": return userInfo(account(tbUserId));
            case API_PREFIX + "elenew.eleshop.categoryList": return categories(loc(p));
            case API_PREFIX + "elenew.eleshop.shopList": return shopList(p);
            case API_PREFIX + "elenew.eleshop.shopDetail": return shopDetail(shop(p.getString("eleStoreId")));
            case API_PREFIX + "elenew.eleshop.itemFloatLayer": account(tbUserId); return itemSku(p);
            case API_PREFIX + "elenew.eleshop.cart": return cart(account(tbUserId), p);
            case API_PREFIX + "eleme.item.search": account(tbUserId); return o("itemList", searchItems(shop(p.getString("shopId")), p.getString("keyword")));
            case API_PREFIX + "eleme.shopping.search": return search(p, Math.max(0, num(p.getString("offset"), 1) - 1) * num(p.getString("limit"), 30));
            case API_PREFIX + "eleme.shopping.keySearch": return search(p, num(p.getString("offset"), 0));
            case API_PREFIX + "elenew.order.favour.get": return favour(account(tbUserId), JSON.parseObject(p.getString("params")));
            case API_PREFIX + "elenew.order.render": return render(account(tbUserId), p);
            case API_PREFIX + "elenew.order.create": return create(account(tbUserId), p);
            case API_PREFIX + "elenew.order.detail": return orderDetail(order(account(tbUserId), p.getString("bizOrderId")));
            case API_PREFIX + "elenew.order.list": return o("orderList", orderList(account(tbUserId), 0, Integer.MAX_VALUE));
            case API_PREFIX + "elenew.tradeaddress.queryAddress": return addresses(account(tbUserId), p.getString("storeId"));
            case "mtop.taobao.wlc.getDeliverAddrListByUserId": return o("result", login(tbUserId).getJSONArray("addresses"));
            case API_PREFIX + "eleme.address.getLocation": return nearAddresses(account(tbUserId), loc(p));
            case "mtop.alsc.itemdetail.saveEleUserAddress": return saveAddress(account(tbUserId), p);
            case API_PREFIX + "elenew.pay.signlist": account(tbUserId); return o("result", new JSONArray());
            case API_PREFIX + "elenew.pay.presign": return o("signParam", JSON.toJSONString(o("signUrl", getBaseUrl() + "/alipay/sign?user_id=" + account(tbUserId).getString("id"))));
            case API_PREFIX + "eleme.payment.alipaySign": account(tbUserId); return o("operation", p.getString("operation"), "signed", false);
            case API_PREFIX + "eleme.order.aliDirectPay": {
                boolean paid = "STATUS_NEXT".equals(order(account(tbUserId), p.getString("orderId")).getString("status"));
                return o("success", String.valueOf(paid), "msg", paid ? "" : "订单未支付");
            }
            case API_PREFIX + "eleme.coupon.querySuperVIPCouponInfo": return superVipInfo(account(tbUserId));
            case API_PREFIX + "eleme.coupon.exchangeSuperVIPCoupon": return superVipExchange(account(tbUserId), p);
            case API_PREFIX + "eleme.user.bind": return bindByMtop(tbUserId, p);
            default: throw new Fail(404, "unknown api " + api);
        }
    }

    private Object rest(String path, Map<String, String> q) {
        Matcher m;
        if (path.equals("/steward/user/mine/main")) {
            JSONObject acc = accountOf(q.get("user_id"));
            return o("userProfile", o("username", acc.getString("name"), "avatar", acc.getString("avatar"), "mobile", mask(acc.getString("mobile"))),
                    "redPacketInfo", o("title", "红包", "redPacketNumber", unused(acc, "hongbaos").size(), "subTitle", "个红包可用"));
        } else if ((m = match("/restapi/promotion/v3/users/(\\w+)/hongbaos", path)) != null) {
            JSONArray out = new JSONArray();
            for (JSONObject c : unused(accountOf(m.group(1)), "hongbaos")) {
                out.add(o("sn", c.getString("sn"), "name", c.getString("name"), "amount", yuan(c.get("amount")),
                        "description_map", o("phone", "限绑定手机号" + mask(accountOf(m.group(1)).getString("mobile")),
                                "sum_condition", condition(c), "validity", "有效期至" + c.getString("expire"))));
            }
            return page(out, num(q.get("offset"), 0), num(q.get("limit"), 20));
        } else if (path.equals("/restapi/activity/benefit/user_et_coupons")) {
            JSONArray out = new JSONArray();
            for (JSONObject c : unused(accountOf(q.get("user_id")), "vouchers")) {
                out.add(o("sn", c.getString("sn"), "name", c.getString("name"), "reduce_amount", yuan(c.get("amount")),
                        "variety", o("stock", c.getString("stock")), "description_map", o("a", condition(c), "b", scope(c))));
            }
            return page(out, num(q.get("offset"), 0), num(q.get("limit"), 20));
        } else if ((m = match("/restapi/promotion/v1/users/(\\w+)/coupons", path)) != null) {
            JSONArray out = new JSONArray();
            final double[] at = loc(q);
            List<JSONObject> owned = unused(accountOf(m.group(1)), "shopCoupons");
            Collections.sort(owned, Comparator.comparingDouble(c -> distance(shop(c.getString("storeId")), at)));
            for (JSONObject c : owned) {
                out.add(o("sn", c.getString("sn"), "name", c.getString("name"), "reduce_amount", yuan(c.get("amount")),
                        "description_map", o("a", condition(c), "b", scope(c), "c", "有效期至" + c.getString("expire"))));
            }
            return out;
        } else if (path.equals("/giraffe/shopping/search_item")) {
            return o("itemList", searchItems(shop(q.get("shopId")), q.get("keyword")));
        } else if (path.equals("/giraffe/shopping/get_store_detail")) {
            return shopDetail(shop(q.get("shopId")));
        } else if ((m = match("/shopping/v1/restaurants/(\\w+)/exclusive_hongbao/detail", path)) != null) {
            // anyone may see a shop's coupon activities (the module sends its anonymous id 886 while logged out)
            return shopActivities(bindings.containsValue(q.get("user_id")) ? accountById(q.get("user_id")) : new JSONObject(), shop(m.group(1)));
        } else if ((m = match("/promotion/v2/users/(\\w+)/activities/(\\w+)/receipt", path)) != null) {
            return claim(accountOf(m.group(1)), m.group(2));
        } else if ((m = match("/bos/v2/users/(\\w+)/orders/(\\w+)/status", path)) != null) {
            return o("status_code_v2", "STATUS_NEXT".equals(order(accountOf(m.group(1)), m.group(2)).getString("status")) ? 0 : -1);
        } else if ((m = match("/bos/v2/users/(\\w+)/orders", path)) != null) {
            return orderList(accountOf(m.group(1)), num(q.get("offset"), 0), num(q.get("limit"), 8));
        } else if ((m = match("/bos/v1/users/(\\w+)/orders/(\\w+)/snapshot", path)) != null) {
            return orderDetail(order(accountOf(m.group(1)), m.group(2)));
        } else if ((m = match("/bos/v2/users/(\\w+)/orders/(\\w+)/distribution", path)) != null) {
            JSONObject order = order(accountOf(m.group(1)), m.group(2));
            JSONObject shop = shop(order.getString("storeId")), a = order.getJSONObject("address");
            return o("order_id", order.getString("orderId"), "status", order.getString("status"), "rider", null,
                    "shop", o("latitude", shop.get("lat"), "longitude", shop.get("lng")),
                    "user", o("latitude", a.get("lat"), "longitude", a.get("lng")), "distance", Math.round(distance(shop, at(a))));
        } else if ((m = match("/bos/v1/users/(\\w+)/orders/(\\w+)/cancellation", path)) != null) {
            return cancel(order(accountOf(m.group(1)), m.group(2)));
        } else if (path.equals("/bgs/poi/reverse_geo_coding")) {
            return reverseGeo(loc(q));
        } else if (path.equals("/swarm/v2/restaurants/search")) {
            return search(new JSONObject(new HashMap<String, Object>(q)), num(q.get("offset"), 0));
        } else if ((m = match("/booking/v1/users/(\\w+)/carts/(\\w+)/addresses", path)) != null) {
            return addresses(accountOf(m.group(1)), null).getJSONArray("addressList");
        }
        throw new Fail(404, "no route " + path);
    }

    // ------------------------------------------------------------------ sign-in and binding

    private Object host(String name, JSONObject p, String tbUserId) {
        if (name.equals("user")) {
            return o("userId", user.getString("userId"), "nick", user.getString("nick"));
        }
        login(tbUserId);
        JSONObject attempt = attempts.get(p.getString("requestToken"));
        for (JSONObject a : attempts.values()) { // the register-success page carries only the trust token
            if (attempt == null && p.getString("trustToken") != null && p.getString("trustToken").equals(a.getString("trustToken"))) {
                attempt = a;
            }
        }
        if (!name.equals("bindStatus") && !name.equals("bindStart") && (attempt == null || !tbUserId.equals(attempt.getString("user")))) {
            throw new Fail(400, "无效的绑定请求");
        }
        JSONObject known = accountByMobile(user.getString("mobile"));
        switch (name) {
            case "bindStatus":
                return o("bound", bindings.containsKey(tbUserId));
            case "bindStart": {
                String token = UUID.randomUUID().toString();
                attempts.put(token, o("user", tbUserId));
                return o("requestToken", token, "traceId", UUID.randomUUID().toString());
            }
            case "oauthUrl":
                return o("returnValue", o("returnUrl", getBaseUrl() + (known != null ? "/account/recommend_bind" : "/account/register_bind")
                        + "?requestToken=" + p.getString("requestToken")));
            case "recommend": {
                JSONArray list = new JSONArray();
                if (known != null) {
                    attempt.putIfAbsent("bindUserToken", UUID.randomUUID().toString()); // the bind page and its agreement page both ask
                    attempt.put("recommended", known.getString("id"));
                    list.add(o("nick", known.getString("nick"), "mobile", mask(known.getString("mobile")), "bindUserToken", attempt.get("bindUserToken")));
                }
                return o("returnValue", o("recommendAccountList", list));
            }
            case "taobaoPhone":
                return o("returnValue", o("hint", "使用" + mask(user.getString("mobile")) + "注册并绑定饿了么账号"));
            case "registerAndBind": {
                if (known == null) {
                    known = o("id", String.valueOf(100000001 + list(data, "accounts").size()), "name", user.getString("nick"), "nick", user.getString("nick"),
                            "mobile", user.getString("mobile"), "avatar", "", "bounty", 0, "addresses", new JSONArray(), "hongbaos", new JSONArray(),
                            "vouchers", new JSONArray(), "shopCoupons", new JSONArray());
                    data.getJSONArray("accounts").add(known);
                }
                attempt.put("trustToken", UUID.randomUUID().toString());
                attempt.put("registered", known.getString("id"));
                return o("returnValue", o("trustLoginToken", attempt.get("trustToken")));
            }
            case "bindConfirm": {
                String id = p.getString("bindUserToken") != null && p.getString("bindUserToken").equals(attempt.getString("bindUserToken"))
                        ? attempt.getString("recommended")
                        : p.getString("trustToken") != null && p.getString("trustToken").equals(attempt.getString("trustToken"))
                        ? attempt.getString("registered") : null;
                if (id == null) {
                    throw new Fail(400, "绑定凭证无效");
                }
                bindings.put(tbUserId, id);
                attempts.values().remove(attempt);
                return o("bound", true);
            }
            default:
                throw new Fail(404, "unknown host call " + name);
        }
    }

    private Object bindByMtop(String tbUserId, JSONObject p) {
        login(tbUserId);
        if ("1".equals(p.getString("bindType"))) {
            bindings.remove(tbUserId);
        } else {
            bindings.put(tbUserId, accountById(p.getString("elemeUserId")).getString("id"));
        }
        return o("bound", bindings.containsKey(tbUserId));
    }

    private JSONObject login(String tbUserId) {
        if (tbUserId == null || !tbUserId.equals(user.getString("userId"))) {
            throw new Fail(401, "未登录");
        }
        return user;
    }

    private JSONObject account(String tbUserId) {
        login(tbUserId);
        if (!bindings.containsKey(tbUserId)) {
            throw new Fail(401, "未绑定饿了么账号");
        }
        return accountById(bindings.get(tbUserId));
    }

    /** Plain HTTP calls carry the takeout user id; it must be an account some parent-app user is bound to. */
    private JSONObject accountOf(String id) {
        if (id == null || !bindings.containsValue(id)) {
            throw new Fail(401, "未登录");
        }
        return accountById(id);
    }

    private JSONObject accountById(String id) {
        for (JSONObject acc : list(data, "accounts")) {
            if (acc.getString("id").equals(id)) {
                return acc;
            }
        }
        throw new Fail(404, "账号不存在");
    }

    private JSONObject accountByMobile(String mobile) {
        for (JSONObject acc : list(data, "accounts")) {
            if (acc.getString("mobile").equals(mobile)) {
                return acc;
            }
        }
        return null;
    }

    private JSONObject session(JSONObject acc) {
        String cookie = JSON.toJSONString(o("domain", ".ele.me", "name", "SID", "path", "/",
                "value", acc.getString("id") + "-" + UUID.randomUUID().toString().replace("-", ""), "httpOnly", true, "max_age", 86400000L));
        return o("domain", ".ele.me", "cookies", a(cookie));
    }

    private JSONObject userInfo(JSONObject acc) {
        return o("user", o("id", acc.getString("id"), "nick", acc.getString("nick"), "mobile", mask(acc.getString("mobile")),
                "loginMobile", mask(acc.getString("mobile")), "avatar", acc.getString("avatar"), "taobaoId", user.getString("userId"),
                "status", "1", "site", "eleme"));
    }

    // ------------------------------------------------------------------ shops and menus

    private JSONObject categories(double[] at) {
        JSONArray out = new JSONArray();
        for (JSONObject c : list(data, "categories")) {
            Set<String> all = new LinkedHashSet<>();
            JSONArray subs = new JSONArray();
            for (JSONObject s : list(c, "subCategoryList")) {
                List<JSONObject> found = shopsNear(at, s.getJSONArray("subIds"));
                for (JSONObject shop : found) {
                    all.add(shop.getString("id"));
                }
                subs.add(o("id", s.get("id"), "level", "2", "name", s.get("name"), "count", String.valueOf(found.size()), "subIds", s.get("subIds")));
            }
            out.add(o("id", c.get("id"), "name", c.get("name"), "iconUrl", "", "iconHash", c.get("iconHash"),
                    "count", String.valueOf(all.size()), "subCategoryList", subs));
        }
        return o("categoryList", out);
    }

    private JSONObject shopList(JSONObject p) {
        double[] at = loc(p);
        String ids = p.getString("restaurantCategoryIds");
        List<JSONObject> found = shopsNear(at, ids == null ? null : JSON.parseArray(ids));
        int offset = num(p.getString("offset"), 0), limit = num(p.getString("limit"), 20);
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            items.add(o("restaurant", restaurant(found.get(i), at)));
        }
        String rank = p.getString("rankId") != null ? p.getString("rankId")
                : "rk-" + (at == null ? "all" : GeoHash.geoHashStringWithCharacterPrecision(at[0], at[1], 6));
        return o("hasNext", offset + limit < found.size(), "meta", o("rankId", rank), "items", items);
    }

    /** Shops whose name or goods contain the keyword, delivering to the given place, nearest first. */
    private JSONObject search(JSONObject p, int offset) {
        double[] at = loc(p);
        String key = p.getString("keyword") == null ? "" : p.getString("keyword");
        JSONArray items = new JSONArray();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject shop : shopsNear(at, null)) {
            if (shop.getString("name").contains(key) || !searchItems(shop, key).isEmpty()) {
                found.add(shop);
            }
        }
        int limit = num(p.getString("limit"), 20);
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            items.add(o("restaurant", restaurant(found.get(i), at)));
        }
        return o("hasNext", offset + limit < found.size(), "items", items);
    }

    private List<JSONObject> shopsNear(final double[] at, JSONArray categoryIds) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject shop : list(data, "shops")) {
            boolean inCategory = categoryIds == null || categoryIds.isEmpty() || !Collections.disjoint(categoryIds, shop.getJSONArray("categoryIds"));
            if (inCategory && delivers(shop, at)) {
                out.add(shop);
            }
        }
        Collections.sort(out, Comparator.comparingDouble(shop -> distance(shop, at)));
        return out;
    }

    private JSONObject restaurant(JSONObject shop, double[] at) {
        JSONArray tags = new JSONArray();
        for (JSONObject act : list(shop, "activities")) {
            tags.add(o("text", "满" + yuan(act.get("threshold")) + "减" + yuan(act.get("reduce")), "type", "1", "tagCode", "MJ"));
        }
        for (JSONObject c : list(shop, "coupons")) {
            tags.add(o("text", "领" + yuan(c.get("amount")) + "元红包", "type", "0", "tagCode", "HB"));
        }
        double d = distance(shop, at);
        return o("id", shop.getString("id"), "eid", shop.getString("eid"), "name", shop.getString("name"), "imagePath", shop.getString("logo"),
                "rating", shop.getString("rating"), "recentOrderNum", shop.getString("sold"), "floatMinimumOrderAmount", yuan(shop.get("minOrder")),
                "floatDeliveryFee", yuan(shop.get("deliveryFee")), "orderLeadTime", String.valueOf(lead(shop, d)),
                "distance", at == null ? "" : String.valueOf(Math.round(d)), "latitude", shop.getString("lat"), "longitude", shop.getString("lng"),
                "status", status(shop), "nextBusinessTime", shop.getJSONArray("hours").getString(0), "closingCountDown", "", "isValid", "1",
                "brandId", "", "brandName", shop.getString("name"), "scheme", "", "deliveryMode", shop.get("deliveryMode"), "supportTags", tags,
                "recommendReasons", a(o("reason", shop.getString("reason"), "reasonType", "1")));
    }

    private JSONObject shopDetail(JSONObject shop) {
        JSONArray groups = new JSONArray();
        for (JSONObject g : list(shop, "groups")) {
            JSONArray items = new JSONArray();
            for (JSONObject item : list(g, "items")) {
                items.add(item(shop, item));
            }
            groups.add(o("name", g.getString("name"), "groupType", "1", "hasSubCategory", false, "description", "", "items", items));
        }
        JSONArray tags = new JSONArray(), coupons = new JSONArray();
        for (JSONObject act : list(shop, "activities")) {
            tags.add(o("text", "减", "desc", "满" + yuan(act.get("threshold")) + "减" + yuan(act.get("reduce")), "type", "MJ"));
        }
        for (JSONObject c : list(shop, "coupons")) {
            tags.add(o("text", "券", "desc", "领" + yuan(c.get("amount")) + "元" + c.getString("name") + "，" + condition(c), "type", "HB"));
            coupons.add(o("couponId", c.getString("activity_id"), "amount", yuan(c.get("amount")), "titleDetail", c.getString("name"),
                    "acceptText", condition(c), "status", "0", "type", "401"));
        }
        JSONArray hours = shop.getJSONArray("hours");
        return o("storeHead", o(
                "storeInfo", o("storeId", shop.getString("id"), "brandId", "", "name", shop.getString("name"), "storeLogo", shop.getString("logo"),
                        "announcement", shop.getString("announcement"), "serviceDesc", shop.get("serviceDesc"),
                        "storeBusiness", o("businessStatus", status(shop), "servingTime", hours, "nextOpenTime", hours.getString(0),
                                "closingTime", hours.getString(1), "nextCloseTime", hours.getString(1), "closingCountDown", "")),
                "storePromotionInfo", o("storeActivityTags", tags, "storeCouponInfos", coupons)),
                "menu", o("itemGroups", groups));
    }

    private JSONObject item(JSONObject shop, JSONObject item) {
        JSONArray foods = new JSONArray();
        long min = Long.MAX_VALUE, max = 0;
        int stock = 0;
        for (JSONObject spec : list(item, "specs")) {
            foods.add(food(item, spec));
            min = Math.min(min, fen(spec.get("price")));
            max = Math.max(max, fen(spec.get("price")));
            stock += spec.getIntValue("stock");
        }
        JSONObject first = list(item, "specs").get(0);
        String step = String.valueOf(step(item));
        boolean multi = foods.size() > 1 || !list(item, "attrs").isEmpty();
        return o("itemId", item.getString("itemId"), "storeId", shop.getString("id"), "name", item.getString("name"),
                "description", item.getString("description"), "imageHash", item.getString("imageHash"), "price", yuan(min),
                "pricePostfix", min != max ? "起" : "", "floorType", "1", "itemType", "0", "tipTextList", a("月售" + item.getString("sold") + "份"),
                "specFoods", foods, "purchaseButton", o("soldOut", String.valueOf(stock == 0), "needMultiSpecs", multi ? "1" : "0",
                        "minPurchase", step, "stock", String.valueOf(stock), "commodityDict", o("step", step, "attrs", new JSONArray(),
                                "id", first.getString("foodId"), "skuId", first.getString("skuId"), "itemId", item.getString("itemId"),
                                "quantity", "0", "foodType", "0")));
    }

    private JSONObject food(JSONObject item, JSONObject spec) {
        Object original = spec.containsKey("originalPrice") ? spec.get("originalPrice") : spec.get("price");
        return o("foodId", spec.getString("foodId"), "skuId", spec.getString("skuId"), "itemId", item.getString("itemId"),
                "price", yuan(spec.get("price")), "originalPrice", yuan(original), "stock", spec.getString("stock"),
                "soldOut", String.valueOf(spec.getIntValue("stock") == 0), "packageFee", yuan(item.get("packageFee")), "specs", specs(item, spec));
    }

    private static JSONArray specs(JSONObject item, JSONObject spec) {
        return item.getString("specName") == null ? new JSONArray() : a(o("name", item.getString("specName"), "value", spec.getString("value")));
    }

    private JSONObject itemSku(JSONObject p) {
        JSONObject shop = shop(p.getString("eleStoreId")), item = null;
        for (JSONObject g : list(shop, "groups")) {
            for (JSONObject it : list(g, "items")) {
                if (it.getString("itemId").equals(p.getString("eleItemId"))) {
                    item = it;
                }
            }
        }
        if (item == null) {
            return o("error", "true");
        }
        JSONArray wanted = p.getString("skuIds") == null ? new JSONArray() : JSON.parseArray(p.getString("skuIds"));
        JSONArray foods = new JSONArray(), details = new JSONArray();
        int pick = -1;
        for (JSONObject spec : list(item, "specs")) {
            if (wanted.isEmpty() || wanted.contains(spec.getString("skuId"))) {
                pick = pick < 0 && spec.getIntValue("stock") > 0 ? details.size() : pick;
                foods.add(food(item, spec));
                details.add(o("name", spec.getString("value"), "selected", "false"));
            }
        }
        if (!details.isEmpty()) {   // one spec preselected: the first in stock, else the first
            details.getJSONObject(Math.max(pick, 0)).put("selected", "true");
        }
        JSONArray attributes = new JSONArray();
        for (JSONObject attr : list(item, "attrs")) {
            JSONArray values = new JSONArray();
            for (Object v : attr.getJSONArray("values")) {
                values.add(o("name", v, "selected", String.valueOf(values.isEmpty())));
            }
            attributes.add(o("name", attr.getString("name"), "details", values));
        }
        JSONArray specifications = item.getString("specName") == null ? new JSONArray()
                : a(o("name", item.getString("specName"), "linkageStatus", "0", "details", details));
        return o("error", "false", "name", item.getString("name"), "storeId", shop.getString("id"), "imageHash", item.getString("imageHash"),
                "minPurchase", String.valueOf(step(item)), "brand", o("showPhotoType", "0", "specifications", specifications, "attributes", attributes),
                "specFoods", foods);
    }

    private JSONArray searchItems(JSONObject shop, String keyword) {
        JSONArray out = new JSONArray();
        for (JSONObject g : list(shop, "groups")) {
            for (JSONObject item : list(g, "items")) {
                if (keyword != null && (item.getString("name").contains(keyword) || item.getString("description").contains(keyword))) {
                    JSONObject hit = item(shop, item);
                    out.add(hit.fluentPut("skuList", hit.get("specFoods")));   // search hits name their specs skuList
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ cart

    private JSONObject cart(JSONObject acc, JSONObject p) {
        JSONObject shop = shop(p.getString("restaurantId"));
        String key = acc.getString("id") + "|" + shop.getString("id");
        if (!carts.containsKey(key)) {
            carts.put(key, new JSONArray());
        }
        JSONArray lines = carts.get(key);
        if (p.getString("extraAction") != null && JSON.parseArray(p.getString("extraAction")).contains("empty")) {
            lines.clear();
        }
        for (JSONObject e : p.getString("operatingEntities") == null ? new ArrayList<JSONObject>()
                : JSON.parseArray(p.getString("operatingEntities"), JSONObject.class)) {
            JSONObject[] sku = sku(shop, e.getString("sku_id"));
            if (!sku[2].getString("foodId").equals(e.getString("id"))) {
                throw new Fail(400, "商品不存在");
            }
            JSONArray attrs = e.getJSONArray("attrs") == null ? new JSONArray() : e.getJSONArray("attrs");
            JSONObject line = null;
            for (Object l : lines) {
                if (((JSONObject) l).getString("skuId").equals(e.getString("sku_id")) && attrsKey(((JSONObject) l).getJSONArray("attrs")).equals(attrsKey(attrs))) {
                    line = (JSONObject) l;
                }
            }
            int step = e.getIntValue("step"), quantity = (line == null ? 0 : line.getIntValue("quantity")) + step;
            if (step > 0 && !"1".equals(status(shop))) {
                throw new Fail(400, "商家休息中，暂不接单");
            }
            if (step > 0 && quantity > sku[2].getIntValue("stock")) {
                throw new Fail(400, "库存不足");
            }
            if (line == null && quantity > 0) {
                lines.add(o("skuId", e.getString("sku_id"), "attrs", attrs, "quantity", quantity));
            } else if (line != null && quantity > 0) {
                line.put("quantity", quantity);
            } else if (line != null) {
                lines.remove(line);
            }
        }
        return cartReply(shop, lines);
    }

    private JSONObject cartReply(JSONObject shop, JSONArray lines) {
        JSONArray group = new JSONArray();
        long goods = 0, original = 0, packing = 0;
        int count = 0;
        for (Object l : lines) {
            JSONObject line = (JSONObject) l, item = skus.get(line.getString("skuId"))[1], spec = skus.get(line.getString("skuId"))[2];
            int quantity = line.getIntValue("quantity");
            long price = fen(spec.get("price")), orig = fen(spec.containsKey("originalPrice") ? spec.get("originalPrice") : spec.get("price"));
            goods += price * quantity;
            original += orig * quantity;
            packing += fen(item.get("packageFee")) * quantity;
            count += quantity;
            group.add(o("id", spec.getString("foodId"), "skuId", spec.getString("skuId"), "tbItemId", item.getString("itemId"),
                    "tbSkuId", spec.getString("skuId"), "name", item.getString("name"), "imageHash", item.getString("imageHash"),
                    "quantity", quantity, "price", yuan(price), "totalPrice", yuan(orig * quantity), "totalDiscountAmount", yuan((price - orig) * quantity),
                    "stock", spec.getString("stock"), "isValid", "true", "newSpecs", specs(item, spec), "attrs", line.get("attrs")));
        }
        long reduce = reduction(shop, goods), min = fen(shop.get("minOrder"));
        JSONArray extra = new JSONArray();
        if (packing > 0) {
            extra.add(o("name", "餐盒费", "price", yuan(packing), "original_price", yuan(packing), "type", "package"));
        }
        JSONObject button = count == 0 ? forbidden("¥" + yuan(min) + "起送", 1)
                : goods < min ? forbidden("还差¥" + yuan(min - goods) + "起送", 1)
                : !"1".equals(status(shop)) ? forbidden("商家休息中", 3) : o("action", "checkout", "text", "去结算");
        JSONObject cart = o("group", count == 0 ? new JSONArray() : a(group), "extra", extra, "total", yuan(goods + packing - reduce),
                "originalTotal", yuan(original + packing), "discountAmount", yuan(original - goods + reduce), "minimumOrderAmount", yuan(min),
                "deliverAmount", yuan(shop.get("deliveryFee")), "agentFeeTip", "另需配送费¥" + yuan(shop.get("deliveryFee")),
                "restaurant", o("id", shop.getString("id"), "name", shop.getString("name"), "image_path", shop.getString("logo")));
        return o("success", true, "cart", cart, "totalQuantity", String.valueOf(count), "checkoutButtonV2", button, "businessType", "0",
                "tbOrder", JSON.toJSONString(o("exParams", JSON.toJSONString(o("restaurantId", shop.getString("id"))))));
    }

    private static JSONObject forbidden(String content, int type) {
        return o("action", "forbidden", "text", "", "forbiddenReason", o("content", content, "types", a(type)));
    }

    // ------------------------------------------------------------------ orders

    /** Prices order lines for an account: goods, packing, delivery, the shop's reduction and at most one coupon. */
    private JSONObject price(JSONObject acc, JSONObject shop, JSONArray items, JSONArray couponJsons) {
        JSONArray lines = new JSONArray();
        long goods = 0, packing = 0;
        for (JSONObject it : items.toJavaList(JSONObject.class)) {
            JSONObject[] sku = sku(shop, it.getString("skuId"));
            int quantity = it.getIntValue("buyAmount");
            if (quantity <= 0) {
                continue;
            }
            List<String> desc = new ArrayList<>();
            if (sku[1].getString("specName") != null) {
                desc.add(sku[2].getString("value"));
            }
            JSONArray attrs = it.getJSONArray("attrs") == null ? new JSONArray() : it.getJSONArray("attrs");
            for (JSONObject attr : attrs.toJavaList(JSONObject.class)) {
                desc.add(attr.getString("value"));
            }
            long price = fen(sku[2].get("price"));
            goods += price * quantity;
            packing += fen(sku[1].get("packageFee")) * quantity;
            lines.add(o("itemId", sku[1].getString("itemId"), "skuId", sku[2].getString("skuId"), "foodId", sku[2].getString("foodId"),
                    "name", sku[1].getString("name"), "imageHash", sku[1].getString("imageHash"), "description", String.join(",", desc),
                    "spec", sku[2].getString("value"), "attrs", attrs, "quantity", quantity, "price", price * quantity,
                    "originPrice", fen(sku[2].containsKey("originalPrice") ? sku[2].get("originalPrice") : sku[2].get("price")) * quantity));
        }
        long delivery = fen(shop.get("deliveryFee")), reduce = reduction(shop, goods), off = 0;
        JSONObject coupon = null;
        for (Object json : couponJsons == null ? new JSONArray() : couponJsons) {
            JSONObject c = coupon(acc, shop, sn(String.valueOf(json)));
            if (c != null && goods >= fen(c.get("threshold"))) {
                coupon = c;
                off = Math.min(fen(c.get("amount")), goods + packing + delivery - reduce);
            }
        }
        return o("lines", lines, "goods", goods, "packing", packing, "delivery", delivery, "reduce", reduce, "coupon", coupon, "off", off,
                "total", Math.max(0, goods + packing + delivery - reduce - off));
    }

    private JSONObject render(JSONObject acc, JSONObject p) {
        JSONObject shop = shop(p.getString("storeId"));
        JSONObject biz = p.getString("bizInfo") == null ? new JSONObject() : JSON.parseObject(p.getString("bizInfo"));
        JSONObject priced = price(acc, shop, itemsOf(acc, shop, p), biz.getJSONArray("couponList"));
        JSONObject address = pickAddress(acc, shop, biz.getString("addressId"));
        String renderId = "R" + (++seq);
        renders.put(renderId, o("account", acc.getString("id"), "storeId", shop.getString("id"), "price", priced));
        JSONArray details = new JSONArray(), services = new JSONArray(), favours = new JSONArray();
        int count = 0;
        for (JSONObject line : list(priced, "lines")) {
            details.add(o("itemId", line.getString("itemId"), "itemName", line.getString("name"), "itemImg", line.getString("imageHash"),
                    "description", line.getString("description"), "quantity", line.getString("quantity"),
                    "price", yuan(line.getLongValue("price")), "originPrice", yuan(line.getLongValue("originPrice"))));
            count += line.getIntValue("quantity");
        }
        if (priced.getLongValue("packing") > 0) {
            services.add(o("title", "餐盒费", "price", yuan(priced.getLongValue("packing"))));
        }
        services.add(o("title", "配送费", "price", yuan(priced.getLongValue("delivery"))));
        if (priced.getLongValue("reduce") > 0) {
            favours.add(o("title", "店铺满减", "plainNoticeText", "-¥" + yuan(priced.getLongValue("reduce"))));
        }
        JSONObject coupon = priced.getJSONObject("coupon");
        if (coupon != null) {
            favours.add(o("title", coupon.getString("name"), "plainNoticeText", "-¥" + yuan(priced.getLongValue("off"))));
        }
        int available = 0;
        for (JSONObject c : coupons(acc, shop)) {
            available += priced.getLongValue("goods") >= fen(c.get("threshold")) ? 1 : 0;
        }
        String scheme = "eleme://favour?params=" + enc(JSON.toJSONString(o("storeId", shop.getString("id"), "renderId", renderId)));
        String notice = coupon != null ? "-¥" + yuan(priced.getLongValue("off")) : available > 0 ? available + "个红包可用" : "无可用红包";
        long total = priced.getLongValue("total");
        JSONObject info = o(
                "TakeOutAddressVO", list(acc, "addresses").isEmpty() ? null : o("hasAccountAddress", "true",
                        "currentAddress", address == null ? null : o("addressId", address.getString("addressId"),
                                "contactName", address.getString("consigneeName"), "contactPhone", address.getString("consigneePhoneNumber"),
                                "baseAddress", address.getString("address"), "addressDetail", address.getString("addressDetail"),
                                "sex", address.getIntValue("sex"), "eleAddressId", address.getString("addressId"))),
                "OrderLineItemVO", o("totalQuantity", String.valueOf(count), "orderLineItemDetailVOList", details),
                "OrderLineServiceVO", o("orderLineServiceList", services),
                "FavourVO", o("isShow", "true", "favourList", favours),
                "OrderShopVO", o("shopName", shop.getString("name"), "shopLogo", shop.getString("logo"), "shopStatus", o("shopStatus", status(shop))),
                "OrderSettlementVO", o("orderTotalFee", String.valueOf(total), "price", yuan(total),
                        "discountedPrice", yuan(priced.getLongValue("reduce") + priced.getLongValue("off")), "submitText", "提交订单"),
                "TakeOutTimeVO", o("isShow", "true", "selectedTimeDisplay", eta(shop, address) + "送达", "timeGroupList", new JSONArray()),
                "FavourSelectionEntranceVO", o("isShow", "true", "title", "红包", "availableCount", String.valueOf(available),
                        "plainNoticeText", notice, "scheme", scheme));
        return o("submitInfo", JSON.toJSONString(o("renderId", renderId)), "componentInfo", info);
    }

    /** The order's goods: itemInfo when the page sends it, else the account's cart for the shop. */
    private JSONArray itemsOf(JSONObject acc, JSONObject shop, JSONObject p) {
        if (p.getString("itemInfo") != null) {
            return JSON.parseObject(p.getString("itemInfo")).getJSONArray("itemList");
        }
        JSONArray items = new JSONArray();
        JSONArray lines = carts.get(acc.getString("id") + "|" + shop.getString("id"));
        for (Object l : lines == null ? new JSONArray() : lines) {
            JSONObject line = (JSONObject) l;
            items.add(o("skuId", line.getString("skuId"), "buyAmount", line.get("quantity"), "attrs", line.get("attrs")));
        }
        return items;
    }

    private JSONObject favour(JSONObject acc, JSONObject q) {
        JSONObject rendered = renders.get(q.getString("renderId"));
        if (rendered == null || !rendered.getString("account").equals(acc.getString("id"))) {
            throw new Fail(400, "订单信息已失效，请返回重试");
        }
        JSONObject shop = shop(rendered.getString("storeId")), priced = rendered.getJSONObject("price");
        String selected = priced.getJSONObject("coupon") == null ? null : priced.getJSONObject("coupon").getString("sn");
        if (q.getString("selectedCouponMapJson") != null) {
            JSONArray chosen = JSON.parseObject(q.getString("selectedCouponMapJson")).getJSONArray("hongbao");
            selected = chosen == null || chosen.isEmpty() ? null : sn(chosen.getString(chosen.size() - 1));
        }
        JSONArray list = new JSONArray(), picked = new JSONArray();
        long goods = priced.getLongValue("goods"), off = 0;
        for (JSONObject c : coupons(acc, shop)) {
            boolean usable = goods >= fen(c.get("threshold")), on = usable && c.getString("sn").equals(selected);
            String json = JSON.toJSONString(o("sn", c.getString("sn")));
            if (on) {
                picked.add(json);
                off = fen(c.get("amount"));
            }
            list.add(o("plainTitle", c.getString("name"), "amount", yuan(c.get("amount")), "displayAmountText", yuan(c.get("amount")),
                    "threshold", c.getIntValue("threshold"), "displayThresholdText", condition(c), "couponStatus", usable ? "1" : "0",
                    "beSelected", on, "beValid", usable, "checkOutCouponJson", json,
                    "descList", a(o("descText", o("text", scope(c) + "，有效期至" + c.getString("expire"))))));
        }
        String desc = picked.isEmpty() ? "未选红包" : "已选1张，可减<font color='#ff5500'>" + yuan(off) + "</font>元";
        return o("selectionBar", o("beShow", true, "favourDesc", desc),
                "favourCouponGroupList", a(o("displayCode", "hongbao", "title", "红包", "availableCount", String.valueOf(list.size()),
                        "selectedCount", picked.size(), "validCouponList", list)),
                "extraInfo", o("favourGroupSelectedMap", o("hongbao", picked)));
    }

    private JSONObject create(JSONObject acc, JSONObject p) {
        JSONObject shop = shop(p.getString("storeId"));
        JSONObject biz = p.getString("bizInfo") == null ? new JSONObject() : JSON.parseObject(p.getString("bizInfo"));
        JSONObject priced = price(acc, shop, itemsOf(acc, shop, p), biz.getJSONArray("couponList"));
        JSONObject address = null;
        for (JSONObject a : list(acc, "addresses")) {
            if (a.getString("addressId").equals(biz.getString("addressId")) && delivers(shop, at(a))) {
                address = a;
            }
        }
        if (list(priced, "lines").isEmpty()) {
            throw new Fail(400, "请先选择商品");
        } else if (!"1".equals(status(shop))) {
            throw new Fail(400, "商家休息中，暂不接单");
        } else if (priced.getLongValue("goods") < fen(shop.get("minOrder"))) {
            throw new Fail(400, "未达到起送价¥" + yuan(shop.get("minOrder")));
        } else if (address == null) {
            throw new Fail(400, "请选择配送范围内的收货地址");
        }
        String id = String.valueOf(8000000001L + orders.size());
        orders.put(id, o("orderId", id, "account", acc.getString("id"), "storeId", shop.getString("id"), "price", priced, "address", address,
                "status", "WAIT_PAY", "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "eta", eta(shop, address)));
        if (priced.getJSONObject("coupon") != null) {
            used.put(priced.getJSONObject("coupon").getString("sn"), id);
        }
        return o("bizOrderIdList", a(id), "backUrl", getBaseUrl() + "/order/detail?order_id=" + id,
                "nextUrl", JSON.toJSONString(o("payStatus", "wait", "payUrl", getBaseUrl() + "/pay?order_id=" + id)));
    }

    private JSONObject order(JSONObject acc, String id) {
        JSONObject order = orders.get(id);
        if (order == null || !order.getString("account").equals(acc.getString("id"))) {
            throw new Fail(404, "订单不存在");
        }
        return order;
    }

    private JSONObject orderDetail(JSONObject order) {
        JSONObject priced = order.getJSONObject("price"), a = order.getJSONObject("address"), shop = shop(order.getString("storeId"));
        JSONArray foods = new JSONArray(), promotions = new JSONArray();
        int count = 0;
        for (JSONObject line : list(priced, "lines")) {
            count += line.getIntValue("quantity");
            foods.add(o("id", line.getString("foodId"), "skuId", line.getString("skuId"), "name", line.getString("name"),
                    "sub_title", line.getString("description"), "price", yuan(line.getLongValue("price")), "quantity", line.getIntValue("quantity"),
                    "image_url", line.getString("imageHash"), "specs", line.getString("spec") == null ? new JSONArray() : a(line.getString("spec")),
                    "attrs", line.get("attrs")));
        }
        if (priced.getLongValue("reduce") > 0) {
            promotions.add(o("name", "店铺满减", "price", -priced.getLongValue("reduce") / 100.0));
        }
        if (priced.getJSONObject("coupon") != null) {
            promotions.add(o("name", priced.getJSONObject("coupon").getString("name"), "price", -priced.getLongValue("off") / 100.0));
        }
        String status = order.getString("status");
        return o("order_detail_base_info", o("order_status", status, "order_id", order.getString("orderId"), "order_time", order.getString("time"),
                        "pay_method", "在线支付", "eos_id", order.getString("orderId"), "deliver_type", ((JSONObject) shop.get("deliveryMode")).getString("text"),
                        "deliver_time", order.getString("eta"), "store_id", shop.getString("id"), "alsc_order_id", order.getString("orderId"),
                        "receiving_info", o("address", a.getString("address") + " " + a.getString("addressDetail"),
                                "consignee", a.getString("consigneeName"), "phone", a.getString("consigneePhoneNumber"))),
                "order_detail_fee", o("total_amount", priced.getLongValue("total") / 100.0, "order_price_promotions", promotions,
                        "packing_fee", o("name", "餐盒费", "price", priced.getLongValue("packing") / 100.0),
                        "deliver_fee", o("name", "配送费", "price", priced.getLongValue("delivery") / 100.0),
                        "total_discount", (priced.getLongValue("reduce") + priced.getLongValue("off")) / 100.0),
                "order_detail_food", o("item_count", count, "group", foods, "restaurant_name", shop.getString("name"), "restaurant_scheme", ""),
                "order_detail_function_area", o("title", statusTitle(status)));
    }

    private JSONArray orderList(JSONObject acc, int offset, int limit) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (order.getString("account").equals(acc.getString("id"))) {
                mine.add(0, order);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject order : mine.subList(Math.min(offset, mine.size()), (int) Math.min((long) offset + limit, mine.size()))) {
            JSONObject priced = order.getJSONObject("price"), shop = shop(order.getString("storeId"));
            JSONArray items = new JSONArray();
            int count = 0;
            for (JSONObject line : list(priced, "lines")) {
                count += line.getIntValue("quantity");
                items.add(o("id", line.getString("foodId"), "name", line.getString("name"), "count", line.getString("quantity"), "status", "",
                        "statusText", "", "amount", yuan(line.getLongValue("price")), "cover", line.getString("imageHash")));
            }
            out.add(o("bizType", "eleme", "orderId", order.getString("orderId"), "eleMeOrderId", order.getString("orderId"),
                    "storeId", shop.getString("id"), "eleMeStoreId", shop.getString("id"), "storeName", shop.getString("name"),
                    "storeCover", shop.getString("logo"), "orderItemCount", String.valueOf(count), "orderItemList", items,
                    "orderStatus", order.getString("status"), "orderAmount", yuan(priced.getLongValue("total")),
                    "orderStatusBar", o("title", statusTitle(order.getString("status"))), "orderCreateTime", order.getString("time")));
        }
        return out;
    }

    private JSONObject cancel(JSONObject order) {
        if (!"WAIT_PAY".equals(order.getString("status"))) {
            throw new Fail(400, "订单" + statusTitle(order.getString("status")) + "，不能取消");
        }
        order.put("status", "CANCELED");
        used.values().remove(order.getString("orderId"));
        return o("order_id", order.getString("orderId"), "status", "CANCELED");
    }

    private static String statusTitle(String status) {
        return "WAIT_PAY".equals(status) ? "待支付" : "STATUS_NEXT".equals(status) ? "已支付" : "已取消";
    }

    // ------------------------------------------------------------------ addresses

    private JSONObject addresses(JSONObject acc, String storeId) {
        JSONObject shop = null;
        for (JSONObject s : list(data, "shops")) {
            shop = s.getString("id").equals(storeId) ? s : shop;
        }
        JSONArray all = new JSONArray(), yes = new JSONArray(), no = new JSONArray();
        for (JSONObject a : list(acc, "addresses")) {
            JSONObject json = address(a, shop == null || delivers(shop, at(a)));
            all.add(json);
            (json.getBooleanValue("isDeliverable") ? yes : no).add(json);
        }
        return o("addressList", all, "deliverableAddressList", yes, "undeliverableAddressList", no);
    }

    private JSONObject nearAddresses(JSONObject acc, final double[] at) {
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject a : list(acc, "addresses")) {
            if (at != null && dist(at, at(a)) <= 5000) {
                near.add(a);
            }
        }
        Collections.sort(near, Comparator.comparingDouble(a -> dist(at, at(a))));
        JSONArray out = new JSONArray();
        for (JSONObject a : near) {
            out.add(address(a, true));
        }
        return o("addresses", out);
    }

    private JSONObject saveAddress(JSONObject acc, JSONObject p) {
        if (p.getString("stGeohash") == null || p.getString("address") == null) {
            throw new Fail(400, "地址不完整");
        }
        WGS84Point point = GeoHash.fromGeohashString(p.getString("stGeohash")).getPoint();
        int id = 7000;
        for (JSONObject a : list(acc, "addresses")) {
            id = Math.max(id, a.getIntValue("addressId"));
        }
        JSONObject a = o("addressId", String.valueOf(id + 1), "address", p.getString("address"), "addressDetail", "",
                "consigneeName", p.getString("name"), "consigneePhoneNumber", p.getString("phone"), "lat", point.getLatitude(),
                "lng", point.getLongitude(), "cityId", data.getJSONObject("city").getString("adcode"), "cityName", data.getJSONObject("city").getString("name"),
                "districtId", "", "addressTag", "", "poiAddress", p.getString("address"), "sex", "0");
        acc.getJSONArray("addresses").add(a);
        JSONObject reply = address(a, true);
        reply.put("id", a.getString("addressId"));
        return reply;
    }

    private static JSONObject address(JSONObject a, boolean deliverable) {
        return o("addressId", a.getString("addressId"), "elemeAddressId", a.getString("addressId"), "address", a.getString("address"),
                "addressDetail", a.getString("addressDetail"), "consigneeName", a.getString("consigneeName"),
                "consigneePhoneNumber", a.getString("consigneePhoneNumber"),
                "geoHashStr", GeoHash.geoHashStringWithCharacterPrecision(a.getDoubleValue("lat"), a.getDoubleValue("lng"), 12),
                "isDeliverable", String.valueOf(deliverable), "cityId", a.getString("cityId"), "cityName", a.getString("cityName"),
                "districtId", a.getString("districtId"), "addressTag", a.getString("addressTag"), "poiAddress", a.getString("poiAddress"),
                "sex", a.getString("sex"));
    }

    /** The chosen address when it is the account's and the shop delivers there; with none chosen, the nearest it delivers to. */
    private JSONObject pickAddress(JSONObject acc, JSONObject shop, String id) {
        JSONObject best = null;
        for (JSONObject a : list(acc, "addresses")) {
            if (a.getString("addressId").equals(id)) {
                return delivers(shop, at(a)) ? a : null;
            }
            if (delivers(shop, at(a)) && (best == null || distance(shop, at(a)) < distance(shop, at(best)))) {
                best = a;
            }
        }
        return id == null || "0".equals(id) ? best : null;
    }

    private JSONObject reverseGeo(double[] at) {
        if (at == null) {
            throw new Fail(400, "缺少经纬度");
        }
        JSONObject city = data.getJSONObject("city"), near = null;
        for (JSONObject acc : list(data, "accounts")) {
            for (JSONObject a : list(acc, "addresses")) {
                near = dist(at, at(a)) < 1000 && (near == null || dist(at, at(a)) < dist(at, at(near))) ? a : near;
            }
        }
        return o("city", city.getString("name"), "city_id", city.getIntValue("id"), "district_id", near == null ? 0 : near.getIntValue("districtId"),
                "geohash", GeoHash.geoHashStringWithCharacterPrecision(at[0], at[1], 12), "latitude", at[0], "longitude", at[1],
                "name", near == null ? "当前位置" : near.getString("poiAddress"), "address", near == null ? "" : near.getString("address"),
                "prefecture_id", 0, "prefecture_adcode", near == null ? city.getString("adcode") : near.getString("districtId"));
    }

    // ------------------------------------------------------------------ coupons

    /** Coupons the account can use at the shop: platform red packets, the shop's vouchers and claimed shop coupons, unused. */
    private List<JSONObject> coupons(JSONObject acc, JSONObject shop) {
        List<JSONObject> out = new ArrayList<>();
        for (String kind : new String[]{"hongbaos", "vouchers", "shopCoupons"}) {
            for (JSONObject c : unused(acc, kind)) {
                if (c.getString("storeId") == null || c.getString("storeId").equals(shop.getString("id"))) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    private JSONObject coupon(JSONObject acc, JSONObject shop, String sn) {
        for (JSONObject c : coupons(acc, shop)) {
            if (c.getString("sn").equals(sn)) {
                return c;
            }
        }
        return null;
    }

    private List<JSONObject> unused(JSONObject acc, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list(acc, kind)) {
            if (!used.containsKey(c.getString("sn"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static String sn(String checkOutCouponJson) {
        try {
            return JSON.parseObject(checkOutCouponJson).getString("sn");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String condition(JSONObject c) {
        return c.getDoubleValue("threshold") > 0 ? "满" + yuan(c.get("threshold")) + "元可用" : "无门槛";
    }

    private String scope(JSONObject c) {
        return c.getString("storeId") == null ? "全平台通用" : "限" + shop(c.getString("storeId")).getString("name") + "使用";
    }

    private JSONArray shopActivities(JSONObject acc, JSONObject shop) {
        JSONArray out = new JSONArray();
        for (JSONObject act : list(shop, "coupons")) {
            JSONObject owned = null;
            for (JSONObject c : list(acc, "shopCoupons")) {
                owned = act.getString("activity_id").equals(c.getString("activity_id")) ? c : owned;
            }
            String status = owned == null ? "0" : used.containsKey(owned.getString("sn")) ? "2" : "1";
            out.add(o("activity_id", act.getString("activity_id"), "name", act.getString("name"), "description", condition(act),
                    "amount", yuan(act.get("amount")), "status", status, "exchange_type", "1", "upgrade_rule", "", "condition_type", "1"));
        }
        return out;
    }

    private JSONObject claim(JSONObject acc, String activityId) {
        for (JSONObject shop : list(data, "shops")) {
            for (JSONObject act : list(shop, "coupons")) {
                if (!act.getString("activity_id").equals(activityId)) {
                    continue;
                }
                for (JSONObject c : list(acc, "shopCoupons")) {
                    if (activityId.equals(c.getString("activity_id"))) {
                        throw new Fail(400, "已领取过该红包");
                    }
                }
                JSONObject c = o("sn", "SC" + activityId + acc.getString("id"), "activity_id", activityId, "name", shop.getString("name") + act.getString("name"),
                        "amount", act.get("amount"), "threshold", act.get("threshold"), "storeId", shop.getString("id"), "expire", act.getString("expire"));
                acc.getJSONArray("shopCoupons").add(c);
                return o("success", true, "sn", c.getString("sn"));
            }
        }
        throw new Fail(404, "活动不存在");
    }

    private JSONObject superVipInfo(JSONObject acc) {
        JSONObject map = new JSONObject(true);
        for (JSONObject offer : list(data, "superVipOffers")) {
            map.put(offer.getString("formatId"), a(o("exchangeType", offer.getString("exchangeType"), "exchangeConsume", offer.getDoubleValue("exchangeConsume"),
                    "grade", offer.getString("grade"), "amount", yuan(offer.get("amount")), "hongbaoOriginalAmount", yuan(offer.get("originalAmount")))));
        }
        return o("couponInfoMap", map, "bounty", yuan(acc.get("bounty")));
    }

    private JSONObject superVipExchange(JSONObject acc, JSONObject p) {
        for (JSONObject offer : list(data, "superVipOffers")) {
            if (offer.getString("exchangeType").equals(p.getString("exchangeType")) && offer.getString("grade").equals(p.getString("grade"))) {
                long cost = "3".equals(offer.getString("exchangeType")) ? fen(offer.get("exchangeConsume")) : 0;
                if (cost > fen(acc.get("bounty"))) {
                    return o("header", o("code", "1", "message", "奖励金不足"));
                }
                acc.put("bounty", (fen(acc.get("bounty")) - cost) / 100.0);
                String sn = "SV" + (++seq);
                acc.getJSONArray("hongbaos").add(o("sn", sn, "name", offer.getString("name"), "amount", offer.get("amount"),
                        "threshold", offer.get("threshold"), "expire", offer.getString("expire")));
                return o("header", o("code", "0", "message", ""), "coupon", o("id", sn));
            }
        }
        return o("header", o("code", "2", "message", "兑换档位不存在"));
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject shop(String id) {
        for (JSONObject shop : list(data, "shops")) {
            if (shop.getString("id").equals(id) || shop.getString("eid").equals(id)) {
                return shop;
            }
        }
        throw new Fail(404, "店铺不存在");
    }

    private JSONObject[] sku(JSONObject shop, String skuId) {
        JSONObject[] found = skus.get(skuId);
        if (found == null || found[0] != shop) {
            throw new Fail(400, "商品不存在");
        }
        return found;
    }

    private static int step(JSONObject item) {
        return Math.max(1, item.getIntValue("step"));
    }

    private static long reduction(JSONObject shop, long goods) {
        long best = 0;
        for (JSONObject act : list(shop, "activities")) {
            best = goods >= fen(act.get("threshold")) ? Math.max(best, fen(act.get("reduce"))) : best;
        }
        return best;
    }

    private static String status(JSONObject shop) {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        JSONArray hours = shop.getJSONArray("hours");
        return now.compareTo(hours.getString(0)) >= 0 && now.compareTo(hours.getString(1)) < 0 ? "1" : "4";
    }

    /** Minutes to deliver: the shop's preparation time plus a minute per 300 m. */
    private static long lead(JSONObject shop, double meters) {
        return shop.getLongValue("lead") + Math.round(Math.max(0, meters) / 300);
    }

    private static String eta(JSONObject shop, JSONObject address) {
        long minutes = lead(shop, address == null ? 0 : distance(shop, at(address)));
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000));
    }

    private static boolean delivers(JSONObject shop, double[] at) {
        return at == null || distance(shop, at) <= shop.getDoubleValue("radius");
    }

    private static double distance(JSONObject shop, double[] at) {
        return at == null ? 0 : dist(at, at(shop));
    }

    private static double[] at(JSONObject o) {
        return new double[]{o.getDoubleValue("lat"), o.getDoubleValue("lng")};
    }

    /** latitude/longitude of a request, or null when it carries none. */
    private static double[] loc(Map<String, ?> p) {
        try {
            return new double[]{Double.parseDouble(String.valueOf(p.get("latitude"))), Double.parseDouble(String.valueOf(p.get("longitude")))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double dist(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }

    private static long fen(Object yuan) {
        return yuan == null ? 0 : Math.round(Double.parseDouble(String.valueOf(yuan)) * 100);
    }

    private static String yuan(long fen) {
        return java.math.BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    private static String yuan(Object yuan) {
        return yuan(fen(yuan));
    }

    private static String mask(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** Attribute list as comparable text. */
    private static String attrsKey(JSONArray attrs) {
        StringBuilder sb = new StringBuilder();
        for (Object a : attrs == null ? new JSONArray() : attrs) {
            sb.append(((JSONObject) a).getString("name")).append('=').append(((JSONObject) a).getString("value")).append(';');
        }
        return sb.toString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static JSONArray page(JSONArray all, int offset, int limit) {
        return new JSONArray(new ArrayList<>(all.subList(Math.min(offset, all.size()), (int) Math.min((long) offset + limit, all.size()))));
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        return o.getJSONArray(key) == null ? new ArrayList<JSONObject>() : o.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONArray a(Object... values) {
        JSONArray a = new JSONArray();
        Collections.addAll(a, values);
        return a;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), dec(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
