/*
 * Plain holder for one list item, with getters and setters only; fields left unset stay 0, 0.0 or
 * null.
 */
package com.pritelor.shop.android.model;

/**
 * 定制话题列表的一项（服务器用下划线命名）。
 */
public class DeserveDataBean {
    private int id;
    private String cover;
    /**
     * The current price is a double, so sums and comparisons of prices are subject to
     * floating-point rounding.
     */
    private double curr_price;
    /**
     * sales_state, sales_type and state are raw integers; nothing in this class checks or names
     * their values.
     */
    private int sales_state;
    private int sales_type;
    private int state;
    private String title;
    private String unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getCurr_price() {
        return curr_price;
    }

    public void setCurr_price(double curr_price) {
        this.curr_price = curr_price;
    }

    public int getSales_state() {
        return sales_state;
    }

    public void setSales_state(int sales_state) {
        this.sales_state = sales_state;
    }

    public int getSales_type() {
        return sales_type;
    }

    public void setSales_type(int sales_type) {
        this.sales_type = sales_type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
