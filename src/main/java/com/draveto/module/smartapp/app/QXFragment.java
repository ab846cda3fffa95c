/*
 * Fragment with the default style; the int constructor passes a content layout id through.
 */
package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStyleBaseFragment;

public class QXFragment extends DefaultStyleBaseFragment {
    public QXFragment(){ }

    public QXFragment(int layout) {
        super(layout);
    }
}
