/*
 * Runs a callback on the Android main thread, either once after a delay or repeatedly at a fixed
 * period, using RxJava timer and interval sources. cancel disposes the most recent subscription.
 * Only the Disposable of the latest timer or interval is kept, so starting another one before
 * cancelling leaves the earlier one running with no reference to stop it.
 */
package com.obtevia.lawyer.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxTimer {
    /**
     * Replaced on every subscribe; cancel acts only on the subscription stored here.
     */
    private Disposable mDisposable;

    /*
    毫秒计时器
     */
    public void timer(long milliSecond, final RxAction rxAction){
        // Emits a single 0L after the delay, so action receives 0.
        Observable.timer(milliSecond,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            rxAction.action(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing after a terminal event only marks the finished subscription as
                        // disposed.
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        cancel();
                    }
                });
    }
    public void interval(long period, final RxAction rxAction) {
        // Emits 0, 1, 2 and so on, one value per period, the first after one full period. It never
        // completes by itself, so only cancel stops it.
        Observable.interval(period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            rxAction.action(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * Does nothing if no timer was started or the subscription is already disposed.
     */
    public void cancel(){
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
    }

    /**
     * 创建定时任务后，将会根据需求定时执行或者延时后周期执行调用
     */
    public interface RxAction {
        void action(long number);
    }
}
