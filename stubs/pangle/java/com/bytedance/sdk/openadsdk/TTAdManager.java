// A plain stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry here serves:
// only the members that com.draveto.module.smartad.ttad calls, answering from what it is asked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
