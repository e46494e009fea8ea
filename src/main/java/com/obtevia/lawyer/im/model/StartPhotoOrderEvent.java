/*
 * Event that carries a trade id, one of the two tag constants and, optionally, an order type. The
 * trade id and the tag are fixed at construction. The type is left unset by the two-argument
 * constructor.
 */
package com.obtevia.lawyer.im.model;

/**
 * Service of a trade started (TAG_SHOW_TIME: the card shows 服务中 and the remaining time runs) or
 * ran out (TAG_CANCEL_TIME: the timer stops). type is the OrderTypeEnum name.
 */
public class StartPhotoOrderEvent {
    public static final int TAG_SHOW_TIME = 2;
    public static final int TAG_CANCEL_TIME = 3;

    private final String tradeId;
    private String type;
    private final int tag;

    public StartPhotoOrderEvent(String tradeId, String type, int tag) {
        this.tradeId = tradeId;
        this.type = type;
        this.tag = tag;
    }

    /**
     * The type stays null with this constructor, so a receiver that reads getType must allow for
     * null.
     */
    public StartPhotoOrderEvent(String tradeId, int tag) {
        this.tradeId = tradeId;
        this.tag = tag;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getType() {
        return type;
    }

    public int getTag() {
        return tag;
    }
}
