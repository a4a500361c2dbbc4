/*
 * Plain holder for one activity's settings and totals. Amounts are doubles, dates are
 * DateTimeBean, and several optional values are Integer so that an absent value stays null. Unlike
 * the parcelable beans beside it, it does not implement Parcelable; it is filled and read only
 * through its getters and setters.
 */
package com.pritelor.shop.android.model;

public class RedEnvelopActivityBean {

    private int count;
    //红包可提现最小金额
    private double rpMinAmount;

    public double getRpMinAmount() {
        return rpMinAmount;
    }

    public void setRpMinAmount(double rpMinAmount) {
        this.rpMinAmount = rpMinAmount;
    }

    private String actImg;
    private String name;
    private int receiveFrequency;
    private int receivePeople;
    /**
     * A double amount, so sums built from it carry binary rounding. For example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double receivedAmount;
    private DateTimeBean rpActEnd;
    private int rpActId;
    private DateTimeBean rpActStart;
    private String shopImg;
    /**
     * Boxed Integer, so getSource may return null, and unboxing that null into an int throws
     * NullPointerException.
     */
    private Integer source;
    private String sourceName;
    /**
     * An int flag, not a boolean; nothing in this class gives meaning to particular values.
     */
    private int started;
    private int state;
    private double total;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReceiveFrequency() {
        return receiveFrequency;
    }

    public void setReceiveFrequency(int receiveFrequency) {
        this.receiveFrequency = receiveFrequency;
    }

    public int getReceivePeople() {
        return receivePeople;
    }

    public void setReceivePeople(int receivePeople) {
        this.receivePeople = receivePeople;
    }

    public double getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(double receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public DateTimeBean getRpActEnd() {
        return rpActEnd;
    }

    public void setRpActEnd(DateTimeBean rpActEnd) {
        this.rpActEnd = rpActEnd;
    }

    public int getRpActId() {
        return rpActId;
    }

    public void setRpActId(int rpActId) {
        this.rpActId = rpActId;
    }

    public DateTimeBean getRpActStart() {
        return rpActStart;
    }

    public void setRpActStart(DateTimeBean rpActStart) {
        this.rpActStart = rpActStart;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getStarted() {
        return started;
    }

    public void setStarted(int started) {
        this.started = started;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Field order has no effect in this class because it has no ordered parcel format, so
     * declarations can sit between accessor groups.
     */
    private int timeFlag;

    //领取微信红包的限制标志-1有标志
    private int showAdFlag;
    private int lnkFlag;//是否有活动关联


    private String lnkImg;//跳转图片
    /**
     * Boxed, so null means no link type was set. Compare it with equals, or check for null before
     * unboxing.
     */
    private Integer lnkType;//0专题1商品分类2品牌3商品4店铺
    private Integer lnkTopicType;//专题类型 0文章 1视频
    /**
     * Named with a capital L, unlike the fields around it. getLnkInt and setLnkInt read and write
     * it, and setLnkInt assigns it without this. because the parameter lnkInt differs in case.
     */
    private Integer LnkInt;
    private String lnkStr;


    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }


    public String getActImg() {
        return actImg;
    }

    public void setActImg(String actImg) {
        this.actImg = actImg;
    }

    public int getShowAdFlag() {
        return showAdFlag;
    }

    public void setShowAdFlag(int showAdFlag) {
        this.showAdFlag = showAdFlag;
    }

    public int getLnkFlag() {
        return lnkFlag;
    }

    public void setLnkFlag(int lnkFlag) {
        this.lnkFlag = lnkFlag;
    }

    public String getLnkImg() {
        return lnkImg;
    }

    public void setLnkImg(String lnkImg) {
        this.lnkImg = lnkImg;
    }

    public Integer getLnkType() {
        return lnkType;
    }

    public void setLnkType(Integer lnkType) {
        this.lnkType = lnkType;
    }

    public Integer getLnkTopicType() {
        return lnkTopicType;
    }

    public void setLnkTopicType(Integer lnkTopicType) {
        this.lnkTopicType = lnkTopicType;
    }

    public Integer getLnkInt() {
        return LnkInt;
    }

    public void setLnkInt(Integer lnkInt) {
        LnkInt = lnkInt;
    }

    public String getLnkStr() {
        return lnkStr;
    }

    public void setLnkStr(String lnkStr) {
        this.lnkStr = lnkStr;
    }
}
