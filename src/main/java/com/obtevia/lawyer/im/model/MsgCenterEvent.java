/*
 * Event object that carries a numeric code, meant to be one of the static constants below, plus
 * optional payload fields. Each constructor sets the code and at most one payload. All other
 * fields keep their defaults: unreadNum 0, type -1, imPushTarget empty, time 0. Consumers pick
 * which fields to read based on the code, and the setters can fill in the rest after construction.
 */
package com.obtevia.lawyer.im.model;

public class MsgCenterEvent {
    /**
     * The codes run from 1 to 11. They are plain static ints, so a receiver compares by value.
     */
    public static int ReFreshUI = 1;//刷新UI；
    public static int LoginSuccess = 2;//登录成功;
    public static int ExitSuccess = 3;//退出成功;
    public static int RefreshUnreadNum = 4;//会话未读消息刷新;
    public static int RefreshByWeex = 5;//weex处理了业务，需要刷新
    public static int RefreshByPush = 6;//接收到了自定义的push消息，需要刷新
    public static int RefreshByIMPush = 7;//接收到了IM消息，需要刷新
    public static int RefreshUnreadByType = 8;//刷新获取对应类型的未读消息总数
    public static int NetConnected = 9;//网络已连接
    public static int NetUnconnected = 10;//网络未连接
    /**
     * WaitNumer has no description here; keep its value distinct from the other codes.
     */
    public static int WaitNumer = 11;

    private int msgCenterEventCode;
    private int unreadNum=0;
    /**
     * -1 stands for "no type" until setType is called.
     */
    private int type=-1;
    /**
     * Starts as an empty string, so readers get a non-null value unless a constructor or setter
     * passes null.
     */
    private String imPushTarget="";
    private long time;

    /**
     * Used for unread-count updates, e.g. new MsgCenterEvent(RefreshUnreadNum, 3) carries a count
     * of 3 with type still -1.
     */
    public MsgCenterEvent(int msgCenterEventCode, int unreadNum) {
        this.msgCenterEventCode = msgCenterEventCode;
        this.unreadNum = unreadNum;
    }

    /**
     * Carries a target string for an IM push; unreadNum stays 0.
     */
    public MsgCenterEvent(int msgCenterEventCode, String imPushTarget) {
        this.msgCenterEventCode = msgCenterEventCode;
        this.imPushTarget = imPushTarget;
    }

    public MsgCenterEvent(int msgCenterEventCode) {
        this.msgCenterEventCode = msgCenterEventCode;
    }

    public String getImPushTarget() {
        return imPushTarget;
    }

    public void setImPushTarget(String imPushTarget) {
        this.imPushTarget = imPushTarget;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getMsgCenterEventCode() {
        return msgCenterEventCode;
    }

    public void setMsgCenterEventCode(int msgCenterEventCode) {
        this.msgCenterEventCode = msgCenterEventCode;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
