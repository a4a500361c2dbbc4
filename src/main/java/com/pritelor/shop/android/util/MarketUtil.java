/*
 * Answers, for the current shop, whether each of four server lists (BussGetShopRpActList,
 * FreeTryListByBuss, BdTicketListByBuss, GetZDYTopicList) has at least one entry, and caches each
 * yes in the enum singleton. Once its flag is set, a has* method reports true straight away.
 * Otherwise it posts a one-item page request and sets the flag from whether the returned list is
 * non-empty. The setters let other code set or clear a flag, for example to make the next call
 * query again. Only true is cached; a false flag always leads to a new request.
 */
package com.pritelor.shop.android.util;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.DeserveDataListBean;
import com.pritelor.shop.android.model.FreeTestListBean;
import com.pritelor.shop.android.model.ShopRpActivityListBean;
import com.pritelor.shop.android.model.TicketListBean;
import com.pritelor.shop.android.model.UserBean;

import java.util.Map;
import java.util.WeakHashMap;

public enum  MarketUtil {
    Instance;

    /**
     * A flag becomes true only after a non-empty result or a setter call. A failed response, an
     * empty list, a null parse or a network error resets it to false.
     */
    private boolean hasRedActivity = false;
    private boolean hasFreeTest = false;
    private boolean hasTicket = false;
    private boolean hasDeserve = false;

    /**
     * Setting false makes the next hasRedActivity call query the server. Setting true makes it
     * answer true without a request.
     */
    public void setHasRedActivity(boolean hasRedActivity) {
        this.hasRedActivity = hasRedActivity;
    }

    /**
     * The listener receives one Boolean. It is true from the cache or from a non-empty list. It is
     * false for a failed response, a null or empty list, or a network error. When the flag is
     * false, userBean must be non-null, because its shop id is read before posting.
     */
    public <T extends PriteLorBaseFragment> void hasRedActivity(T fragment, UserBean userBean, final EventObjectListener listener) {
        if (hasRedActivity) {
            if (listener != null) {
                listener.onFinish(true);
            }
        } else {
            Map<String, Object> items = new WeakHashMap<>();
            items.put("userId", fragment.getUserInfoId());
            items.put("token", PhoneInfoUtil.getUuid(fragment.getActivity()));
            items.put("shopId", userBean.getShopId());
            // Asking for page 1 with pageSize 1 returns at most one row, which is enough to tell
            // an empty list from a non-empty one.
            items.put("pageNum", 1);
            items.put("pageSize", 1);
            fragment.Post(UrlHelper.BussGetShopRpActList, items, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean responseBean) {
                    if (responseBean.isSuccess()) {
                        ShopRpActivityListBean data = responseBean.parseInfoToObject(ShopRpActivityListBean.class);
                        // The server's current time is passed to DateFormatUtil before the list is
                        // checked, so it is recorded even when the list turns out empty.
                        if (data != null && data.getCurTime() != null) {
                            DateFormatUtil.Instance.setCurrentTime(data.getCurTime());
                        }
                        // The checks run left to right: data, then its list, then the size. For
                        // example, a list of size 1 sets the flag and returns before reaching the
                        // shared false path below.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            hasRedActivity = true;
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                            return;
                        }
                    }
                    // This is reached both for an unsuccessful response and for an empty or
                    // missing list.
                    hasRedActivity = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    // Errors answer false instead of propagating, so the caller cannot tell a
                    // network failure from an empty list.
                    hasRedActivity = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            });
        }
    }

    public void setHasFreeTest(boolean hasFreeTest) {
        this.hasFreeTest = hasFreeTest;
    }

    /**
     * Follows the same flow as hasRedActivity but against FreeTryListByBuss, and records no server
     * time.
     */
    public <T extends PriteLorBaseFragment> void hasFreeTest(T fragment, UserBean userBean, final EventObjectListener listener) {
        if (hasFreeTest) {
            if (listener != null) {
                listener.onFinish(true);
            }
        } else {
            Map<String, Object> items = new WeakHashMap<>();
            items.put("userId", fragment.getUserInfoId());
            items.put("token", PhoneInfoUtil.getUuid(fragment.getActivity()));
            items.put("shopId", userBean.getShopId());
            items.put("pageNum", 1);
            items.put("pageSize", 1);
            fragment.Post(UrlHelper.FreeTryListByBuss, items, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean responseBean) {
                    if (responseBean.isSuccess()) {
                        FreeTestListBean data = responseBean.parseInfoToObject(FreeTestListBean.class);
                        // One or more free-try rows means true, and that answer is cached.
                        // Anything else falls through to the false path.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            hasFreeTest = true;
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                            return;
                        }
                    }
                    hasFreeTest = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    hasFreeTest = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            });
        }
    }

    public void setHasTicket(boolean hasTicket) {
        this.hasTicket = hasTicket;
    }

    /**
     * Follows the same flow against BdTicketListByBuss. When true is cached, no request is made
     * and userBean is not read.
     */
    public <T extends PriteLorBaseFragment> void hasTicket(T fragment, UserBean userBean, final EventObjectListener listener) {
        if (hasTicket) {
            if (listener != null) {
                listener.onFinish(true);
            }
        } else {
            Map<String, Object> items = new WeakHashMap<>();
            items.put("userId", fragment.getUserInfoId());
            items.put("token", PhoneInfoUtil.getUuid(fragment.getActivity()));
            items.put("shopId", userBean.getShopId());
            items.put("pageNum", 1);
            items.put("pageSize", 1);
            fragment.Post(UrlHelper.BdTicketListByBuss, items, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean responseBean) {
                    if (responseBean.isSuccess()) {
                        TicketListBean data = responseBean.parseInfoToObject(TicketListBean.class);
                        // A non-empty ticket page sets and caches the flag. Every other outcome,
                        // including the error listener, answers false.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            hasTicket = true;
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                            return;
                        }
                    }
                    hasTicket = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    hasTicket = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow against GetZDYTopicList, parsed as DeserveDataListBean. Its setter,
     * setHasDeserve, is at the end of the enum.
     */
    public <T extends PriteLorBaseFragment> void hasDeserveActivity(T fragment,UserBean userBean, final EventObjectListener listener) {
        if (hasDeserve) {
            if (listener != null) {
                listener.onFinish(true);
            }
        } else {
            Map<String, Object> items = new WeakHashMap<>();
            items.put("userId", fragment.getUserInfoId());
            items.put("token", PhoneInfoUtil.getUuid(fragment.getActivity()));
            items.put("shopId", userBean.getShopId());
            items.put("pageNum", 1);
            items.put("pageSize", 1);
            fragment.Post(UrlHelper.GetZDYTopicList, items, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean responseBean) {
                    if (responseBean.isSuccess()) {
                        DeserveDataListBean data = responseBean.parseInfoToObject(DeserveDataListBean.class);
                        // A single row is enough to cache true for every later call, until
                        // setHasDeserve(false) is called.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            hasDeserve = true;
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                            return;
                        }
                    }
                    hasDeserve = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    hasDeserve = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            });
        }
    }

    /**
     * Clearing this flag makes hasDeserveActivity ask the server again on its next call.
     */
    public void setHasDeserve(boolean hasDeserve) {
        this.hasDeserve = hasDeserve;
    }
}
