/*
 * Callbacks a sticker icon receives for the down, move and up phases of a touch, each given the
 * StickerView and the MotionEvent.
 */
package com.lanbenia.cut.cut.ui.widget.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView,MotionEvent event);

    void onActionMove(StickerView stickerView,MotionEvent event);

    void onActionUp(StickerView stickerView,MotionEvent event);
}
