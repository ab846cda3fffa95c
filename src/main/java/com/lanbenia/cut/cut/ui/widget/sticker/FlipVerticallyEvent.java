/*
 * Reports only the vertical StickerView flag as the flip direction.
 */
package com.lanbenia.cut.cut.ui.widget.sticker;

public class FlipVerticallyEvent extends AbstractFlipEvent {

    @Override
    protected int getFlipDirection() {
        return StickerView.FLIP_VERTICALLY;
    }
}
