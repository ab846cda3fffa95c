/*
 * Abstract payment method whose subclasses say, per position string, whether they can pay, what it
 * costs and how to pay, with onCreate storing the activity beforehand.
 */
package com.draveto.module.smartpay;

import androidx.fragment.app.FragmentActivity;

/**
 * Pay基类
 */
public abstract class BasePay {
    protected FragmentActivity mActivity;

    /**
     * 初始化
     *
     * @param activity
     */
    public void onCreate(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * 释放资源
     */
    public void onDestroy() {

    }

    public abstract boolean isEnable(String position);

    public abstract boolean pay(String position, PayListener listener);

    public abstract double getPrice(String position);
}
