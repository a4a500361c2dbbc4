/*
 * Holds server-supplied limits for time settings, keyed by name, and supplies a built-in
 * DayLimitBean for any key that has not been received. The two request methods post the fragment's
 * user id and device uuid. On success each replaces the whole free-try or ticket map with the
 * parsed timeLimit object. Each getter then reads its key from one map. Until a response arrives,
 * or when it lacks a key, the getter builds a new default bean on each call.
 */
package com.pritelor.shop.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.DayLimitBean;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 时间相关的间隔
 */

public enum DayLimitUtil {
    Instance;

    /**
     * Starts empty so getters work before any request; limitMap and ticketLimitMap are replaced as
     * a whole, not merged, when their requests succeed.
     */
    private Map<String,DayLimitBean> limitMap = new HashMap<>();
    private Map<String,DayLimitBean> ticketLimitMap = new HashMap<>();
    private Map<String,DayLimitBean> deserveLimitMap = new HashMap<>();

    public <T extends PriteLorBaseFragment> void requestFreeTestLimit(T fragment) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", fragment.getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(fragment.getActivity()));
        fragment.Post(UrlHelper.FreeTryLimit,
                params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // A failed response leaves the previous map, or the empty starting map, in place.
                if (response.isSuccess()) {
                    // Parses the nested timeLimit string as a map from limit name to bean; if this
                    // yields null, an empty map takes its place so the getters keep using their
                    // defaults.
                    limitMap = JSON.parseObject(response.parseInfoToObject().getString("timeLimit"),
                            new TypeReference<Map<String,DayLimitBean>>(){});
                    if (limitMap == null) limitMap = new HashMap<>();
                }
            }
        });
    }

    /**
     * Same request shape as requestFreeTestLimit, but it posts to the ticket-limit URL and fills
     * ticketLimitMap instead.
     */
    public <T extends PriteLorBaseFragment> void requestTicketLimit(T fragment) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", fragment.getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(fragment.getActivity()));
        fragment.Post(UrlHelper.BdTicketLimit,
                params, new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.isSuccess()) {
                            ticketLimitMap = JSON.parseObject(response.parseInfoToObject().getString("timeLimit"),
                                    new TypeReference<Map<String,DayLimitBean>>(){});
                            if (ticketLimitMap == null) ticketLimitMap = new HashMap<>();
                        }
                    }
                });
    }

    public DayLimitBean getCreateToSignStart() {
        // Looks the key up twice; an absent key and a key mapped to null both give a fresh default
        // bean, so callers may get a different object on each call.
        return limitMap.get("maxCreateToSignStart") == null ?
                new DayLimitBean(2,"为了更好的服务客户,我们建议开始时间设置在1个月以内。",1) :
                limitMap.get("maxCreateToSignStart");
    }

    public DayLimitBean getDrawSignStartToEnd() {
        return limitMap.get("maxDrawSignStartToEnd") == null ?
                new DayLimitBean(5,
                        "您当前设置由系统抽奖来获取名额," +
                                "开始结束时间请不要超过15天,过长的等待会让用户放弃申请。",15) :
                limitMap.get("maxDrawSignStartToEnd");
    }

    public DayLimitBean getFirstSignStartToEnd() {
        return limitMap.get("maxFirstSignStartToEnd") == null ?
                new DayLimitBean(2,"为了更好的服务客户,开始结束时间请不要超过6个月。",6) :
                limitMap.get("maxFirstSignStartToEnd");
    }

    public DayLimitBean getSignEndToActEnd() {
        return limitMap.get("maxSignEndToActEnd") == null ?
                new DayLimitBean(2,"为了更好的服务客户,我们建议使用结束时间设置在2个月以内。",2) :
                limitMap.get("maxSignEndToActEnd");
    }

    public DayLimitBean getMinTimeLimit () {
        return limitMap.get("minTimeLimit") == null ?
                new DayLimitBean(5,"最短时间限制是1天。",1) :
                limitMap.get("minTimeLimit");
    }

    /**
     * Despite the method name, this reads the maxSignEndToUseEnd key from the ticket map.
     */
    public DayLimitBean getTicketMaxFirstSignStartToEnd () {
        return ticketLimitMap.get("maxSignEndToUseEnd") == null?
                new DayLimitBean(2,"为了更好的服务客户，我们建议使用结束时间设置在6个月以内。",6):
                ticketLimitMap.get("maxSignEndToUseEnd");
    }

    public DayLimitBean getTicketMaxSignStartToEnd() {
        return ticketLimitMap.get("maxSignStartToEnd") == null?
                new DayLimitBean(2,"为了更好的服务客户，我们建议发放领取结束时间设置在6个月以内。",6):
                ticketLimitMap.get("maxSignStartToEnd");
    }

    public DayLimitBean getTicketMinTimeLimit() {
        return ticketLimitMap.get("minTimeLimit") == null ?
                new DayLimitBean(13,"最短时间限制是1秒。",1):
                ticketLimitMap.get("minTimeLimit");
    }

    /**
     * Reads deserveLimitMap, which starts empty; an absent key gives the default bean.
     */
    public DayLimitBean getDeserveStartLimit() {
        return deserveLimitMap.get("startTimeLimit") == null ?
                new DayLimitBean(2,"开始时间设置在1个月以内。",1):
                deserveLimitMap.get("startTimeLimit");
    }

    public DayLimitBean getDeserveEndLimit() {
        return deserveLimitMap.get("endTimeLimit") == null ?
                new DayLimitBean(1,"结束时间设置在1年以内。",1):
                deserveLimitMap.get("endTimeLimit");
    }

}
