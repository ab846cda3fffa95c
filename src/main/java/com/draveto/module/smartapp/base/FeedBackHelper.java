/*
 * Sends user feedback asynchronously. submit builds a Retrofit client on the feedback URL from
 * AppConfig and posts the report with app, device and system details. It reports success or
 * failure through an optional listener.
 */
package com.draveto.module.smartapp.base;

import android.content.Context;

import com.draveto.module.deviceutils.DeviceUtils;
import com.draveto.module.deviceutils.RomUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 反馈工具
 */
public class FeedBackHelper {


    public interface Listener {
        void onTaskDone(boolean success);
    }

    public static void submit(Context context, String reportText, String contact, Listener listener) {
        RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
        // A new client is built on every call from the current feedBackUrl.
        FeedBackService feedBackService = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConfig.getAppConfig().feedBackUrl)
                .build().create(FeedBackService.class);
        try {
            // The package name is sent as app_id and the version name as app_version.
            feedBackService.feedback(context.getPackageName(),
                    AppUtils.getVersionName(context),
                    reportText,
                    contact,
                    DeviceUtils.getUniqueDeviceId(context),
                    DeviceUtils.getModel(),
                    romInfo.getVersion(),
                    "Android",
                    romInfo.getName()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (listener != null) {
                        // Any HTTP response reaches this callback; success means a 2xx status.
                        listener.onTaskDone(response.isSuccessful());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (listener != null) {
                        listener.onTaskDone(false);
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while gathering device details or enqueuing the call,
            // reporting false.
            if (listener != null) {
                listener.onTaskDone(false);
            }
        }
    }

}
