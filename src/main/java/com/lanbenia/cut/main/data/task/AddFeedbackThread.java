/*
 * Sends a contact and a description as a form POST to a fixed feedback endpoint on a background
 * thread, and reports the outcome through CallBack. onTaskStarted fires first, then onTaskDone
 * with 0 for a 2xx response, or 2 for any other status or any exception. Both calls run on this
 * worker thread.
 */
package com.lanbenia.cut.main.data.task;

import android.content.Context;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AddFeedbackThread extends Thread {
    private static final String TAG = AddFeedbackThread.class.getSimpleName();

    private final Context mContext;
    private CallBack mCallBack = null;
    private final String mDescription;
    private final String mContact;

    public AddFeedbackThread(Context context, CallBack callBack, String contact, String description) {
        mContext = context;
        mCallBack = callBack;
        mDescription = description;
        mContact = contact;
    }

    @Override
    public void run() {
        super.run();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // The callback is used without a null check, so it must be supplied.
        mCallBack.onTaskStarted();

        // 0 = success, 2 = failure
        int result = 2;

        final OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("contact", mContact);
        formBuilder.add("description", mDescription);

        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.url("https://api.feedback.example/feedback/add_feedback/").post(formBuilder.build()).build();

        try {
            Response response = client.newCall(request).execute();

            // isSuccessful is true only for codes 200 to 299; a 404, for example, gives 2.
            result = response.isSuccessful() ? 0 : 2;

            // result is already set at this point, so a failure while reading the body still
            // reports the status-based value.
            Log.d(TAG, "result: " + response.body().string());
        } catch (Exception e) {
            Log.e(TAG, "execute failed", e);
        }

        mCallBack.onTaskDone(result);
    }

    public interface CallBack {

        void onTaskStarted();

        void onTaskDone(int result);

        boolean userCanceled();
    }
}
