/*
 * Reports both StickerView flip flags, combined with bitwise OR, as this event's direction for
 * AbstractFlipEvent.
 */
package com.lanbenia.cut.cut.ui.widget.sticker;

/**
 * flip in both directions
 */
public class FlipBothDirectionsEvent extends AbstractFlipEvent {

    @Override
    protected int getFlipDirection() {
        return StickerView.FLIP_HORIZONTALLY | StickerView.FLIP_VERTICALLY;
    }
}
