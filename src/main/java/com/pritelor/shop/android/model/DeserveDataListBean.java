/*
 * Wrapper whose only content is the item list; list stays null unless set.
 */
package com.pritelor.shop.android.model;

import java.util.List;

/**
 * 定制话题列表。
 */
public class DeserveDataListBean {
    private List<DeserveDataBean> list;

    public List<DeserveDataBean> getList() {
        return list;
    }

    public void setList(List<DeserveDataBean> list) {
        this.list = list;
    }
}
