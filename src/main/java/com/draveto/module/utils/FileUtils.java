/*
 * Small file helpers: checking for and reading text from the app's bundled assets, building
 * time-stamped file names and writing a string to a file; failures are swallowed and turned into
 * false or null results.
 */
package com.draveto.module.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtils {
	
	private static final String TAG = "FileUtils";

	/**
	 * Opens the asset only to prove it exists; any exception, including a null path, yields false,
	 * and the stream is closed in finally.
	 */
	public static boolean isAssetExists(Context context, String path) {
	    InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

	public static String readAssetsTextFile(Context context, String path) {
		StringBuilder stringBuilder;
		BufferedReader bufferedReader = null;

		try {
			bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(path)));
			stringBuilder = new StringBuilder();
			String line;
			// readLine strips each line ending and a '\n' is re-added, so a non-empty result
			// always ends with '\n' and "\r\n" becomes "\n"; an empty asset gives "".
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append('\n');
			}
			return stringBuilder.toString();
		} catch (Exception e) {
			Log.e(TAG, "readAssetsTextFile failed", e);
			// Callers must handle null, which means the asset could not be opened or read.
			return null;
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception ignore) {
			}
		}
	}
	
	private static final String FILE_NAME_PATTERN = "yyyy-MM-dd-HH-mm-ss-SSS";

	public static String generateFileName(String extension) {
		// A new formatter per call keeps SimpleDateFormat unshared between threads, and Locale.US
		// keeps the digits ASCII; calls within the same millisecond return the same name.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FILE_NAME_PATTERN, Locale.US);
		return simpleDateFormat.format(System.currentTimeMillis()) + extension;
	}

	public static boolean writeTextToFile(String text, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// getBytes uses the platform default charset and the file is overwritten; a null text
			// or unwritable file is caught and returns false.
			fos.write(text.getBytes());
			return true;
		} catch (Exception e) {
			Log.d(TAG, "writeTextToFile failed", e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					Log.d(TAG, "close failed", e);
				}
			}
		}
	}
}
