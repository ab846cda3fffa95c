/*
 * Adds nothing to DefaultStyleIndexActivity; it only gives it this class name.
 */
package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStyleIndexActivity;

public class QXIndexActivity extends DefaultStyleIndexActivity {
}
