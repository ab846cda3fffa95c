/*
 * Retrofit interface for the feedback endpoint: one form-encoded POST to feedback/api/report/,
 * relative to the client's base URL, whose parameters map one-to-one onto form fields. The
 * response body is returned raw, so callers judge success by the status alone.
 */
package com.draveto.module.smartapp.base;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FeedBackService {

    @FormUrlEncoded
    @POST("feedback/api/report/")
    Call<ResponseBody> feedback(@Field("app_id") String appId,
                                @Field("app_version") String appVersion,
                                @Field("report_text") String reportText,
                                @Field("user_contact") String userContact,
                                @Field("device_id") String deviceId,
                                @Field("device_mode") String deviceMode,
                                @Field("sys_version") String sysVersion,
                                @Field("sys_platform") String sysPlatform,
                                @Field("sys_name") String sysName);
}
