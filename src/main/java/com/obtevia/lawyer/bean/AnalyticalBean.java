/*
 * A page-view analytics record. The constructor fills every field: a fresh UUID for pvid, act
 * "PV", the user and city ids read from SharedPreferencesUtil, fixed ver and ak values, and the
 * app version name. The remaining text fields start empty. Callers then set url, ref, spm and the
 * others through the setters.
 */
package com.obtevia.lawyer.bean;

import app.jaltero.framework.extend.module.eeuiCommon;

import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.utils.UUIDutils;

/**
 * 用户行为分析的bean
 * */
public class AnalyticalBean {
    /**
     * 每次pageView，客户端会生成一个uuid
     */
    private String pvid;
    /**
     * 埋点参数
     */
    private String spm = "";
    /**
     * PV表示pageview事件
     */
    private String act;
    /**
     * 用户id信息
     */
    private String uid;
    /**
     * 城市ID
     */
    private int cid;
    /**
     * 当前位置，页面的uri
     */
    private String url;
    /**
     * 来源，页面上一级的uri
     */
    private String ref;
    /**
     * 版本号
     */
    private String ver;
    /**
     * 随意指定目标文本
     */
    private String dat;
    /**
     * 定义页面标题
     */
    private String tit;
    /**
     * 来源埋点
     */
    private String rspm;
    /**
     * appkey，用以区分业务，固定是HL_AD_LS
     */
    private String ak;
    /**
     * 客户端版本号
     */
    private String aver;


    /**
     * Each instance reads shared preferences again and gets its own pvid, so two records made in a
     * row carry different pvids.
     */
    public AnalyticalBean() {
        pvid = UUIDutils.getUUID();
        act = "PV";
        // With "" as the fallback, toString turns whatever is stored under this key into the uid
        // string.
        uid = SharedPreferencesUtil.Obtain("globalUserId","").toString();
        // The stored value is cast to Integer and unboxed, so a value stored under another type
        // throws ClassCastException here.
        cid= (Integer) SharedPreferencesUtil.Obtain("cityId",0);
        url = "";
        ref = "";
        // A fixed string, separate from aver, which holds the version name read from the installed
        // app.
        ver = "C.1.0.0";
        dat = "";
        tit = "";
        rspm = "";
        ak = "HL_AD_LS";
        // Uses the application context held by MyApplication's companion object.
        aver = eeuiCommon.getLocalVersionName(MyApplication.Companion.getContext());
    }

    public String getPvid() {
        return pvid;
    }

    /**
     * Setting this replaces the UUID made in the constructor.
     */
    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public String getSpm() {
        return spm;
    }

    /**
     * spm is set only where it is declared, never in the constructor, so it stays "" until this is
     * called.
     */
    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getRspm() {
        return rspm;
    }

    public void setRspm(String rspm) {
        this.rspm = rspm;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getAver() {
        return aver;
    }

    public void setAver(String aver) {
        this.aver = aver;
    }
}
