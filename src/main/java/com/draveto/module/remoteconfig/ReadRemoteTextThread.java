/*
 * Downloads the text body of a URL on a background thread and hands it to a CallBack. The steps
 * run in order: parse the URL, open and configure the connection, connect, read all lines, close
 * the reader, disconnect, then report. Once a callback is present, onTaskDone is called exactly
 * once on every path, and any failure reports an empty string. The callback runs on this worker
 * thread, so callers must switch threads themselves before touching UI.
 */
package com.draveto.module.remoteconfig;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ReadRemoteTextThread extends Thread {
    private final Context mContext;
    private final String mUrl;
    private final CallBack mCallBack;

    public ReadRemoteTextThread(Context context, String url, CallBack callBack) {
        mContext = context;
        mUrl = url;
        mCallBack = callBack;
    }

    @Override
    public void run() {
        super.run();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // With no callback there is nobody to receive the text, so no request is made at all.
        if (mCallBack == null) {
            return;
        }

        String remoteText = "";

        URL url = null;
        try {
            url = new URL(mUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            mCallBack.onTaskDone("");
            return;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            mCallBack.onTaskDone("");
            return;
        }

        connection.setRequestProperty("Keep-Alive", "300");
        connection.setRequestProperty("Connection", "keep-alive");

        // 20 * 1000 = 20,000 ms, so connecting and each blocking read give up after 20 seconds,
        // which ends in the empty-string result.
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(20 * 1000);

        try {
            connection.connect();
        } catch (Exception e) {
            mCallBack.onTaskDone(remoteText);
            return;
        }

        // remoteText is assigned only after the loop ends, so an exception partway through
        // discards the lines read so far and reports "". An error status that makes getInputStream
        // throw ends the same way.
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips line terminators, so a newline is added back after each line:
            // "a\r\nb" comes back as "a\nb\n". An empty body yields "".
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            remoteText = builder.toString();
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        if (connection != null) {
            connection.disconnect();
        }

        // This runs on the worker thread, not the main thread.
        mCallBack.onTaskDone(remoteText);
    }

    public interface CallBack {

        void onTaskDone(String remoteText);
    }
}
