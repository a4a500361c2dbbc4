/*
 * A region node that links to its parent through parentId and to its sub-regions through children;
 * it has plain getters and setters for all fields.
 */
package com.pritelor.shop.android.model;

import java.util.ArrayList;

/**
 * 省、市、区（lvl 1-3），来自 assets/cityData.json。
 */
public class CityBean {
    private int id;
    private String name;
    private int lvl;
    private int parentId;
    private ArrayList<CityBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public ArrayList<CityBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<CityBean> children) {
        this.children = children;
    }

    /**
     * The picker shows each item's toString().
     */
    @Override
    public String toString() {
        // Returns null when name was never set.
        return name;
    }
}
