/*
 * Declares how callers drive an on-screen keyboard tracker: set a listener, start and close it,
 * read its bounds, and pass system UI visibility.
 */
package com.elsarix.extension.application.keyboard;

/**
 * Follows the on-screen keyboard's position and size.
 */
public interface KeyboardMonitor
{
    void close();

    int getKeyboardHeight();

    int getKeyboardWidth();

    int getKeyboardX();

    int getKeyboardY();

    void setKeyboardHeightListener( KeyboardSizeChangeListener listener );

    void start();

    void updateSystemUiVisibility( int visibility );
}
