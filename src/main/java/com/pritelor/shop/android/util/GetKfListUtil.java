/*
 * Fetches the GetKfList user list from the server and keeps it in the enum singleton for later
 * callers. Each getKfList overload hands the stored list straight to the listener when it is
 * non-empty. Otherwise it calls the matching questKfList, which posts the user id and device UUID
 * through the activity or fragment. That call passes the parsed list to the listener, or null on
 * any failure. The activity and fragment paths share the one kfList field.
 */
package com.pritelor.shop.android.util;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ToastUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public enum  GetKfListUtil {
    Instance;

    /**
     * This stays null until a response succeeds. An empty parsed list counts as absent, so the
     * next getKfList call requests again.
     */
    private List<UserBean> kfList;

    /**
     * The listener is called once per response: with the parsed list on success, and with null on
     * a failed response or an error. A failed response also shows its message as a toast, and an
     * error is passed to the activity's onErrorResponse.
     */
    public <T extends PriteLorBaseActivity> void questKfList(final T activity, final EventObjectListener listener) {
        Map<String, Object> items = new WeakHashMap<>();
        items.put("userId", activity.getUserInfoId());
        items.put("token", PhoneInfoUtil.getUuid(activity));
        activity.Post(UrlHelper.GetKfList, items, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean responseBean) {
                if (responseBean.isSuccess()) {
                    kfList = responseBean.parseInfoToArray(UserBean.class);
                    if (listener != null) {
                        listener.onFinish(kfList);
                    }
                } else {
                    ToastUtil.show(activity, responseBean.getMsg());
                    if (listener != null) {
                        listener.onFinish(null);
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                activity.onErrorResponse(error);
                if (listener != null) {
                    listener.onFinish(null);
                }
            }
        });
    }

    public <T extends PriteLorBaseActivity> void getKfList(T activity, EventObjectListener listener) {
        // The null check comes before size() so that an unset cache does not throw. A cached list
        // reaches the listener synchronously, before this method returns.
        if (kfList == null || kfList.size() == 0) {
            questKfList(activity, listener);
        } else {
            if (listener != null) {
                listener.onFinish(kfList);
            }
        }
    }

    /**
     * This sends the same request as the activity version, but a failed response shows no toast
     * and the error is not passed on. The listener still receives null.
     */
    public <T extends PriteLorBaseFragment> void questKfList(final T fragment, final EventObjectListener listener) {
        Map<String, Object> items = new WeakHashMap<>();
        items.put("userId", fragment.getUserInfoId());
        items.put("token", PhoneInfoUtil.getUuid(fragment.getActivity()));
        fragment.Post(UrlHelper.GetKfList, items, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean responseBean) {
                if (responseBean.isSuccess()) {
                    kfList = responseBean.parseInfoToArray(UserBean.class);
                    if (listener != null) {
                        listener.onFinish(kfList);
                    }
                } else {
                    if (listener != null) {
                        listener.onFinish(null);
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (listener != null) {
                    listener.onFinish(null);
                }
            }
        });
    }

    public <T extends PriteLorBaseFragment> void getKfList(T fragment, EventObjectListener listener) {
        if (kfList == null || kfList.size() == 0) {
            questKfList(fragment, listener);
        } else {
            if (listener != null) {
                listener.onFinish(kfList);
            }
        }
    }
}
