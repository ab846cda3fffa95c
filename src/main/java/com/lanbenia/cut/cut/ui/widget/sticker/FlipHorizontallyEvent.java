/*
 * Reports only the horizontal StickerView flag as the flip direction.
 */
package com.lanbenia.cut.cut.ui.widget.sticker;

public class FlipHorizontallyEvent extends AbstractFlipEvent {

    @Override
    protected int getFlipDirection() {
        return StickerView.FLIP_HORIZONTALLY;
    }
}
