package com.obtevia.lawyer.bean;

import android.app.Activity;

/**
 * 界面管理的bean
 * */
public class ActivityBean {
    /**
     * 界面的名称
     */
    private String name;
    /**
     * 界面实体类
     */
    private Activity activity;

    /**
     * @param name 界面的名称
     * @param activity 界面实体类
     * */
    public ActivityBean(String name, Activity activity) {
        this.name = name;
        this.activity = activity;
    }

    /**
     * @param name 界面的名称
     * @param activity 界面实体类
     * @return 界面管理的bean类的实体类
     * */
    public static ActivityBean getInstance(String name,Activity activity){
        return new ActivityBean(name,activity);
    }

    /**
     * This holds a strong reference to the Activity, so any instance kept after the screen
     * finishes keeps that Activity in memory.
     */
    public Activity getActivity() {
        return activity;
    }

    public String getName() {
        return name;
    }
}
