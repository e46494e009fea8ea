/*
 * Gson fills the private fields by reflection, so there are no setters. A missing key leaves the
 * field null, or false for mallTrade.
 */
package com.obtevia.lawyer.im.model;

/**
 * Content of a complaint-remind card (Gson).
 */
public class ComplaintRemindBean {
    private String msg;
    private String complaintContent;
    private String tradeId;
    private boolean mallTrade;

    public String getMsg() {
        return msg;
    }

    public String getComplaintContent() {
        return complaintContent;
    }

    public String getTradeId() {
        return tradeId;
    }

    public boolean isMallTrade() {
        return mallTrade;
    }
}
