/*
 * Stand-in for the shop server's web pages: the topic page the app shows in a WebView
 * (api/topicContent.action) and the pages behind the share links it hands out
 * (api/share.action, qr/BdTicketSharePage.action, qr/freeTrySharePage.action,
 * qr/shareShopInfo.action).
 */
package com.pritelor.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Pages {

    private Pages() {
    }

    /** The page for this call name, or null when it is not a page. */
    static String page(ApiServer server, String name, Req r) {
        Data d = server.data;
        String base = server.getBaseUrl();
        switch (name) {
            case "topicContent.action":
            case "share.action": {
                JSONObject t = d.topics.get(r.intOr("topicId", 0));
                if (t == null) {
                    return html("话题不存在", "<p>话题不存在</p>");
                }
                StringBuilder b = new StringBuilder();
                b.append("<h1>").append(esc(t.getString("title"))).append("</h1>");
                b.append("<p class=\"price\">¥").append(t.getDoubleValue("currPrice")).append("</p>");
                appendImages(b, d, base, t.getString("imgs"));
                String text = t.getString("contentEdit");
                if (text != null) {
                    b.append("<div class=\"content\">")
                            .append(esc(text).replace("&lt;br/&gt;", "<br/>")).append("</div>");
                }
                appendImages(b, d, base, t.getString("_foot"));
                return html(t.getString("title"), b.toString());
            }
            case "BdTicketSharePage.action": {
                JSONObject t = d.tickets.get(r.intOr("id", 0));
                if (t == null) {
                    return html("活动不存在", "<p>活动不存在</p>");
                }
                return html(t.getString("title"), "<h1>" + esc(t.getString("title")) + "</h1>"
                        + "<p>" + esc(shopName(d, t.getIntValue("shopId"))) + "</p>"
                        + "<p>面值 ¥" + t.getDoubleValue("ticketPrice") + "，共" + t.getIntValue("ticketSum") + "张"
                        + (t.getIntValue("signType") == 1 ? "，¥" + t.getDoubleValue("price") + "领取" : "，免费领取")
                        + "</p><p>领取时间：" + span(t, "signTimeStart", "signTimeEnd") + "</p>"
                        + "<p>使用时间：" + span(t, "useTimeStart", "useTimeEnd") + "</p>"
                        + "<p>" + esc(t.getString("actComment")) + "</p>");
            }
            case "freeTrySharePage.action": {
                JSONObject f = d.freeTests.get(r.intOr("id", 0));
                if (f == null) {
                    return html("活动不存在", "<p>活动不存在</p>");
                }
                StringBuilder b = new StringBuilder();
                b.append("<h1>").append(esc(f.getString("title"))).append("</h1>")
                        .append("<p>").append(esc(shopName(d, f.getIntValue("shopId")))).append("</p>")
                        .append("<p>价值 ¥").append(f.getDoubleValue("price")).append("，")
                        .append(f.getIntValue("freeSum")).append("个名额，")
                        .append(f.getIntValue("signType") == 1 ? "抽奖" : "先到先得").append("</p>")
                        .append("<p>申请时间：").append(span(f, "signTimeStart", "signTimeEnd")).append("</p>");
                appendImages(b, d, base, f.getString("_imgs"));
                b.append("<p>").append(esc(f.getString("actComment"))).append("</p>");
                return html(f.getString("title"), b.toString());
            }
            case "shareShopInfo.action": {
                JSONObject shop = d.shops.get(r.intOr("shopId", 0));
                if (shop == null) {
                    return html("店铺不存在", "<p>店铺不存在</p>");
                }
                StringBuilder b = new StringBuilder();
                b.append("<h1>").append(esc(shop.getString("shopName"))).append("</h1>")
                        .append("<p>").append(esc(shop.getString("addr"))).append("</p>")
                        .append("<p>营业时间：").append(esc(shop.getString("openTime"))).append("</p>")
                        .append("<p>").append(esc(shop.getString("shopContent"))).append("</p>");
                appendImages(b, d, base, shop.getString("_album"));
                return html(shop.getString("shopName"), b.toString());
            }
            default:
                return null;
        }
    }

    private static String shopName(Data d, int shopId) {
        JSONObject shop = d.shops.get(shopId);
        return shop == null ? "" : shop.getString("shopName");
    }

    private static String span(JSONObject rec, String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(new Date(Data.ms(rec, start))) + " ~ " + f.format(new Date(Data.ms(rec, end)));
    }

    private static void appendImages(StringBuilder b, Data d, String base, String ids) {
        JSONArray list = d.images(base, ids);
        for (int i = 0; i < list.size(); i++) {
            b.append("<img style=\"max-width:100%\" src=\"")
                    .append(esc(list.getJSONObject(i).getString("imgUrl"))).append("\"/>");
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
