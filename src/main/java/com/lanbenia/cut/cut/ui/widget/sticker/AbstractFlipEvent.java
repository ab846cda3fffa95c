package com.lanbenia.cut.cut.ui.widget.sticker;

import android.view.MotionEvent;

/**
 * flips the current sticker when the icon is released
 */
public abstract class AbstractFlipEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(getFlipDirection());
    }

    /**
     * @return {@link StickerView#FLIP_HORIZONTALLY}, {@link StickerView#FLIP_VERTICALLY} or both
     */
    protected abstract int getFlipDirection();
}
