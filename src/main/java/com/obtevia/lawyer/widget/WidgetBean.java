/*
 * Serializable holder for four integer counts. WidgetService fills it from the data part of the
 * HTTP answer, or with zeros, and puts it in a Bundle under "widgetBean". WidgetBroadcastReceiver
 * reads it back and shows the counts. Every field starts at 0, so a value missing from the JSON
 * stays 0.
 */
package com.obtevia.lawyer.widget;

import java.io.Serializable;

public class WidgetBean implements Serializable {

    /**
     * The receiver treats 1 as the "on" state and any other value, including this default 0, as
     * "off".
     */
    private int isAcceptTrade = 0;
    private int acceptTradePool = 0;
    private int waitServiceTrade = 0;
    private int serviceTrade = 0;



    public WidgetBean() {
    }

    public WidgetBean(int isAcceptTrade, int acceptTradePool, int waitServiceTrade, int serviceTrade) {
        this.isAcceptTrade = isAcceptTrade;
        this.acceptTradePool = acceptTradePool;
        this.waitServiceTrade = waitServiceTrade;
        this.serviceTrade = serviceTrade;
    }

    public int getIsAcceptTrade() {
        return isAcceptTrade;
    }

    public void setIsAcceptTrade(int isAcceptTrade) {
        this.isAcceptTrade = isAcceptTrade;
    }


    public int getAcceptTradePool() {
        return acceptTradePool;
    }

    public void setAcceptTradePool(int acceptTradePool) {
        this.acceptTradePool = acceptTradePool;
    }

    public int getWaitServiceTrade() {
        return waitServiceTrade;
    }

    public void setWaitServiceTrade(int waitServiceTrade) {
        this.waitServiceTrade = waitServiceTrade;
    }

    public int getServiceTrade() {
        return serviceTrade;
    }

    public void setServiceTrade(int serviceTrade) {
        this.serviceTrade = serviceTrade;
    }
}
