/*
 * A LitePal model: the save and query calls inherited from LitePalSupport store each private field
 * as a column. The same class also serves as the in-memory row of the message list. It enforces no
 * ranges on type, direction or num, and only stores what it is given.
 */
package com.obtevia.lawyer.im.listCache;

import org.litepal.crud.LitePalSupport;

/**
 * One row of the message center: a conversation or notice summary, as the server sends it and as the
 * local cache keeps it. time is in seconds.
 */
public class MsgCenterBean extends LitePalSupport {
    /**
     * Field names are the column names, so renaming or retyping a field changes the stored table.
     */
    private String icon;
    private String keyId;
    private int type;
    private String title;
    private String imGroupId;
    /**
     * Holds seconds, so multiply by 1000 for millisecond APIs; for example, 90 means 90000 ms.
     */
    private long time;
    private String des;
    private int direction;
    private int num;
    private boolean stickyOnTopMsgStatus;

    /**
     * Leaves every field at its Java default (null, 0 or false) until it is set.
     */
    public MsgCenterBean() {
    }

    /**
     * Arguments are positional in field order. type, direction and num are all int, so swapping
     * them still compiles without error.
     */
    public MsgCenterBean(String icon, String keyId, int type, String title, String imGroupId, long time, String des, int direction, int num, boolean stickyOnTopMsgStatus) {
        this.icon = icon;
        this.keyId = keyId;
        this.type = type;
        this.title = title;
        this.imGroupId = imGroupId;
        this.time = time;
        this.des = des;
        this.direction = direction;
        this.num = num;
        this.stickyOnTopMsgStatus = stickyOnTopMsgStatus;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean getStickyOnTopMsgStatus() {
        return stickyOnTopMsgStatus;
    }

    public void setStickyOnTopMsgStatus(boolean stickyOnTopMsgStatus) {
        this.stickyOnTopMsgStatus = stickyOnTopMsgStatus;
    }
}
