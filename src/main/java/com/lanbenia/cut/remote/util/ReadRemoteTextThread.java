/*
 * Fetches the text body of a URL on its own background thread and passes the result to a callback.
 * The constructor only stores the context, URL and callback. start() runs run(), which parses the
 * URL, opens an HTTP connection with 20-second connect and read timeouts, reads the response line
 * by line and reports through onTaskDone. Errors along the way are reported as an empty string
 * instead of being thrown. A null callback makes the thread skip the request.
 */
package com.lanbenia.cut.remote.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 读取网络资源转成字符串
 */
public class ReadRemoteTextThread extends Thread {
    /**
     * onTaskDone is called from the worker thread, so implementations that touch views must hand
     * that work back to the UI thread.
     */
    public interface CallBack {

        void onTaskDone(String remoteText);
    }

    private final CallBack mCallBack;
    private final Context mContext;

    private final String mUrl;

    public ReadRemoteTextThread(Context context, String url, CallBack callBack) {
        mContext = context;
        mUrl = url;
        mCallBack = callBack;
    }

    @Override
    public void run() {
        super.run();
        // This lowers the priority of whichever thread runs it, so calling run() directly instead
        // of start() would lower the caller's priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // With no callback there is nowhere to deliver the text, so no request is made.
        if (mCallBack == null) {
        } else {
            String remoteText;
            URL url;
            BufferedReader bufferedReader;
            try {
                url = new URL(mUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                url = null;
            }
            // A malformed address is reported as an empty result.
            if (url == null) {
                mCallBack.onTaskDone("");
                return;
            }
            HttpURLConnection httpURLConnection;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                httpURLConnection = null;
            }
            if (httpURLConnection == null) {
                mCallBack.onTaskDone("");
                return;
            }
            httpURLConnection.setRequestProperty("Keep-Alive", "300");
            httpURLConnection.setRequestProperty("Connection", "keep-alive");
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            try {
                httpURLConnection.connect();
                bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine strips line terminators and each line gets '\n' back, so "a\r\nb"
                    // becomes "a\nb\n". Endings are normalized, a final newline is always added,
                    // and an empty body gives "".
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        stringBuilder.append(readLine);
                        stringBuilder.append('\n');
                    }

                    remoteText = stringBuilder.toString();
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading discards any partial text, and the empty string
                    // still goes through disconnect and the callback below.
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Exception e2) {
                        }
                        remoteText = "";
                    } else {
                        remoteText = "";
                    }
                } catch (Throwable t) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Exception e) {
                        }
                    }
                    throw t;
                }
            } catch (Exception e) {
                // Failures in connect() end up here and report an empty string.
                mCallBack.onTaskDone("");
                return;
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // remoteText holds the whole body, or "" if reading failed.
            mCallBack.onTaskDone(remoteText);
        }
    }
}
