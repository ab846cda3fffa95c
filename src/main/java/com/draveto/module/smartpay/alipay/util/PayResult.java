/*
 * Copies the resultStatus, result and memo entries from the raw result map; a null map, or a
 * missing key, leaves that field null, which toString then prints as null inside its braces.
 */
package com.draveto.module.smartpay.alipay.util;

import java.util.Map;

/**
 * PayTask.payV2 的返回结果
 */
public class PayResult {
    private String mResultStatus;
    private String mResult;
    private String mMemo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        mResultStatus = rawResult.get("resultStatus");
        mResult = rawResult.get("result");
        mMemo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + mResultStatus + "};memo={" + mMemo + "};result={" + mResult + "}";
    }
}
