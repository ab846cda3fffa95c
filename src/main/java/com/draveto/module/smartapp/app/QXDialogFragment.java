/*
 * Dialog fragment with the default style; its constructors pass an optional content layout id
 * through.
 */
package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStyleBaseDialogFragment;

public class QXDialogFragment extends DefaultStyleBaseDialogFragment {
    public QXDialogFragment() {
    }

    public QXDialogFragment(int layout) {
        super(layout);
    }
}
