package com.elsarix.extension.application.keyboard;

import android.graphics.Rect;

/**
 * Told of the keyboard's bounds on each animation frame, and once more when the animation ends.
 */
public interface KeyboardSizeChangeListener
{
    void onKeyboardSizeChanging( Rect bounds, int orientation );

    void onKeyboardSizeChanged( Rect bounds, int orientation );
}
