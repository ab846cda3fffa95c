package com.draveto.module.smartpay;

/**
 * Pay结果回调
 */
public interface PayListener {
    /**
     * 支付情况
     *
     * @param successful:是否支付成功
     */
    void onTaskDone(boolean successful);
}
