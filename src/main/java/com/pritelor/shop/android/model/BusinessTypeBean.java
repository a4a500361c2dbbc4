/*
 * One node of a category tree. children holds the child nodes and stays null unless set, so code
 * walking the tree has to handle a null list.
 */
package com.pritelor.shop.android.model;

import java.util.List;

/**
 * 商家分类树的一个节点。
 */
public class BusinessTypeBean {
    private int id;
    private List<BusinessTypeBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<BusinessTypeBean> getChildren() {
        return children;
    }

    public void setChildren(List<BusinessTypeBean> children) {
        this.children = children;
    }
}
