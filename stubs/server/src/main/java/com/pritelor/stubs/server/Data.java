/*
 * Stand-in for the shop API server's database: the in-memory state (accounts, sessions, SMS codes,
 * shops, campaigns, orders, chat contacts, file records) and the JSON shapes the app reads.
 */
package com.pritelor.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Data {

    static final int MERCHANT = 2;
    static final int CUSTOMER = 3;
    static final long DAY = 24L * 3600 * 1000;

    private int nextId = 1000;

    /** Users, merchants and customers, by id. Keys starting with "_" are never sent. */
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    /** SMS codes by phone + "|" + type, and phones verified by checkCode the same way. */
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final Map<String, String> lastSms = new LinkedHashMap<>();
    final Map<String, Long> verified = new LinkedHashMap<>();
    final Map<Integer, JSONObject> shops = new LinkedHashMap<>();
    final Map<Integer, JSONObject> rpActs = new LinkedHashMap<>();
    final Map<Integer, JSONObject> rpReceives = new LinkedHashMap<>();
    final Map<String, JSONObject> cashOrders = new LinkedHashMap<>();
    final Map<Integer, JSONObject> tickets = new LinkedHashMap<>();
    final Map<Integer, JSONObject> ticketOrders = new LinkedHashMap<>();
    final Map<Integer, JSONObject> freeTests = new LinkedHashMap<>();
    final Map<Integer, JSONObject> freeSigns = new LinkedHashMap<>();
    final Map<Integer, JSONObject> topics = new LinkedHashMap<>();
    /** Chat contacts: one per (customer, shop), with the staff member serving it. */
    final List<JSONObject> contacts = new ArrayList<>();
    /** Uploaded files by id: name, contentType, width, height. */
    final Map<String, JSONObject> files = new LinkedHashMap<>();

    synchronized int nextId() {
        return ++nextId;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static JSONObject time(long ms) {
        JSONObject t = new JSONObject();
        t.put("time", ms);
        return t;
    }

    static long ms(JSONObject rec, String key) {
        JSONObject t = rec.getJSONObject(key);
        return t == null ? 0 : t.getLongValue("time");
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A copy without the internal ("_") keys. */
    static JSONObject view(JSONObject rec) {
        JSONObject out = new JSONObject(true);
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** {"count": total, "list": page} of the rows, already in display order. */
    static JSONObject page(List<JSONObject> rows, Req r) {
        int from = (r.pageNum() - 1) * r.pageSize();
        JSONArray list = new JSONArray();
        for (int i = from; i < rows.size() && i < from + r.pageSize(); i++) {
            list.add(rows.get(i));
        }
        JSONObject out = new JSONObject(true);
        out.put("count", rows.size());
        out.put("list", list);
        return out;
    }

    static <T> List<T> newestFirst(List<T> rows) {
        Collections.reverse(rows);
        return rows;
    }

    String fileUrl(String base, String id) {
        return base + "file/downloadFile.action?id=" + id;
    }

    /** ImageBean: {"img", "imgUrl", "width", "height"}. */
    JSONObject image(String base, String id) {
        JSONObject img = new JSONObject(true);
        JSONObject meta = files.get(id);
        img.put("img", id);
        img.put("imgUrl", fileUrl(base, id));
        img.put("width", meta == null ? 0 : meta.getIntValue("width"));
        img.put("height", meta == null ? 0 : meta.getIntValue("height"));
        return img;
    }

    JSONArray images(String base, String ids) {
        JSONArray list = new JSONArray();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(image(base, id.trim()));
                }
            }
        }
        return list;
    }

    // ---- users

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.getString("userName").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    JSONObject userByImId(String imId) {
        for (JSONObject u : users.values()) {
            if (u.getString("imId").equals(imId)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The user of a (userId, token) pair: "8899" when that user has no live log-in, "8888" when a
     * later log-in replaced the token.
     */
    JSONObject session(Req r) {
        Integer id = r.integer("userId");
        JSONObject u = id == null ? null : users.get(id);
        if (u == null) {
            throw new Fail("8899", "账号已退出，请重新登录");
        }
        String token = u.getString("_token");
        if (token == null) {
            throw new Fail("8899", "账号已退出，请重新登录");
        }
        if (!token.equals(r.str("token"))) {
            throw new Fail("8888", "该账号已在其它设备上登录");
        }
        return u;
    }

    JSONObject merchant(Req r) {
        JSONObject u = session(r);
        if (u.getIntValue("_type") != MERCHANT) {
            throw new Fail("该账号不是商家账号");
        }
        return u;
    }

    /** The shop of a logged-in merchant; the request's shopId, when sent, must be that shop. */
    JSONObject shopOf(JSONObject user, Req r) {
        JSONObject shop = shops.get(user.getIntValue("shopId"));
        if (shop == null) {
            throw new Fail("请先提交店铺信息");
        }
        Integer shopId = r.integer("shopId");
        if (shopId != null && shopId != shop.getIntValue("shopId")) {
            throw new Fail("无权操作该店铺");
        }
        return shop;
    }

    /** A shop that may run campaigns: certified, and the user is its manager. */
    JSONObject marketShop(Req r) {
        JSONObject u = merchant(r);
        JSONObject shop = shopOf(u, r);
        if (checkState(u) != 7) {
            throw new Fail("店铺尚未通过认证");
        }
        if (u.getIntValue("workStatus") == 3) {
            throw new Fail("您不是管理员");
        }
        return shop;
    }

    JSONObject owner(JSONObject shop) {
        return users.get(shop.getIntValue("_ownerId"));
    }

    /** checkState: 0 nothing, 1 info only, 2 licence only, 7 both (both are approved at once). */
    int checkState(JSONObject u) {
        JSONObject shop = shops.get(u.getIntValue("shopId"));
        JSONObject owner = shop == null ? u : owner(shop);
        boolean info = shop != null;
        boolean lic = owner.getString("_licImg") != null;
        return info && lic ? 7 : info ? 1 : lic ? 2 : 0;
    }

    /** The whole UserBean the app stores. */
    JSONObject userBean(JSONObject u) {
        JSONObject b = view(u);
        JSONObject shop = shops.get(u.getIntValue("shopId"));
        if (u.getIntValue("_type") == MERCHANT) {
            b.put("checkState", checkState(u));
            b.put("shopName", shop == null ? null : shop.getString("shopName"));
            b.put("shopImg", shop == null ? null : shop.getString("shopImg"));
        }
        return b;
    }

    /** UserNickHeadBean: userType 2 merchant/staff, 3 customer. */
    JSONObject nickHead(JSONObject u) {
        JSONObject b = new JSONObject(true);
        b.put("userId", u.getIntValue("id"));
        b.put("nickName", u.getString("nickName"));
        b.put("headImg", u.getString("headImg"));
        b.put("imId", u.getString("imId"));
        b.put("userType", u.getIntValue("_type"));
        JSONObject shop = shops.get(u.getIntValue("shopId"));
        b.put("shopName", shop == null ? null : shop.getString("shopName"));
        return b;
    }
}
