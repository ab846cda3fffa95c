/*
 * Page utilities that keep the default style behaviour and add nothing of their own.
 */
package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStylePageUtils;

public class QXPageUtils extends DefaultStylePageUtils {
}
