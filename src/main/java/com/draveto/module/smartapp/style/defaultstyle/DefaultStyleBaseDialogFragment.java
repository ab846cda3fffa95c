/*
 * Passes both constructors through to BaseDialogFragment, the second with its int layout argument.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import com.draveto.module.smartapp.base.BaseDialogFragment;

public class DefaultStyleBaseDialogFragment extends BaseDialogFragment {
    public DefaultStyleBaseDialogFragment() {
    }

    public DefaultStyleBaseDialogFragment(int layout) {
        super(layout);
    }
}
