/*
 * A plain holder for a user-center profile. It has one private field per attribute and a getter
 * and setter for each, with no checks or logic. Every setter stores the value as given, and every
 * getter returns it unchanged.
 */
package com.obtevia.lawyer.bean;

import java.util.List;

public class UserCenterBean {
    /**
     * An int code; this class gives no meaning to its values.
     */
    private int accountState;
    private String appellation;
    private String lawyerHomePageUrl;//律师个人主页
    private int lawyerId;//律师id
    /**
     * Kept apart from vipType; this class does not keep the two in step.
     */
    private boolean vip;//是否vip
    /**
     * A double whose scale this class does not set.
     */
    private double dataPerfectTotal;//资料完成率
    private String addTime;
    private String city;
    /**
     * An int code; nothing here checks its range.
     */
    private int auditing;//审核状态
    /**
     * Starts at 0, the same fallback AnalyticalBean uses when it reads "cityId" from preferences.
     */
    private int cityId = 0;
    private String globalUserId;
    private String homePageUrl;//个人主页
    /**
     * headUrl, photo and headImage are three separate image fields; setting one does not change
     * the others.
     */
    private String headUrl;
    private int settleDays;//入驻天数
    /**
     * Held as a String, so numeric comparisons need parsing first.
     */
    private String goodCommentRate;//好评率
    private String lawyerDuty;//律师职称
    private String pushAlias;//推送别名
    private String province;//省
    private String lawofficename;//律所名
    private String name;//姓名
    private int integral;//积分
    private String imUserId;
    private int commentCount;
    private String photo;//头像
    private int provinceId;//省id
    /**
     * token and imToken are separate fields, each set only through its own setter.
     */
    private String token;
    private int lawyerType;
    /**
     * Its getter is named isIsPractice, so callers and any name-based binding must use that name.
     */
    private boolean isPractice;//是否执业
    private String imToken;//IM凭证
    private String mobilePhone;//手机号
    private int userType;//用户类型
    private int realNameType;
    private String onlyName;//唯一用户名
    private String headImage;//头像
    private int vipType;//vip类型
    /**
     * Stays null until set; the setter keeps the given list by reference, and the getter returns
     * that same list.
     */
    private List<String> responseTime;

    public int getAccountState() {
        return accountState;
    }

    public void setAccountState( int accountState ) {
        this.accountState = accountState;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime( String addTime ) {
        this.addTime = addTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity( String city ) {
        this.city = city;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl( String headUrl ) {
        this.headUrl = headUrl;
    }

    public int getAuditing() {
        return auditing;
    }

    public void setAuditing( int auditing ) {
        this.auditing = auditing;
    }

    public int getCityId() {
        return cityId;
    }

    /**
     * Overwrites the 0 default set at the field.
     */
    public void setCityId( int cityId ) {
        this.cityId = cityId;
    }

    public String getGlobalUserId() {
        return globalUserId;
    }

    public void setGlobalUserId( String globalUserId ) {
        this.globalUserId = globalUserId;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl( String homePageUrl ) {
        this.homePageUrl = homePageUrl;
    }

    public int getSettleDays() {
        return settleDays;
    }

    public void setSettleDays( int settleDays ) {
        this.settleDays = settleDays;
    }

    public String getGoodCommentRate() {
        return goodCommentRate;
    }

    public void setGoodCommentRate( String goodCommentRate ) {
        this.goodCommentRate = goodCommentRate;
    }

    public String getLawyerDuty() {
        return lawyerDuty;
    }

    public void setLawyerDuty( String lawyerDuty ) {
        this.lawyerDuty = lawyerDuty;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public void setPushAlias( String pushAlias ) {
        this.pushAlias = pushAlias;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince( String province ) {
        this.province = province;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral( int integral ) {
        this.integral = integral;
    }

    public String getAppellation() {
        return appellation;
    }

    public void setAppellation( String appellation ) {
        this.appellation = appellation;
    }

    public String getLawyerHomePageUrl() {
        return lawyerHomePageUrl;
    }

    public void setLawyerHomePageUrl( String lawyerHomePageUrl ) {
        this.lawyerHomePageUrl = lawyerHomePageUrl;
    }

    public int getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId( int lawyerId ) {
        this.lawyerId = lawyerId;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * vip and vipType are set independently.
     */
    public void setVip( boolean vip ) {
        this.vip = vip;
    }

    public double getDataPerfectTotal() {
        return dataPerfectTotal;
    }

    public void setDataPerfectTotal( double dataPerfectTotal ) {
        this.dataPerfectTotal = dataPerfectTotal;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage( String headImage ) {
        this.headImage = headImage;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType( int vipType ) {
        this.vipType = vipType;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto( String photo ) {
        this.photo = photo;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId( int provinceId ) {
        this.provinceId = provinceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken( String token ) {
        this.token = token;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount( int commentCount ) {
        this.commentCount = commentCount;
    }

    public int getLawyerType() {
        return lawyerType;
    }

    public void setLawyerType( int lawyerType ) {
        this.lawyerType = lawyerType;
    }

    public String getLawofficename() {
        return lawofficename;
    }

    public void setLawofficename( String lawofficename ) {
        this.lawofficename = lawofficename;
    }

    /**
     * The boolean accessor for isPractice, named by adding "is" to the field name.
     */
    public boolean isIsPractice() {
        return isPractice;
    }

    public void setIsPractice( boolean isPractice ) {
        this.isPractice = isPractice;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone( String mobilePhone ) {
        this.mobilePhone = mobilePhone;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken( String imToken ) {
        this.imToken = imToken;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId( String imUserId ) {
        this.imUserId = imUserId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType( int userType ) {
        this.userType = userType;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public void setRealNameType( int realNameType ) {
        this.realNameType = realNameType;
    }

    public String getOnlyName() {
        return onlyName;
    }

    public void setOnlyName( String onlyName ) {
        this.onlyName = onlyName;
    }

    public List<String> getResponseTime() {
        return responseTime;
    }

    /**
     * Stores the list itself, so later changes the caller makes to it show through
     * getResponseTime.
     */
    public void setResponseTime( List<String> responseTime ) {
        this.responseTime = responseTime;
    }
}
