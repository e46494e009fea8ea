/*
 * Measures elapsed wall-clock time since start by reposting a Runnable on a Handler every
 * millisecond. Each run stores the difference in elapsedTime and calls updateUl, which is empty
 * here and can be overridden by a subclass.
 */
package com.obtevia.lawyer.utils;

import android.os.Handler;

public class Timer {
    /**
     * Bound to the Looper of the thread that creates the Timer.
     */
    private Handler handler = new Handler();
    private long startTime;
    private long elapsedTime;

    public void start() {
        //开始的时间

        startTime = System.currentTimeMillis();
        // startTime is reset on every start, so starting again after pause counts from zero
        // instead of resuming.
        handler.postDelayed(runnable, 1);
    }

    public void pause() {
        handler.removeCallbacks(runnable);
    }

    public void reset() {
        elapsedTime=0;
        updateUl();
    }
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //System.currentTimeMillis() - startTime：当前时间减去开始的时间等于经过的时长
            long milliseconds = System.currentTimeMillis();
           //elapsedTime 经过的毫秒时长
            elapsedTime = milliseconds - startTime;

            updateUl();

            // Reposting keeps the loop going until pause removes the callback.
            handler.postDelayed(this, 1);
        }
    };
    public void updateUl(){

    }
}
