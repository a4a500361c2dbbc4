/*
 * Pairs one TicketBean, act, with one TicketCashBean, order; no constructor sets them, so both
 * stay null until their setters run.
 */
package com.pritelor.shop.android.model;

public class TicketReceiveDetailBean {
    private TicketListBean.TicketBean act;
    private TicketCashListBean.TicketCashBean order;

    public TicketCashListBean.TicketCashBean getOrder() {
        return order;
    }

    public void setOrder(TicketCashListBean.TicketCashBean order) {
        this.order = order;
    }

    public TicketListBean.TicketBean getAct() {
        return act;
    }

    public void setAct(TicketListBean.TicketBean act) {
        this.act = act;
    }
}
