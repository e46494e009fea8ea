/*
 * Immutable event object whose only field, the trade id, is set once in the constructor and never
 * changed.
 */
package com.obtevia.lawyer.im.model;

/**
 * The trade was released for reassignment.
 */
public class ReassignEvent {
    private final String tradeId;

    public ReassignEvent(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeId() {
        return tradeId;
    }
}
