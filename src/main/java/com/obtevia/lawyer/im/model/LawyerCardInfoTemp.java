/*
 * Plain mutable holder for a lawyer card: an int lawyer id, a long user id, and three strings. It
 * has only getters and setters, with no validation, so every field keeps its Java default until
 * set.
 */
package com.obtevia.lawyer.im.model;

public class LawyerCardInfoTemp {
    private int lawyerId;
    /**
     * Because this field's name starts with "get", its accessors are named getGetLawyerCardInfo
     * and setGetLawyerCardInfo.
     */
    private String getLawyerCardInfo;
    private String name;
    private String userHeadUrl;
    private long userId;

    public int getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(int lawyerId) {
        this.lawyerId = lawyerId;
    }

    public String getGetLawyerCardInfo() {
        return getLawyerCardInfo;
    }

    public void setGetLawyerCardInfo(String getLawyerCardInfo) {
        this.getLawyerCardInfo = getLawyerCardInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
