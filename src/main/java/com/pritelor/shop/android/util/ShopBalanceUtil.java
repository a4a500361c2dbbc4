/*
 * Singleton that fetches shop account balances from the server and caches the most recent values.
 * requestBalance and requestTicketBalance call request with account types 3 and 5. request posts
 * the user id, device token, shop id and type through the given activity. On a successful response
 * it stores the "account" value in the field for that type and passes it to the listener. The
 * getters return the cached value, which is 0 until a successful response has arrived.
 */
package com.pritelor.shop.android.util;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;

import java.util.Map;
import java.util.WeakHashMap;

public enum ShopBalanceUtil {
    Instance;
    /**
     * Cached balance for account type 3; updated only by a successful type 3 response.
     */
    private double balance;
    /**
     * Cached balance for account type 5; updated only by a successful type 5 response.
     */
    private double ticketBalance;
    ShopBalanceUtil(){
        this.balance=0d;
        this.ticketBalance = 0d;
    }
    public<T extends PriteLorBaseActivity> void requestBalance(T t,UserBean userBean
            ,EventObjectListener eventObjectListener){
        request(t,userBean,3,eventObjectListener);
    }

    public double getBalance() {
        return balance;
    }
    public<T extends PriteLorBaseActivity> void requestTicketBalance(T t,UserBean userBean
            ,EventObjectListener eventObjectListener){
        request(t,userBean,5,eventObjectListener);
    }

    public double getTicketBalance() {
        return ticketBalance;
    }

    /**
     * 查询店铺余额
     * @param userBean
     */
    public<T extends PriteLorBaseActivity> void request(T t,UserBean userBean, final int type, final EventObjectListener eventObjectListener){
        // For a type other than 3 or 5 the request is still sent, but the response is ignored. A
        // failed response leaves both caches unchanged and the listener is not called.
        Map<String,Object> params= new WeakHashMap<>();
        params.put("userId", t.getUserInfoId());
        // The token sent is the device UUID, not a session value.
        params.put("token", PhoneInfoUtil.getUuid(t));
        params.put("shopId", userBean.getShopId());
        params.put("accType",type);
        t.Post(UrlHelper.BussGetShopBalance, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if(response.isSuccess()){
                    JSONObject jsonObject= response.parseInfoToObject();
                    switch(type){
                        case 3:
                            // fastjson's getDoubleValue gives 0 when "account" is missing, so a
                            // success without that key resets the cache to 0.
                            balance=jsonObject.getDoubleValue("account");
                            if(eventObjectListener!=null){
                                eventObjectListener.onFinish(balance);
                            }
                            break;
                        case 5:
                            ticketBalance=jsonObject.getDoubleValue("account");
                            if(eventObjectListener!=null){
                                eventObjectListener.onFinish(ticketBalance);
                            }
                            break;
                    }
                }
            }
        });
    }
}
