/*
 * Stand-in for the shop API server's account, shop-profile, chat-contact and misc calls (SMS codes,
 * register, log-in, password, phone, user info, shop info and licence, welcome text, customer
 * service staff, customer lists, nick/head lookups, server time, category tree), plus the stand-in's
 * own customer calls custLogin.action and custChatTo.action used by CustomerClient.
 */
package com.pritelor.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

class AccountApi {

    /** Returned by call() for a name it does not serve. */
    static final Object NONE = new Object();
    /** How long a customer stays "being served" after his last message. */
    static final long SERVICE_WINDOW = 2 * Data.DAY;
    /** How far back the customer list goes. */
    static final long CONTACT_HISTORY = 30 * Data.DAY;

    private final ApiServer server;
    private final Data d;
    private final SecureRandom random = new SecureRandom();

    AccountApi(ApiServer server) {
        this.server = server;
        this.d = server.data;
    }

    Object call(String name, Req r) {
        switch (name) {
            case "sendCode.action":
                return sendCode(r);
            case "checkCode.action":
                return checkCode(r);
            case "businessUserReg.action":
                return register(r);
            case "businessUserLogin.action":
                return login(r, Data.MERCHANT);
            case "businessForgotPassword.action":
                return forgotPassword(r);
            case "businessUserLogout.action":
                d.session(r).put("_token", null);
                return null;
            case "businessUpdatePwd.action":
                return updatePassword(r);
            case "businessUpdateAccount.action":
                return updateAccount(r);
            case "businessUserInfoSearch.action":
                return d.userBean(d.merchant(r));
            case "businessUserInfoModify.action":
                return modifyUser(r);
            case "businessUserInfoCheck.action":
                return shopInfo(r);
            case "businessUserQualCheck.action":
                return licence(r);
            case "getShopContentAndImgs.action":
                return shopContent(r);
            case "setShopContentAndAlbumImgs.action":
                return setShopContent(r);
            case "getBussWelcome.action":
                return welcomeOf(userById(r.needInt("userId")));
            case "addBussWelcome.action":
                return setWelcome(r);
            case "getNearBuddies.action":
                return nearBuddies(r);
            case "canChatTo.action":
                return canChatTo(r);
            case "getKfList.action":
                return kfList(r);
            case "switchKf.action":
                return switchKf(r);
            case "getNickAndHeadByID.action":
                return d.nickHead(userById(r.needInt("userId")));
            case "getNickAndHeadByImId.action":
                return nickHeadByImId(r);
            case "getSysTime.action":
                return String.valueOf(Data.now());
            case "getTotalCategoryTree.action":
                return new ApiServer.RawJson(categoryTree().toJSONString());
            case "custLogin.action":
                return custLogin(r);
            case "custChatTo.action":
                return custChatTo(r);
            default:
                return NONE;
        }
    }

    private JSONObject userById(int id) {
        JSONObject u = d.users.get(id);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private static String phone(Req r, String key) {
        String phone = r.need(key).trim();
        if (!phone.matches("1[3-8]\\d{9}")) {
            throw new Fail("请输入正确的手机号");
        }
        return phone;
    }

    // ---- SMS codes: 4 register, 5 new phone, 6 forgotten password

    private Object sendCode(Req r) {
        String phone = phone(r, "phone");
        int type = r.needInt("type");
        JSONObject u = d.userByPhone(phone);
        if ((type == 4 || type == 5) && u != null) {
            throw new Fail("该手机号已注册");
        }
        if (type == 6 && (u == null || u.getIntValue("_type") != Data.MERCHANT)) {
            throw new Fail("该手机号未注册");
        }
        if (type != 4 && type != 5 && type != 6) {
            throw new Fail("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        d.smsCodes.put(phone + "|" + type, code);
        d.lastSms.put(phone, code);
        ApiServer.log("SMS to " + phone + " (type " + type + "): code " + code);
        return null;
    }

    private Object checkCode(Req r) {
        String phone = phone(r, "phone");
        String key = phone + "|" + r.needInt("type");
        String code = d.smsCodes.get(key);
        if (code == null || !code.equals(r.need("code").trim())) {
            throw new Fail("验证码错误");
        }
        d.smsCodes.remove(key);
        d.verified.put(key, Data.now());
        return null;
    }

    /** A phone that passed checkCode for this type within the last half hour; used up here. */
    private void useVerified(String phone, int type) {
        Long at = d.verified.remove(phone + "|" + type);
        if (at == null || Data.now() - at > 30 * 60 * 1000L) {
            throw new Fail("请先验证手机号");
        }
    }

    // ---- accounts

    private JSONObject newUser(String phone, String password, String nickName, int type) {
        JSONObject u = new JSONObject(true);
        u.put("id", d.nextId());
        u.put("userName", phone);
        u.put("nickName", nickName);
        u.put("imId", phone);
        u.put("shopId", 0);
        u.put("category", 0);
        u.put("parentTypeId", 0);
        u.put("_type", type);
        u.put("_password", password);
        d.users.put(u.getIntValue("id"), u);
        return u;
    }

    private Object register(Req r) {
        String phone = phone(r, "userName");
        if (d.userByPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        String password = r.need("password");
        String nickName = r.need("nickName").trim();
        useVerified(phone, 4);
        JSONObject u = newUser(phone, password, nickName, Data.MERCHANT);
        u.put("fullName", r.str("fullName"));
        u.put("headImg", r.str("headImg"));
        u.put("workStatus", 1);
        u.put("isActive", "1");
        return null;
    }

    private JSONObject login(Req r, int type) {
        String phone = r.need("userName").trim();
        JSONObject u = d.userByPhone(phone);
        if (u == null) {
            throw new Fail("该账号未注册");
        }
        if (u.getIntValue("_type") != type) {
            throw new Fail(type == Data.MERCHANT ? "该账号不是商家账号" : "该账号不是顾客账号");
        }
        if (!u.getString("_password").equals(r.need("password"))) {
            throw new Fail("0002", "帐号或密码错误");
        }
        u.put("_token", r.need("token"));
        return d.userBean(u);
    }

    private Object forgotPassword(Req r) {
        String phone = phone(r, "userName");
        JSONObject u = d.userByPhone(phone);
        if (u == null || u.getIntValue("_type") != Data.MERCHANT) {
            throw new Fail("该手机号未注册");
        }
        String password = r.need("newPassword");
        useVerified(phone, 6);
        u.put("_password", password);
        // every device has to log in again with the new password
        u.put("_token", null);
        return null;
    }

    private Object updatePassword(Req r) {
        JSONObject u = d.merchant(r);
        if (!u.getString("_password").equals(r.need("oldPwd"))) {
            throw new Fail("原密码错误");
        }
        u.put("_password", r.need("newPwd"));
        return null;
    }

    private Object updateAccount(Req r) {
        JSONObject u = d.merchant(r);
        String phone = phone(r, "userName");
        if (d.userByPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        useVerified(phone, 5);
        // the chat id stays as given at registration
        u.put("userName", phone);
        return null;
    }

    private Object modifyUser(Req r) {
        JSONObject u = d.merchant(r);
        String head = r.str("headImg");
        String nick = r.str("nickName");
        if (head == null && nick == null) {
            throw new Fail("没有要修改的内容");
        }
        if (head != null) {
            u.put("headImg", head);
        }
        if (nick != null) {
            u.put("nickName", nick.trim());
        }
        return d.userBean(u);
    }

    // ---- shop profile

    private JSONObject owner(Req r) {
        JSONObject u = userById(r.needInt("id"));
        if (u.getIntValue("_type") != Data.MERCHANT || u.getIntValue("workStatus") == 3) {
            throw new Fail("您不是管理员");
        }
        return u;
    }

    private Object shopInfo(Req r) {
        JSONObject u = owner(r);
        String shopName = r.need("shopName").trim();
        JSONObject shop = d.shops.get(u.getIntValue("shopId"));
        if (shop == null) {
            shop = new JSONObject(true);
            shop.put("shopId", d.nextId());
            shop.put("_ownerId", u.getIntValue("id"));
            shop.put("shopContent", "");
            shop.put("_album", "");
            shop.put("_welcome", "");
            shop.put("_balance3", 0.0);
            shop.put("_balance5", 0.0);
            d.shops.put(shop.getIntValue("shopId"), shop);
            u.put("shopId", shop.getIntValue("shopId"));
        }
        shop.put("shopName", shopName);
        shop.put("shopImg", r.need("shopImg"));
        shop.put("proId", r.intOr("proId", 0));
        shop.put("cityId", r.intOr("cityId", 0));
        shop.put("areaId", r.intOr("areaId", 0));
        shop.put("addr", r.need("addr"));
        shop.put("lat", r.dbl("lat"));
        shop.put("lng", r.dbl("lng"));
        shop.put("openTime", r.need("openTime"));
        shop.put("openTimeComent", r.str("openTimeComent"));
        return null;
    }

    private Object licence(Req r) {
        JSONObject u = owner(r);
        u.put("_licImg", r.need("businessLicImg"));
        u.put("_legalImg", r.str("legalIdImg"));
        return null;
    }

    private JSONObject shopById(Req r) {
        JSONObject shop = d.shops.get(r.needInt("shopId"));
        if (shop == null) {
            throw new Fail("店铺不存在");
        }
        return shop;
    }

    private Object shopContent(Req r) {
        JSONObject shop = shopById(r);
        JSONObject out = new JSONObject(true);
        out.put("shopContent", shop.getString("shopContent"));
        out.put("albumImgList", d.images(server.getBaseUrl(), shop.getString("_album")));
        return out;
    }

    private Object setShopContent(Req r) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        String content = r.need("shopContent").trim();
        if (content.length() > 140) {
            throw new Fail("店铺介绍不能超过140字");
        }
        List<String> ids = new ArrayList<>();
        for (String id : r.need("albumImgsStr").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty() || ids.size() > 9) {
            throw new Fail("请上传1到9张店铺图片");
        }
        shop.put("shopContent", content);
        shop.put("_album", String.join(",", ids));
        return null;
    }

    private JSONObject shopOfUser(JSONObject u) {
        return d.shops.get(u.getIntValue("shopId"));
    }

    private Object welcomeOf(JSONObject u) {
        JSONObject shop = shopOfUser(u);
        return shop == null ? "" : shop.getString("_welcome");
    }

    private Object setWelcome(Req r) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        String text = r.params.containsKey("welcomeStr") ? r.params.get("welcomeStr").trim() : "";
        if (text.length() > 140) {
            throw new Fail("欢迎语不能超过140字");
        }
        shop.put("_welcome", text);
        return null;
    }

    // ---- staff

    void addStaff(String ownerPhone, String staffPhone) {
        JSONObject owner = d.userByPhone(ownerPhone);
        JSONObject staff = d.userByPhone(staffPhone);
        if (owner == null || staff == null || shopOfUser(owner) == null
                || staff.getIntValue("_type") != Data.MERCHANT || staff == owner) {
            throw new IllegalArgumentException("need a shop owner and another merchant account");
        }
        staff.put("shopId", owner.getIntValue("shopId"));
        staff.put("workStatus", 3);
        staff.put("isActive", "1");
    }

    private List<JSONObject> staffOf(JSONObject shop) {
        List<JSONObject> list = new ArrayList<>();
        list.add(d.owner(shop));
        for (JSONObject u : d.users.values()) {
            if (u.getIntValue("shopId") == shop.getIntValue("shopId") && u.getIntValue("workStatus") == 3) {
                list.add(u);
            }
        }
        return list;
    }

    private Object kfList(Req r) {
        JSONObject u = d.merchant(r);
        JSONObject shop = shopOfUser(u);
        JSONArray out = new JSONArray();
        if (shop == null) {
            out.add(d.userBean(u));
        } else {
            for (JSONObject kf : staffOf(shop)) {
                out.add(d.userBean(kf));
            }
        }
        return out;
    }

    private Object switchKf(Req r) {
        JSONObject u = d.merchant(r);
        JSONObject shop = d.shopOf(u, r);
        if (u.getIntValue("workStatus") == 3) {
            throw new Fail("您不是管理员");
        }
        JSONObject kf = d.users.get(r.needInt("kfId"));
        if (kf == null || kf.getIntValue("shopId") != shop.getIntValue("shopId")) {
            throw new Fail("客服不存在");
        }
        if (kf.getIntValue("workStatus") != 3) {
            throw new Fail("管理员不可停用");
        }
        kf.put("isActive", "1".equals(kf.getString("isActive")) ? "0" : "1");
        return null;
    }

    // ---- chat contacts

    private JSONObject contact(int custId, int shopId) {
        for (JSONObject c : d.contacts) {
            if (c.getIntValue("custId") == custId && c.getIntValue("shopId") == shopId) {
                return c;
            }
        }
        return null;
    }

    private Object nearBuddies(Req r) {
        JSONObject u = d.merchant(r);
        long now = Data.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : d.contacts) {
            if (c.getIntValue("kfId") != u.getIntValue("id") || now - c.getLongValue("time") > CONTACT_HISTORY) {
                continue;
            }
            JSONObject cust = d.users.get(c.getIntValue("custId"));
            JSONObject row = new JSONObject(true);
            row.put("content", c.getString("content"));
            row.put("flag", now - c.getLongValue("time") <= SERVICE_WINDOW ? 1 : 0);
            row.put("userId", cust.getIntValue("id"));
            row.put("im_id", cust.getString("imId"));
            row.put("nick_name", cust.getString("nickName"));
            row.put("head_img", cust.getString("headImg"));
            row.put("_time", c.getLongValue("time"));
            rows.add(row);
        }
        // latest first
        rows.sort(new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("_time"), a.getLongValue("_time"));
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            out.add(Data.view(row));
        }
        return out;
    }

    private Object canChatTo(Req r) {
        JSONObject u = d.merchant(r);
        JSONObject cust = d.userByImId(r.need("custUserImId"));
        if (cust == null || cust.getIntValue("_type") != Data.CUSTOMER) {
            // another merchant or the platform's accounts: no service window
            return "1";
        }
        JSONObject c = contact(cust.getIntValue("id"), u.getIntValue("shopId"));
        boolean open = c != null && Data.now() - c.getLongValue("time") <= SERVICE_WINDOW;
        return open ? "1" : "0";
    }

    private Object nickHeadByImId(Req r) {
        JSONObject u = d.userByImId(r.need("imId"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return d.nickHead(u);
    }

    // ---- the stand-in's own customer calls

    /** custLogin.action: userName, password, token [, nickName]; registers on the first log-in. */
    private Object custLogin(Req r) {
        String phone = phone(r, "userName");
        if (d.userByPhone(phone) == null) {
            String nick = r.str("nickName");
            newUser(phone, r.need("password"), nick == null ? "顾客" + phone.substring(7) : nick,
                    Data.CUSTOMER);
        }
        return login(r, Data.CUSTOMER);
    }

    /**
     * custChatTo.action: userId, token, shopId [, content]. A customer writes to a shop: the
     * contact is (re)opened for two days with a staff member of the shop, whose chat id is returned
     * with the shop's welcome text.
     */
    private Object custChatTo(Req r) {
        JSONObject cust = d.session(r);
        if (cust.getIntValue("_type") != Data.CUSTOMER) {
            throw new Fail("该账号不是顾客账号");
        }
        JSONObject shop = shopById(r);
        JSONObject c = contact(cust.getIntValue("id"), shop.getIntValue("shopId"));
        JSONObject kf = c == null ? null : d.users.get(c.getIntValue("kfId"));
        if (kf == null || kf.getIntValue("shopId") != shop.getIntValue("shopId")
                || (kf.getIntValue("workStatus") == 3 && !"1".equals(kf.getString("isActive")))) {
            // the active staff member with the fewest customers
            kf = null;
            int best = Integer.MAX_VALUE;
            for (JSONObject s : staffOf(shop)) {
                if (s.getIntValue("workStatus") == 3 && !"1".equals(s.getString("isActive"))) {
                    continue;
                }
                int n = 0;
                for (JSONObject o : d.contacts) {
                    if (o.getIntValue("kfId") == s.getIntValue("id")) {
                        n++;
                    }
                }
                if (n < best) {
                    best = n;
                    kf = s;
                }
            }
        }
        if (c == null) {
            c = new JSONObject();
            c.put("custId", cust.getIntValue("id"));
            c.put("shopId", shop.getIntValue("shopId"));
            c.put("content", "");
            d.contacts.add(c);
        }
        c.put("kfId", kf.getIntValue("id"));
        c.put("time", Data.now());
        if (r.str("content") != null) {
            c.put("content", r.str("content"));
        }
        JSONObject out = d.nickHead(kf);
        out.put("shopId", shop.getIntValue("shopId"));
        out.put("welcome", shop.getString("_welcome"));
        return out;
    }

    // ---- read-only data

    /** The business category tree (root id 0). */
    static JSONObject categoryTree() {
        String[][] tree = {
                {"1", "美食", "101", "中餐", "102", "快餐小吃", "103", "甜品饮品"},
                {"2", "丽人", "201", "美发", "202", "美甲", "203", "美容"},
                {"3", "购物", "301", "服装", "302", "超市便利", "303", "数码家电"},
                {"4", "生活服务", "401", "洗衣", "402", "维修", "403", "家政"},
        };
        JSONObject root = new JSONObject(true);
        root.put("id", 0);
        root.put("name", "全部");
        JSONArray top = new JSONArray();
        for (String[] row : tree) {
            JSONObject c = new JSONObject(true);
            c.put("id", Integer.parseInt(row[0]));
            c.put("name", row[1]);
            JSONArray children = new JSONArray();
            for (int i = 2; i < row.length; i += 2) {
                JSONObject leaf = new JSONObject(true);
                leaf.put("id", Integer.parseInt(row[i]));
                leaf.put("name", row[i + 1]);
                leaf.put("children", new JSONArray());
                children.add(leaf);
            }
            c.put("children", children);
            top.add(c);
        }
        root.put("children", top);
        return root;
    }
}
