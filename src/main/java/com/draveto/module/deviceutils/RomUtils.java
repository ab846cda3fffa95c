/*
 * Reports the ROM as an immutable name and version pair, taking the build's manufacturer as name
 * and its display string as version; only this package can construct a RomInfo.
 */
package com.draveto.module.deviceutils;

import android.os.Build;

public class RomUtils {

    public static class RomInfo {
        private final String mName;
        private final String mVersion;

        RomInfo(String name, String version) {
            mName = name;
            mVersion = version;
        }

        public String getName() {
            return mName;
        }

        public String getVersion() {
            return mVersion;
        }
    }

    public static RomInfo getRomInfo() {
        return new RomInfo(Build.MANUFACTURER, Build.DISPLAY);
    }
}
