/*
 * Stand-in for the shop API server's marketing calls: shop red envelopes (settings, activities,
 * pool payments and recharges, cash orders, receivers, doubling, balances), tickets and free tests
 * (limits, activities, claims, redemption), and customised topics. Also the stand-in's own customer
 * calls (custShopActs, custTakeShopRp, custGetShopRp, custSignTicket, custSignFreeTry) through which
 * CustomerClient takes part, so the shop's lists come from real claims.
 */
package com.pritelor.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Routes each action name to a handler that reads and changes the shared Data maps and either
 * answers with JSON or throws Fail; names it does not know give AccountApi.NONE. Most shop calls
 * first resolve the logged-in merchant and its shop through Data, and only reach records that
 * carry that shop's id. This class keeps no timer. A state is worked out from the clock when it is
 * read: settle ends an overdue red-envelope activity and refunds what is left to the shop's
 * _balance3 pool, and draw picks lottery winners. Both happen on the first access after the end
 * time. Amounts are yuan doubles rounded to fen by Data.money and mostly compared with a 0.001
 * margin. Using a ticket order credits its price to _balance5.
 */
class MarketApi {

    static final int SHOP_RP = 100;
    /** Red-envelope settings (fen): the minimum total of an activity and the pool's minimum. */
    static final int MIN_START_MONEY = 5000;
    static final int MIN_BALANCE = 1000;

    private final ApiServer server;
    private final Data d;
    private final SecureRandom random = new SecureRandom();

    MarketApi(ApiServer server) {
        this.server = server;
        this.d = server.data;
    }

    Object call(String name, Req r) {
        switch (name) {
            case "getRpSet.action":
                return rpSet();
            case "saveShopRpAct.action":
                return saveRpAct(r);
            case "bussGetShopRpActList.action":
                return rpActList(r, false);
            case "bussGetShopRpActRecordList.action":
                return rpActList(r, true);
            case "getShopRpActInfo.action":
                return one("actInfo", rpView(rpAct(r, d.shopOf(d.merchant(r), r))));
            case "getShopRpReceiveList.action":
                return rpReceiveList(r);
            case "bussGetMapRpActInfo.action":
            case "bussGetMapRpActRecordList.action":
                d.merchant(r);
                // map envelopes are the platform's; none is made through this server
                throw new Fail("活动不存在");
            case "multipleShopRp.action":
                return doubleRp(r);
            case "rpPoolPayShopRpAct.action":
                return poolPay(r);
            case "rpPoolRechargeShopRpAct.action":
                return poolRecharge(r);
            case "payShopRpActByAlipay.action":
                return aliPayOrder(r, false);
            case "rechargeShopRpActByAliPay.action":
                return aliPayOrder(r, true);
            case "checkCashOrderPayStatus.action":
                return payStatus(r);
            case "bussGetShopBalance.action":
                return balance(r);
            case "bdTicketLimit.action":
                d.session(r);
                return limits(new Object[]{
                        "maxSignEndToUseEnd", 2, 6, "为了更好的服务客户，我们建议使用结束时间设置在6个月以内。",
                        "maxSignStartToEnd", 2, 6, "为了更好的服务客户，我们建议发放领取结束时间设置在6个月以内。",
                        "minTimeLimit", 13, 1, "最短时间限制是1秒。"});
            case "freeTryLimit.action":
                d.session(r);
                return limits(new Object[]{
                        "maxCreateToSignStart", 2, 1, "为了更好的服务客户,我们建议开始时间设置在1个月以内。",
                        "maxDrawSignStartToEnd", 5, 15, "您当前设置由系统抽奖来获取名额,开始结束时间请不要超过15天,过长的等待会让用户放弃申请。",
                        "maxFirstSignStartToEnd", 2, 6, "为了更好的服务客户,开始结束时间请不要超过6个月。",
                        "maxSignEndToActEnd", 2, 2, "为了更好的服务客户,我们建议使用结束时间设置在2个月以内。",
                        "minTimeLimit", 5, 1, "最短时间限制是1天。"});
            case "addBdTicketAct.action":
                return addTicket(r);
            case "bdTicketListByBuss.action":
                return ticketList(r);
            case "bdTicketInfo.action":
                return one("act", ticketView(ticket(r.needInt("id"), d.shopOf(d.merchant(r), r))));
            case "bdTicketOrderListByBuss.action":
                return ticketOrderList(r);
            case "bdTicketOverdueOrderListByBuss.action":
                return ticketCashList(r);
            case "bdTicketOrderInfo.action":
                return ticketOrderInfo(r);
            case "useBdTicketOrder.action":
                return useTicketOrder(r);
            case "addFreeTryAct.action":
                return addFreeTest(r);
            case "freeTryListByBuss.action":
                return freeTestList(r);
            case "freeTryInfo.action":
                return freeTestInfo(r);
            case "freeTrySignListByBuss.action":
                return freeSignList(r);
            case "freeTrySignInfo.action":
                return freeSignInfo(r);
            case "useFreeTrySign.action":
                return useFreeSign(r);
            case "getZDYTopicList.action":
                return topicList(r);
            case "getZDYTopicDetail.action":
                return topicView(topic(r.needInt("topicId"), d.shopOf(d.merchant(r), r)));
            case "saveZDYTopic.action":
                return saveTopic(r);
            case "custShopActs.action":
                return custShopActs(r);
            case "custTakeShopRp.action":
                return custTakeRp(r);
            case "custGetShopRp.action":
                return custGetRp(r);
            case "custSignTicket.action":
                return custSignTicket(r);
            case "custSignFreeTry.action":
                return custSignFreeTest(r);
            default:
                return AccountApi.NONE;
        }
    }

    private static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static JSONObject limits(Object[] rows) {
        JSONObject map = new JSONObject(true);
        for (int i = 0; i < rows.length; i += 4) {
            JSONObject b = new JSONObject(true);
            b.put("dKey", rows[i]);
            b.put("dCompany", rows[i + 1]);
            b.put("dValue", rows[i + 2]);
            b.put("dMsg", rows[i + 3]);
            map.put((String) rows[i], b);
        }
        return one("timeLimit", map);
    }

    private JSONObject customer(Req r) {
        JSONObject u = d.session(r);
        if (u.getIntValue("_type") != Data.CUSTOMER) {
            throw new Fail("该账号不是顾客账号");
        }
        return u;
    }

    private static void window(long start, long end) {
        if (end <= start) {
            throw new Fail("结束时间必须晚于开始时间");
        }
    }

    /** Base64 order code the shop scans: bdyueqrcode://Base64("ticket?id=1") etc. */
    static String orderCode(String kind, int id) {
        return "bdyueqrcode://" + Base64.getEncoder().encodeToString((kind + "?id=" + id).getBytes(Req.UTF8));
    }

    // ---- red envelopes

    private static JSONArray rpSet() {
        JSONArray list = new JSONArray();
        Object[][] rows = {
                {"shopRpActMinStartMoney", MIN_START_MONEY, "店铺红包活动最低金额（分）"},
                {"shopRpActMinBalance", MIN_BALANCE, "店铺红包余额提醒（分）"},
                {"shopRpReceiveDis", 3000, "店铺红包领取距离（米）"},
        };
        for (Object[] row : rows) {
            JSONObject o = new JSONObject(true);
            o.put("rKey", row[0]);
            o.put("rValue", row[1]);
            o.put("remark", row[2]);
            list.add(o);
        }
        return list;
    }

    private Object saveRpAct(Req r) {
        JSONObject shop = d.marketShop(r);
        String name = r.need("actName").trim();
        long start = r.date("timeStart") == null ? Data.now() : r.date("timeStart");
        Long end = r.date("timeEnd");
        if (end == null) {
            throw new Fail("请选择结束时间");
        }
        window(start, end);
        double total = r.needDbl("total");
        if (total * 100 < MIN_START_MONEY - 0.5) {
            throw new Fail("红包总金额不能少于" + MIN_START_MONEY / 100 + "元");
        }
        int rpType = r.needInt("rpType");
        JSONObject act = new JSONObject(true);
        if (rpType == 1) {
            double fixed = r.needDbl("fixedMoney");
            if (fixed < 0.01 || fixed > total) {
                throw new Fail("单个红包金额错误");
            }
            act.put("fixedMoney", fixed);
        } else if (rpType == 2) {
            double min = r.needDbl("minMoney");
            double max = r.needDbl("maxMoney");
            if (min < 0.01 || max < min || max > total) {
                throw new Fail("红包金额范围错误");
            }
            act.put("minMoney", min);
            act.put("maxMoney", max);
        } else {
            throw new Fail("红包类型错误");
        }
        Integer orderMultiple = r.integer("orderMultiple");
        Integer fullMultiple = r.integer("orderFullMultiple");
        Double fullMoney = r.dbl("orderFullMoney");
        if ((orderMultiple != null && orderMultiple < 2) || (fullMultiple != null && fullMultiple < 2)) {
            throw new Fail("翻倍倍数必须大于1");
        }
        if ((fullMultiple == null) != (fullMoney == null)) {
            throw new Fail("满额翻倍需同时设置金额和倍数");
        }
        int id = d.nextId();
        act.put("actId", id);
        act.put("actType", SHOP_RP);
        act.put("actName", name);
        act.put("actState", 0);
        act.put("rpType", rpType);
        act.put("total", Data.money(total));
        act.put("sent", 0.0);
        act.put("refund", 0.0);
        act.put("openNum", 0);
        act.put("orderMultiple", orderMultiple);
        act.put("orderFullMoney", fullMoney);
        act.put("orderFullMultiple", fullMultiple);
        act.put("maxRp", r.integer("maxRp"));
        act.put("dayMaxRp", r.intOr("dayMaxRp", 1));
        act.put("timeStart", Data.time(start));
        act.put("timeEnd", Data.time(end));
        act.put("shopId", shop.getIntValue("shopId"));
        act.put("createTime", Data.time(Data.now()));
        act.put("_pays", new JSONArray());
        // the app's scanner takes UrlHelper.QrCode (its base + qr/qrcode.action) with qrType 5000
        String qr = server.getBaseUrl() + "qr/qrcode.action?qrType=5000&shopId=" + shop.getIntValue("shopId") + "&shopRpActId=" + id;
        act.put("actQrImg", qrImage(qr));
        d.rpActs.put(id, act);
        return one("act", rpView(act));
    }

    /** A PNG file of a QR code (zxing) holding the text; its file id. */
    private String qrImage(String text) {
        try {
            return server.saveFile(ApiServer.qrPng(text), "qrcode.png", "image/png", 0, 0);
        } catch (IOException e) {
            throw new Fail("二维码生成失败：" + e.getMessage());
        }
    }

    /** One envelope's least amount: below it the pool is too low for another envelope. */
    private static double unit(JSONObject act) {
        return act.getIntValue("rpType") == 1 ? act.getDoubleValue("fixedMoney") : act.getDoubleValue("maxMoney");
    }

    /** Ends a running activity after its end time: what is left goes back to the shop's pool. */
    private void settle(JSONObject act) {
        int state = act.getIntValue("actState");
        if ((state != 0 && state != 1) || Data.now() <= Data.ms(act, "timeEnd")) {
            return;
        }
        double left = Data.money(act.getDoubleValue("total") - act.getDoubleValue("sent"));
        if (state == 1 && left > 0) {
            JSONObject shop = d.shops.get(act.getIntValue("shopId"));
            shop.put("_balance3", Data.money(shop.getDoubleValue("_balance3") + left));
            act.put("refund", left);
            act.put("rpFinishTime", Data.time(Data.now()));
            act.put("actState", 3);
        } else {
            act.put("actState", 2);
        }
    }

    private JSONObject rpView(JSONObject act) {
        settle(act);
        JSONObject v = Data.view(act);
        JSONObject shop = d.shops.get(act.getIntValue("shopId"));
        v.put("shopName", shop.getString("shopName"));
        v.put("shopImg", shop.getString("shopImg"));
        v.put("rpLessMoney", unit(act));
        double left = act.getDoubleValue("total") - act.getDoubleValue("sent");
        v.put("rpCount", act.getIntValue("rpType") == 1 ? (int) Math.floor(left / unit(act) + 1e-9) : null);
        v.put("curState", act.getIntValue("actState"));
        return v;
    }

    private JSONObject rpAct(Req r, JSONObject shop) {
        JSONObject act = d.rpActs.get(r.needInt("actId"));
        if (act == null || act.getIntValue("shopId") != shop.getIntValue("shopId")) {
            throw new Fail("活动不存在");
        }
        settle(act);
        return act;
    }

    private Object rpActList(Req r, boolean records) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject act : d.rpActs.values()) {
            if (act.getIntValue("shopId") != shop.getIntValue("shopId")) {
                continue;
            }
            JSONObject v = rpView(act);
            if (records) {
                // every activity (unpaid ones too); optList: its recharges, after the first payment
                JSONArray pays = act.getJSONArray("_pays");
                v.put("optList", pays.isEmpty() ? pays : new JSONArray(pays.subList(1, pays.size())));
            }
            rows.add(v);
        }
        JSONObject out = Data.page(Data.newestFirst(rows), r);
        out.put("curTime", Data.time(Data.now()));
        return out;
    }

    private Object rpReceiveList(Req r) {
        JSONObject act = rpAct(r, d.shopOf(d.merchant(r), r));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rp : d.rpReceives.values()) {
            if (rp.getIntValue("actId") == act.getIntValue("actId")) {
                rows.add(rpReceiveView(rp));
            }
        }
        return Data.page(Data.newestFirst(rows), r);
    }

    private JSONObject rpReceiveView(JSONObject rp) {
        JSONObject v = Data.view(rp);
        JSONObject cust = d.users.get(rp.getIntValue("userId"));
        JSONObject shop = d.shops.get(rp.getIntValue("shopId"));
        v.put("nickName", cust.getString("nickName"));
        v.put("shopName", shop.getString("shopName"));
        v.put("shopImg", shop.getString("shopImg"));
        return v;
    }

    private Object doubleRp(Req r) {
        JSONObject act = rpAct(r, d.marketShop(r));
        JSONObject rp = d.rpReceives.get(r.needInt("rpId"));
        if (rp == null || rp.getIntValue("actId") != act.getIntValue("actId")) {
            throw new Fail("红包不存在");
        }
        if (rp.getIntValue("multipleType") != 0) {
            throw new Fail("该红包已翻倍");
        }
        int type = r.needInt("multipleType");
        Integer multiple = type == 1 ? act.getInteger("orderMultiple")
                : type == 2 ? act.getInteger("orderFullMultiple") : null;
        if (multiple == null || multiple < 2) {
            throw new Fail("该活动没有此翻倍方式");
        }
        double initial = rp.getDoubleValue("initialMoney");
        double extra = Data.money(initial * (multiple - 1));
        if (act.getDoubleValue("total") - act.getDoubleValue("sent") < extra - 0.001) {
            throw new Fail("红包余额不足，请先充值");
        }
        act.put("sent", Data.money(act.getDoubleValue("sent") + extra));
        rp.put("multipleType", type);
        rp.put("multiple", multiple);
        rp.put("realMoney", Data.money(initial * multiple));
        return null;
    }

    private JSONObject addPay(JSONObject act, double money, String name) {
        JSONObject pay = new JSONObject(true);
        pay.put("rpActId", act.getIntValue("actId"));
        pay.put("name", name);
        pay.put("payTime", Data.time(Data.now()));
        pay.put("totalFee", Data.money(money));
        act.getJSONArray("_pays").add(pay);
        return pay;
    }

    private Object poolPay(Req r) {
        JSONObject shop = d.marketShop(r);
        JSONObject act = rpAct(r, shop);
        if (act.getIntValue("actState") != 0) {
            throw new Fail("该活动已支付");
        }
        double total = act.getDoubleValue("total");
        if (shop.getDoubleValue("_balance3") < total - 0.001) {
            throw new Fail("红包余额不足");
        }
        shop.put("_balance3", Data.money(shop.getDoubleValue("_balance3") - total));
        act.put("actState", 1);
        addPay(act, total, "红包余额支付");
        return null;
    }

    private Object poolRecharge(Req r) {
        JSONObject shop = d.marketShop(r);
        JSONObject act = rpAct(r, shop);
        if (act.getIntValue("actState") != 1) {
            throw new Fail("只能为进行中的活动充值");
        }
        double money = r.needDbl("money");
        if (money < 0.01) {
            throw new Fail("充值金额不能少于0.01元");
        }
        if (shop.getDoubleValue("_balance3") < money - 0.001) {
            throw new Fail("红包余额不足");
        }
        shop.put("_balance3", Data.money(shop.getDoubleValue("_balance3") - money));
        act.put("total", Data.money(act.getDoubleValue("total") + money));
        addPay(act, money, "红包余额充值");
        return null;
    }

    /** An AliPay cash order; the payment itself is outside (the app's AliPay stand-in cancels). */
    private Object aliPayOrder(Req r, boolean recharge) {
        JSONObject act = rpAct(r, d.marketShop(r));
        double money;
        if (recharge) {
            if (act.getIntValue("actState") != 1) {
                throw new Fail("只能为进行中的活动充值");
            }
            money = r.needDbl("money");
            if (money < 0.01) {
                throw new Fail("充值金额不能少于0.01元");
            }
        } else {
            if (act.getIntValue("actState") != 0) {
                throw new Fail("该活动已支付");
            }
            money = act.getDoubleValue("total");
        }
        String orderNo = "RP" + Data.now() + d.nextId();
        JSONObject order = new JSONObject(true);
        order.put("orderNo", orderNo);
        order.put("actId", act.getIntValue("actId"));
        order.put("userId", r.needInt("userId"));
        order.put("money", Data.money(money));
        order.put("recharge", recharge);
        order.put("payStatus", 100);
        d.cashOrders.put(orderNo, order);
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", orderNo);
        biz.put("total_amount", String.valueOf(Data.money(money)));
        biz.put("subject", act.getString("actName"));
        try {
            // The string is laid out like AliPay's alipay.trade.app.pay order info. AliPay
            // requires that string to carry timestamp and version and to be signed with the
            // merchant's RSA2 key. Here sign is a fixed word and timestamp and version are left
            // out, so AliPay would refuse it.
            String info = "app_id=shop-stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz.toJSONString(), "UTF-8") + "&sign_type=RSA2&sign=unsigned";
            return one("orderInfo", info);
        } catch (IOException e) {
            throw new Fail(e.getMessage());
        }
    }

    /**
     * 110 paid, 100 not paid. Nothing here marks an order paid (payments are outside); a paid
     * order is booked to its activity once.
     */
    private Object payStatus(Req r) {
        JSONObject u = d.merchant(r);
        JSONObject order = d.cashOrders.get(r.need("orderNo"));
        if (order == null || order.getIntValue("userId") != u.getIntValue("id")) {
            throw new Fail("订单不存在");
        }
        if (order.getIntValue("payStatus") == 110 && !order.getBooleanValue("_booked")) {
            JSONObject act = d.rpActs.get(order.getIntValue("actId"));
            double money = order.getDoubleValue("money");
            if (order.getBooleanValue("recharge")) {
                act.put("total", Data.money(act.getDoubleValue("total") + money));
                addPay(act, money, "支付宝充值");
            } else {
                act.put("actState", 1);
                addPay(act, money, "支付宝支付");
            }
            order.put("_booked", true);
        }
        return one("payStatus", order.getIntValue("payStatus"));
    }

    private Object balance(Req r) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        int type = r.needInt("accType");
        if (type != 3 && type != 5) {
            throw new Fail("账户类型错误");
        }
        return one("account", shop.getDoubleValue("_balance" + type));
    }

    // ---- tickets

    private Object addTicket(Req r) {
        JSONObject shop = d.marketShop(r);
        JSONObject t = new JSONObject(true);
        long signStart = r.date("signTimeStart") == null ? Data.now() : r.date("signTimeStart");
        Long signEnd = r.date("signTimeEnd");
        Long useEnd = r.date("useTimeEnd");
        if (signEnd == null || useEnd == null) {
            throw new Fail("请选择领取和使用结束时间");
        }
        long useStart = r.date("useTimeStart") == null ? signStart : r.date("useTimeStart");
        window(signStart, signEnd);
        window(useStart, useEnd);
        int sum = r.needInt("ticketSum");
        double face = r.needDbl("ticketPrice");
        if (sum < 1 || face <= 0) {
            throw new Fail("请填写正确的数量和面值");
        }
        int signType = r.needInt("signType");
        if (signType == 1) {
            if (r.needDbl("price") <= 0) {
                throw new Fail("请填写领取价格");
            }
            t.put("price", r.needDbl("price"));
            t.put("signLimitNum", r.needInt("signLimitNum"));
            t.put("signLimitType", 1);
        } else {
            t.put("price", 0.0);
            t.put("signLimitNum", 1);
            t.put("signLimitType", 0);
        }
        int limitType = r.intOr("useLimitType", 0);
        t.put("id", d.nextId());
        t.put("title", r.need("title").trim());
        t.put("ticketPrice", face);
        t.put("ticketSum", sum);
        t.put("actComment", r.str("actComment"));
        t.put("signType", signType);
        t.put("useLimitType", limitType);
        t.put("useLimitPrice", limitType == 1 ? r.needDbl("useLimitPrice") : null);
        t.put("signTimeStart", Data.time(signStart));
        t.put("signTimeEnd", Data.time(signEnd));
        t.put("useTimeStart", Data.time(useStart));
        t.put("useTimeEnd", Data.time(useEnd));
        t.put("state", r.intOr("state", 10));
        t.put("delFlag", 0);
        t.put("disPos", 10);
        t.put("shopId", shop.getIntValue("shopId"));
        t.put("createTime", Data.time(Data.now()));
        d.tickets.put(t.getIntValue("id"), t);
        return one("id", t.getIntValue("id"));
    }

    private JSONObject ticket(int id, JSONObject shop) {
        JSONObject t = d.tickets.get(id);
        if (t == null || t.getIntValue("shopId") != shop.getIntValue("shopId")) {
            throw new Fail("活动不存在");
        }
        return t;
    }

    /** 11 not started, 12 running (claiming or in use), 13 finished (use time over). */
    private static int ticketState(JSONObject t) {
        long now = Data.now();
        return now > Data.ms(t, "useTimeEnd") ? 13 : now < Data.ms(t, "signTimeStart") ? 11 : 12;
    }

    private List<JSONObject> ordersOf(JSONObject t) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : d.ticketOrders.values()) {
            if (o.getIntValue("tId") == t.getIntValue("id")) {
                list.add(o);
            }
        }
        return list;
    }

    private JSONObject ticketView(JSONObject t) {
        JSONObject v = Data.view(t);
        JSONObject shop = d.shops.get(t.getIntValue("shopId"));
        List<JSONObject> orders = ordersOf(t);
        int used = 0;
        for (JSONObject o : orders) {
            used += o.getIntValue("useState");
        }
        v.put("curState", ticketState(t));
        v.put("expireFlag", ticketState(t) == 13 ? 2 : 1);
        v.put("signNum", orders.size());
        v.put("signSucNum", orders.size());
        v.put("signUsedNum", used);
        v.put("shopName", shop.getString("shopName"));
        v.put("shopImg", shop.getString("shopImg"));
        v.put("imgList", new JSONArray());
        return v;
    }

    private Object ticketList(Req r) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        Integer cur = r.integer("curState");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : d.tickets.values()) {
            int state = ticketState(t);
            // the running tab also holds those not started yet
            boolean match = cur == null || cur == state || (cur == 12 && state == 11);
            if (t.getIntValue("shopId") == shop.getIntValue("shopId") && match) {
                rows.add(ticketView(t));
            }
        }
        return Data.page(Data.newestFirst(rows), r);
    }

    /** TicketCashBean of an order. */
    private JSONObject orderView(JSONObject o) {
        JSONObject v = Data.view(o);
        JSONObject t = d.tickets.get(o.getIntValue("tId"));
        JSONObject cust = d.users.get(o.getIntValue("userId"));
        v.put("unReg", false);
        v.put("xcxPhoneNum", cust.getString("userName"));
        v.put("nickName", cust.getString("nickName"));
        v.put("title", t.getString("title"));
        v.put("discountPrice", t.getDoubleValue("ticketPrice"));
        v.put("discountLimitState", t.getIntValue("useLimitType"));
        v.put("discountLimitPrice", t.getDouble("useLimitPrice"));
        return v;
    }

    private Object ticketOrderList(Req r) {
        JSONObject t = ticket(r.needInt("actId"), d.shopOf(d.merchant(r), r));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : ordersOf(t)) {
            rows.add(orderView(o));
        }
        return Data.page(Data.newestFirst(rows), r);
    }

    private Object ticketCashList(Req r) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        List<JSONObject> rows = new ArrayList<>();
        double sum = 0;
        for (JSONObject o : d.ticketOrders.values()) {
            JSONObject t = d.tickets.get(o.getIntValue("tId"));
            // paid orders whose coupon time is over: still usable as cash
            if (t.getIntValue("shopId") == shop.getIntValue("shopId") && o.getDoubleValue("price") > 0
                    && ticketState(t) == 13) {
                rows.add(orderView(o));
                sum += o.getDoubleValue("price");
            }
        }
        JSONObject out = Data.page(Data.newestFirst(rows), r);
        out.put("sumPrice", Data.money(sum));
        return out;
    }

    private JSONObject ticketOrder(Req r, String key, JSONObject shop) {
        JSONObject o = d.ticketOrders.get(r.needInt(key));
        if (o == null || d.tickets.get(o.getIntValue("tId")).getIntValue("shopId") != shop.getIntValue("shopId")) {
            throw new Fail("无效的订单");
        }
        return o;
    }

    private Object ticketOrderInfo(Req r) {
        JSONObject o = ticketOrder(r, "orderId", d.shopOf(d.merchant(r), r));
        JSONObject out = one("act", ticketView(d.tickets.get(o.getIntValue("tId"))));
        out.put("order", orderView(o));
        return out;
    }

    private Object useTicketOrder(Req r) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        JSONObject o = ticketOrder(r, "orderId", shop);
        JSONObject t = d.tickets.get(o.getIntValue("tId"));
        if (o.getIntValue("useState") == 1) {
            throw new Fail("该券已使用");
        }
        int type = r.needInt("ticketType");
        long now = Data.now();
        if (type == 1) {
            if (ticketState(t) == 13) {
                throw new Fail("该券已过期，只能按现金使用");
            }
            if (now < Data.ms(t, "useTimeStart")) {
                throw new Fail("未到使用时间");
            }
            o.put("discountUseState", 1);
            o.put("discountUseTime", Data.time(now));
        } else {
            if (o.getDoubleValue("price") <= 0) {
                throw new Fail("该券没有现金价值");
            }
            o.put("discountUseState", 0);
            o.put("priceUseTime", Data.time(now));
        }
        o.put("useState", 1);
        shop.put("_balance5", Data.money(shop.getDoubleValue("_balance5") + o.getDoubleValue("price")));
        return null;
    }

    // ---- free tests

    private Object addFreeTest(Req r) {
        JSONObject shop = d.marketShop(r);
        long signStart = r.date("signTimeStart") == null ? Data.now() : r.date("signTimeStart");
        Long signEnd = r.date("signTimeEnd");
        Long actEnd = r.date("actEndTime");
        if (signEnd == null || actEnd == null) {
            throw new Fail("请选择申请和使用结束时间");
        }
        window(signStart, signEnd);
        window(signEnd, actEnd);
        int sum = r.needInt("freeSum");
        if (sum < 1) {
            throw new Fail("请填写正确的名额");
        }
        int signType = r.needInt("signType");
        if (signType != 0 && signType != 1) {
            throw new Fail("请选择获取名额的方式");
        }
        JSONObject f = new JSONObject(true);
        f.put("id", d.nextId());
        f.put("title", r.need("title").trim());
        f.put("freeSum", sum);
        f.put("price", r.needDbl("price"));
        f.put("actComment", r.str("actComment"));
        f.put("signType", signType);
        f.put("state", r.intOr("state", 10));
        f.put("delFlag", 0);
        f.put("disPos", 10);
        f.put("signTimeStart", Data.time(signStart));
        f.put("signTimeEnd", Data.time(signEnd));
        f.put("actEndTime", Data.time(actEnd));
        f.put("shopId", shop.getIntValue("shopId"));
        f.put("createTime", Data.time(Data.now()));
        f.put("_imgs", r.str("imgListStr"));
        d.freeTests.put(f.getIntValue("id"), f);
        return one("id", f.getIntValue("id"));
    }

    private JSONObject freeTest(int id, JSONObject shop) {
        JSONObject f = d.freeTests.get(id);
        if (f == null || (shop != null && f.getIntValue("shopId") != shop.getIntValue("shopId"))) {
            throw new Fail("活动不存在");
        }
        draw(f);
        return f;
    }

    private static int freeState(JSONObject f) {
        long now = Data.now();
        return now < Data.ms(f, "signTimeStart") ? 11 : now > Data.ms(f, "actEndTime") ? 13 : 12;
    }

    private List<JSONObject> signsOf(JSONObject f) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : d.freeSigns.values()) {
            if (s.getIntValue("fId") == f.getIntValue("id")) {
                list.add(s);
            }
        }
        return list;
    }

    /** Lottery free tests draw their winners once the sign-up time is over. */
    private void draw(JSONObject f) {
        if (f.getIntValue("signType") != 1 || f.getBooleanValue("_drawn") || Data.now() <= Data.ms(f, "signTimeEnd")) {
            return;
        }
        List<JSONObject> signs = signsOf(f);
        Collections.shuffle(signs, random);
        for (int i = 0; i < signs.size(); i++) {
            signs.get(i).put("signState", i < f.getIntValue("freeSum") ? 2 : 1);
        }
        f.put("_drawn", true);
    }

    private JSONObject freeView(JSONObject f) {
        draw(f);
        JSONObject v = Data.view(f);
        JSONObject shop = d.shops.get(f.getIntValue("shopId"));
        int won = 0;
        int used = 0;
        List<JSONObject> signs = signsOf(f);
        for (JSONObject s : signs) {
            won += s.getIntValue("signState") == 2 ? 1 : 0;
            used += s.getIntValue("useState");
        }
        v.put("curState", freeState(f));
        v.put("allsignNum", signs.size());
        v.put("signNum", signs.size());
        v.put("signSucNum", won);
        v.put("signUsedNum", used);
        v.put("shopName", shop.getString("shopName"));
        v.put("shopImg", shop.getString("shopImg"));
        v.put("imgList", d.images(server.getBaseUrl(), f.getString("_imgs")));
        return v;
    }

    private Object freeTestList(Req r) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        Integer cur = r.integer("curState");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : d.freeTests.values()) {
            if (f.getIntValue("shopId") == shop.getIntValue("shopId") && (cur == null || cur == freeState(f))) {
                rows.add(freeView(f));
            }
        }
        return Data.page(Data.newestFirst(rows), r);
    }

    /** 1 while sign-ups are open and places are left. */
    private int signAble(JSONObject f) {
        long now = Data.now();
        boolean open = now >= Data.ms(f, "signTimeStart") && now <= Data.ms(f, "signTimeEnd");
        if (open && f.getIntValue("signType") == 0) {
            int won = 0;
            for (JSONObject s : signsOf(f)) {
                won += s.getIntValue("signState") == 2 ? 1 : 0;
            }
            open = won < f.getIntValue("freeSum");
        }
        return open ? 1 : 0;
    }

    private Object freeTestInfo(Req r) {
        JSONObject f = freeTest(r.needInt("id"), d.shopOf(d.merchant(r), r));
        JSONObject out = one("signAble", signAble(f));
        out.put("act", freeView(f));
        return out;
    }

    private JSONObject signView(JSONObject s) {
        JSONObject v = Data.view(s);
        JSONObject cust = d.users.get(s.getIntValue("userId"));
        v.put("unReg", false);
        v.put("xcxPhoneNum", cust.getString("userName"));
        v.put("nickName", cust.getString("nickName"));
        return v;
    }

    private Object freeSignList(Req r) {
        JSONObject f = freeTest(r.needInt("fId"), d.shopOf(d.merchant(r), r));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : signsOf(f)) {
            rows.add(signView(s));
        }
        return Data.page(Data.newestFirst(rows), r);
    }

    private JSONObject freeSign(Req r, JSONObject shop) {
        JSONObject s = d.freeSigns.get(r.needInt("signId"));
        if (s == null || d.freeTests.get(s.getIntValue("fId")).getIntValue("shopId") != shop.getIntValue("shopId")) {
            throw new Fail("无效的申请");
        }
        draw(d.freeTests.get(s.getIntValue("fId")));
        return s;
    }

    private Object freeSignInfo(Req r) {
        JSONObject s = freeSign(r, d.shopOf(d.merchant(r), r));
        JSONObject out = one("act", freeView(d.freeTests.get(s.getIntValue("fId"))));
        out.put("sign", signView(s));
        return out;
    }

    private Object useFreeSign(Req r) {
        JSONObject s = freeSign(r, d.shopOf(d.merchant(r), r));
        JSONObject f = d.freeTests.get(s.getIntValue("fId"));
        if (s.getIntValue("signState") != 2) {
            throw new Fail("该申请未获得名额");
        }
        if (s.getIntValue("useState") == 1) {
            throw new Fail("已使用");
        }
        if (freeState(f) == 13) {
            throw new Fail("活动已结束");
        }
        s.put("useState", 1);
        s.put("useTime", Data.time(Data.now()));
        return null;
    }

    // ---- topics

    /** 1 not published, 2 published, 3 taken down. */
    private static int topicState(JSONObject t) {
        int state = t.getIntValue("state");
        if (state == 6) {
            return 3;
        }
        if (state == 3) {
            long now = Data.now();
            if (t.get("timeEnd") != null && now > Data.ms(t, "timeEnd")) {
                return 3;
            }
            if (t.get("publishTime") == null || now >= Data.ms(t, "publishTime")) {
                return 2;
            }
        }
        return 1;
    }

    private JSONObject topic(int id, JSONObject shop) {
        JSONObject t = d.topics.get(id);
        if (t == null || t.getIntValue("_shopId") != shop.getIntValue("shopId")) {
            throw new Fail("话题不存在");
        }
        return t;
    }

    JSONObject topicView(JSONObject t) {
        JSONObject v = Data.view(t);
        v.put("contentFootImgList", d.images(server.getBaseUrl(), t.getString("_foot")));
        return v;
    }

    private Object topicList(Req r) {
        JSONObject shop = d.shopOf(d.merchant(r), r);
        Integer cur = r.integer("curState");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : d.topics.values()) {
            if (t.getIntValue("_shopId") == shop.getIntValue("shopId") && (cur == null || cur == topicState(t))) {
                JSONObject row = new JSONObject(true);
                String cover = t.getString("cover");
                row.put("id", t.getIntValue("id"));
                row.put("cover", cover == null ? null : cover.split(",")[0]);
                row.put("state", t.getIntValue("state"));
                row.put("sales_state", t.getIntValue("salesState"));
                row.put("title", t.getString("title"));
                row.put("curr_price", t.getDoubleValue("currPrice"));
                row.put("sales_type", t.getIntValue("salesType"));
                row.put("unit", t.getString("unit"));
                rows.add(row);
            }
        }
        return Data.page(Data.newestFirst(rows), r);
    }

    /** "," and " " mean "cleared". */
    private static String cleared(String v) {
        return v == null ? null : v.trim().replace(",", "").isEmpty() ? "" : v;
    }

    private Object saveTopic(Req r) {
        JSONObject shop = d.marketShop(r);
        Integer id = r.integer("id");
        JSONObject t;
        if (id == null) {
            t = new JSONObject(true);
            t.put("id", d.nextId());
            t.put("_shopId", shop.getIntValue("shopId"));
            // a draft (state 1) is saved with the fields it has; one sent for publishing needs them all
            boolean draft = Integer.valueOf(1).equals(r.integer("state"));
            t.put("title", draft ? (r.str("title") == null ? "" : r.str("title").trim()) : r.need("title").trim());
            t.put("cover", draft ? (r.str("cover") == null ? "" : r.str("cover")) : r.need("cover"));
            t.put("costPrice", r.needDbl("costPrice"));
            t.put("currPrice", r.needDbl("currPrice"));
            t.put("salesType", r.needInt("salesType"));
            t.put("unit", "元");
            t.put("moneyUnit", r.intOr("moneyUnit", 63));
            t.put("goodsUnit", r.intOr("goodsUnit", 74));
            t.put("disPos", r.intOr("disPos", 10));
            t.put("salesState", r.intOr("salesState", 1));
            t.put("state", 1);
            t.put("publishTime", Data.time(Data.now()));
        } else {
            t = topic(id, shop);
            if (t.getIntValue("state") == 5) {
                throw new Fail("话题已删除");
            }
            String title = cleared(r.str("title"));
            if (title != null) {
                t.put("title", title);
            }
            if (r.str("cover") != null) {
                t.put("cover", r.str("cover"));
            }
            if (r.dbl("costPrice") != null) {
                t.put("costPrice", r.dbl("costPrice"));
            }
            if (r.dbl("currPrice") != null) {
                t.put("currPrice", r.dbl("currPrice"));
            }
            if (r.integer("salesType") != null) {
                t.put("salesType", r.integer("salesType"));
            }
            if (r.integer("salesState") != null) {
                t.put("salesState", r.integer("salesState"));
            }
        }
        if (r.str("imgs") != null) {
            t.put("imgs", cleared(r.str("imgs")));
        }
        if (r.str("contentEdit") != null) {
            String text = cleared(r.str("contentEdit"));
            t.put("contentEdit", text);
            t.put("content", text.replace("<br/>", "\n"));
            t.put("profile", text.replace("<br/>", " ").length() > 40
                    ? text.replace("<br/>", " ").substring(0, 40) : text.replace("<br/>", " "));
        }
        if (r.str("contentFootImgsStr") != null) {
            t.put("_foot", cleared(r.str("contentFootImgsStr")));
        }
        if (r.date("publishTime") != null) {
            t.put("publishTime", Data.time(r.date("publishTime")));
        }
        if (r.date("timeEnd") != null) {
            t.put("timeEnd", Data.time(r.date("timeEnd")));
        }
        Integer state = r.integer("state");
        if (state != null) {
            if (state < 1 || state > 6) {
                throw new Fail("状态错误");
            }
            // a topic sent for review (2) is approved at once: there is no reviewer here
            t.put("state", state == 2 ? 3 : state);
        }
        d.topics.put(t.getIntValue("id"), t);
        return id == null ? one("topicId", t.getIntValue("id")) : null;
    }

    // ---- the stand-in's own customer calls

    /** custShopActs.action: shopId; the shop's name, running red envelopes, tickets and free tests. */
    private Object custShopActs(Req r) {
        JSONObject shop = d.shops.get(r.needInt("shopId"));
        if (shop == null) {
            throw new Fail("店铺不存在");
        }
        int shopId = shop.getIntValue("shopId");
        JSONObject out = new JSONObject(true);
        out.put("shopId", shopId);
        out.put("shopName", shop.getString("shopName"));
        JSONArray rps = new JSONArray();
        for (JSONObject act : d.rpActs.values()) {
            settle(act);
            if (act.getIntValue("shopId") == shopId && act.getIntValue("actState") == 1) {
                rps.add(rpView(act));
            }
        }
        JSONArray tickets = new JSONArray();
        for (JSONObject t : d.tickets.values()) {
            if (t.getIntValue("shopId") == shopId && ticketState(t) != 13) {
                tickets.add(ticketView(t));
            }
        }
        JSONArray frees = new JSONArray();
        for (JSONObject f : d.freeTests.values()) {
            if (f.getIntValue("shopId") == shopId && freeState(f) != 13) {
                frees.add(freeView(f));
            }
        }
        out.put("rpActs", rps);
        out.put("tickets", tickets);
        out.put("freeTests", frees);
        return out;
    }

    /** custTakeShopRp.action: userId, token, actId; takes one envelope from a running activity. */
    private Object custTakeRp(Req r) {
        JSONObject cust = customer(r);
        JSONObject act = d.rpActs.get(r.needInt("actId"));
        if (act == null) {
            throw new Fail("活动不存在");
        }
        settle(act);
        long now = Data.now();
        if (act.getIntValue("actState") != 1 || now < Data.ms(act, "timeStart")) {
            throw new Fail("活动未开始或已结束");
        }
        int mine = 0;
        int today = 0;
        for (JSONObject rp : d.rpReceives.values()) {
            if (rp.getIntValue("actId") == act.getIntValue("actId") && rp.getIntValue("userId") == cust.getIntValue("id")) {
                mine++;
                if (now - Data.ms(rp, "optTime") < Data.DAY) {
                    today++;
                }
            }
        }
        if (act.getInteger("maxRp") != null && mine >= act.getIntValue("maxRp")) {
            throw new Fail("您已领完该活动的红包");
        }
        if (today >= Math.max(1, act.getIntValue("dayMaxRp"))) {
            throw new Fail("今天已领过，明天再来");
        }
        double left = Data.money(act.getDoubleValue("total") - act.getDoubleValue("sent"));
        double amount;
        if (act.getIntValue("rpType") == 1) {
            amount = act.getDoubleValue("fixedMoney");
        } else {
            double min = act.getDoubleValue("minMoney");
            double max = Math.min(act.getDoubleValue("maxMoney"), left);
            amount = max < min ? min : Data.money(min + random.nextDouble() * (max - min));
        }
        if (amount > left + 0.001) {
            throw new Fail("红包已被领完");
        }
        act.put("sent", Data.money(act.getDoubleValue("sent") + amount));
        act.put("openNum", act.getIntValue("openNum") + 1);
        JSONObject rp = new JSONObject(true);
        rp.put("rpId", d.nextId());
        rp.put("actId", act.getIntValue("actId"));
        rp.put("shopId", act.getIntValue("shopId"));
        rp.put("userId", cust.getIntValue("id"));
        rp.put("initialMoney", amount);
        rp.put("realMoney", amount);
        rp.put("multiple", null);
        rp.put("multipleType", 0);
        rp.put("optTime", Data.time(now));
        d.rpReceives.put(rp.getIntValue("rpId"), rp);
        return rpReceiveView(rp);
    }

    /** custGetShopRp.action: userId, token, rpId; one's own envelope, doubled or not. */
    private Object custGetRp(Req r) {
        JSONObject cust = customer(r);
        JSONObject rp = d.rpReceives.get(r.needInt("rpId"));
        if (rp == null || rp.getIntValue("userId") != cust.getIntValue("id")) {
            throw new Fail("红包不存在");
        }
        return rpReceiveView(rp);
    }

    /** custSignTicket.action: userId, token, actId; claims a free ticket, answers the order and its code. */
    private Object custSignTicket(Req r) {
        JSONObject cust = customer(r);
        JSONObject t = d.tickets.get(r.needInt("actId"));
        if (t == null) {
            throw new Fail("活动不存在");
        }
        long now = Data.now();
        if (now < Data.ms(t, "signTimeStart") || now > Data.ms(t, "signTimeEnd")) {
            throw new Fail("不在领取时间内");
        }
        if (t.getIntValue("signType") == 1) {
            // buying needs an online payment, which is not available here
            throw new Fail("付费券需在线支付，暂不支持");
        }
        List<JSONObject> orders = ordersOf(t);
        if (orders.size() >= t.getIntValue("ticketSum")) {
            throw new Fail("已被领完");
        }
        for (JSONObject o : orders) {
            if (o.getIntValue("userId") == cust.getIntValue("id")) {
                throw new Fail("您已领取过该券");
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("oId", d.nextId());
        o.put("tId", t.getIntValue("id"));
        o.put("userId", cust.getIntValue("id"));
        o.put("price", t.getDoubleValue("price"));
        o.put("useState", 0);
        o.put("discountUseState", 0);
        o.put("createTime", Data.time(now));
        d.ticketOrders.put(o.getIntValue("oId"), o);
        JSONObject out = orderView(o);
        out.put("code", orderCode("ticket", o.getIntValue("oId")));
        return out;
    }

    /** custSignFreeTry.action: userId, token, actId; applies for a free test, answers the sign-up and its code. */
    private Object custSignFreeTest(Req r) {
        JSONObject cust = customer(r);
        JSONObject f = freeTest(r.needInt("actId"), null);
        long now = Data.now();
        if (now < Data.ms(f, "signTimeStart") || now > Data.ms(f, "signTimeEnd")) {
            throw new Fail("不在申请时间内");
        }
        for (JSONObject s : signsOf(f)) {
            if (s.getIntValue("userId") == cust.getIntValue("id")) {
                throw new Fail("您已申请过");
            }
        }
        int state = 0;
        if (f.getIntValue("signType") == 0) {
            if (signAble(f) == 0) {
                throw new Fail("名额已满");
            }
            state = 2;
        }
        JSONObject s = new JSONObject(true);
        s.put("sId", d.nextId());
        s.put("fId", f.getIntValue("id"));
        s.put("userId", cust.getIntValue("id"));
        s.put("signState", state);
        s.put("useState", 0);
        s.put("signTime", Data.time(now));
        d.freeSigns.put(s.getIntValue("sId"), s);
        JSONObject out = signView(s);
        out.put("code", orderCode("freetest", s.getIntValue("sId")));
        return out;
    }
}
