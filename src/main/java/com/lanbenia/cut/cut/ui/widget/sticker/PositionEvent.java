/*
 * Icon handler that moves the current sticker by passing each move event to
 * StickerView.positionCurrentSticker. The down and up phases do nothing.
 */
package com.lanbenia.cut.cut.ui.widget.sticker;

import android.view.MotionEvent;

public class PositionEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.positionCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
