/*
 * Keeps a process-wide registry of payment classes and a store of paid positions. getPayList makes
 * new instances of the registered classes on each call. isSupportPay runs each instance through
 * onCreate, isEnable and onDestroy until one accepts the position. Paid flags live in a private
 * SharedPreferences file keyed by position, read by isPaid and written by setPaid.
 */
package com.draveto.module.smartpay;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * 支付方式管理类
 */
public class PayManager {
    /**
     * Holds classes rather than instances, and keeps duplicates, so a class registered twice
     * yields two instances.
     */
    private final ArrayList<Class<? extends BasePay>> payList = new ArrayList<>();
    private String channelName = "default";

    private PayManager() {
    }

    public ArrayList<BasePay> getPayList() {
        ArrayList<BasePay> pays = new ArrayList<>();
        for (Class<? extends BasePay> refClass : payList) {
            try {
                // newInstance needs an accessible no-argument constructor; a class that cannot be
                // instantiated is silently left out of the result.
                pays.add(refClass.newInstance());
            } catch (Exception ignore) {
            }
        }
        return pays;
    }

    public void reset() {
        payList.clear();
    }

    public void registerPay(Class<? extends BasePay> refClass) {
        payList.add(refClass);
    }

    public boolean isSupportPay(FragmentActivity activity, String position) {
        boolean enable = false;
        for (BasePay pay : getPayList()) {
            pay.onCreate(activity);
            if (pay.isEnable(position)) {
                enable = true;
            }
            pay.onDestroy();
            // Stops at the first enabled pay, after that pay's onDestroy has already run.
            if (enable) {
                break;
            }
        }
        return enable;
    }

    private static final String PREF_NAME = "pay_manager_pref";

    /**
     * position是否付过款了
     *
     * @param context
     * @param position
     */
    public boolean isPaid(Context context, String position) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean paid = pref.getBoolean(position, false);
        return paid;
    }

    /**
     * 标记position的状态到已付款
     *
     * @param context
     * @param position
     */
    public boolean setPaid(Context context, String position) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(position, true);
        // commit writes synchronously and returns whether the write succeeded; nothing shown here
        // ever sets a position back to unpaid.
        return editor.commit();
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return this.channelName;
    }

    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }
}
