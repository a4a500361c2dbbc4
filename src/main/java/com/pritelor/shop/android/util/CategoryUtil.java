/*
 * Caches business categories for the app in an enum singleton. The first getCategory posts a
 * request with an encrypted BdyAuthCode header, parses the root BusinessTypeBean, and caches its
 * children and their IDs. Later calls answer from the cache straight away. Listeners receive a new
 * list, or null on failure. getFreeTestRes maps a category to one of five icons by its position in
 * the cached ID list.
 */
package com.pritelor.shop.android.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritelor.common.http.HttpRequestParams;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.callback.StringCallback;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.model.BusinessTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

public enum CategoryUtil {
    Instance;
    /**
     * Holds the children's IDs in the same order as typeBeanList. It stays null if the response
     * had no children.
     */
    private List<Integer> categoryIdList;
    private List<BusinessTypeBean> typeBeanList;

    /**
     * The icons are chosen by category position modulo 5, so the sixth category reuses the first
     * icon.
     */
    public final int[] resIds = {
            R.drawable.ic_freetest_eat,
            R.drawable.ic_freetest_play,
            R.drawable.ic_freetest_shopping,
            R.drawable.ic_freetest_life,
            R.drawable.ic_freetest_educate
    };

    public void getCategory(Activity activity, Object httpTag, EventObjectListener listener) {
        // Any cached list, even an empty one, skips the network. A failed load caches nothing, so
        // the next call tries again.
        if (typeBeanList != null) {
            if (listener != null) {
                listener.onFinish(buildResult(typeBeanList));
            }
        } else {
            final HttpRequestParams reqParams = new HttpRequestParams();
            reqParams.addParameter("type", "1");

            Map<String, String> headers = new WeakHashMap<String, String>();
            try {
                headers.put("BdyAuthCode", EncryptUtils.paramsEncrypt(new String[]{"1"}));
            } catch (Exception ex) {
                LogUtil.e("getCategory error:" + ex.getMessage());
            }
            HttpUtils.postData(UrlHelper.GetTotalCategory, headers, reqParams, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // The listener only hears back while the activity is alive, so a caller whose
                    // activity has finished gets no callback at all.
                    if (ContextUtil.isAlive(activity) && listener != null) {
                        listener.onFinish(null);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (TextUtils.isEmpty(response)) {
                        if (ContextUtil.isAlive(activity) && listener != null) {
                            listener.onFinish(null);
                        }
                    } else {
                        try {
                            BusinessTypeBean rootType = JSON.parseObject(response, BusinessTypeBean.class);
                            // Children of null are cached as an empty list, so they are never
                            // fetched again and the ID list stays null.
                            typeBeanList = rootType.getChildren();
                            if (typeBeanList == null) {
                                typeBeanList = new ArrayList<>();
                            } else {
                                categoryIdList = new ArrayList<>();
                                for (int i = 0; i < typeBeanList.size(); i++) {
                                    categoryIdList.add(typeBeanList.get(i).getId());
                                }
                            }
                            if (ContextUtil.isAlive(activity) && listener != null) {
                                listener.onFinish(buildResult(typeBeanList));
                            }
                        } catch (Exception e) {
                            if (ContextUtil.isAlive(activity) && listener != null) {
                                listener.onFinish(null);
                            }
                        }
                    }
                }
            }, httpTag);
        }
    }

    /**
     * Callers get their own list, so adding or removing items does not touch the cache, although
     * the beans themselves are shared.
     */
    private List<BusinessTypeBean> buildResult(List<BusinessTypeBean> typeBeanList) {
        List<BusinessTypeBean> result = new ArrayList<>();
        result.addAll(typeBeanList);
        return result;
    }

    /**
     * The index is the first position whose ID equals either categoryId or parentTypeId, and it
     * defaults to 0 when nothing matches. With IDs [10, 20, 30], getFreeTestRes(30, 0) picks index
     * 2, the shopping icon.
     */
    public int getFreeTestRes(int categoryId, int parentTypeId) {
        if (categoryIdList != null) {
            int index = 0;
            for (int i = 0; i < categoryIdList.size(); i++) {
                if (categoryId == categoryIdList.get(i) || parentTypeId == categoryIdList.get(i)) {
                    index = i;
                    break;
                }
            }
            return resIds[index % resIds.length];
        } else {
            // Before categories load, every category gets the first icon.
            return resIds[0];
        }
    }
}
