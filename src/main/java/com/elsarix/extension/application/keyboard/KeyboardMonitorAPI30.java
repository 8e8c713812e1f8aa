/*
 * Tracks the on-screen rectangle of the soft keyboard on Android 11 and later by registering a
 * WindowInsetsAnimation callback on the activity's decor view. start() installs the callback.
 * onStart marks whether an animation involves the IME, onProgress recomputes the bounds each frame
 * and reports onKeyboardSizeChanging, and onEnd recomputes from the last frame's insets and
 * reports onKeyboardSizeChanged. The result lives in _keyboardBounds, which the getters read and
 * updateSystemUiVisibility can refresh on demand, while close() drops the listener and removes the
 * callback. Every insets step is guarded by an SDK_INT >= R check, so on older versions the bounds
 * stay at the empty rectangle set in the constructor.
 */
package com.elsarix.extension.application.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.widget.PopupWindow;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.application.utils.Errors;
import com.elsarix.extension.application.utils.Logger;

import java.util.List;

public class KeyboardMonitorAPI30
        extends PopupWindow
        implements KeyboardMonitor
{
    private static final String TAG = KeyboardMonitorAPI30.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Activity                _activity;
    private View                    _parentView;
    private KeyboardSizeChangeListener _listener;
    /**
     * Last computed keyboard rectangle in decor-view coordinates; each update assigns a new Rect
     * rather than mutating this one, so a listener that kept an earlier reference keeps seeing
     * that frame's values.
     */
    private Rect                    _keyboardBounds;
    private Handler                 _handler;

    /**
     * True only while the current insets animation includes the IME type; onProgress and onEnd do
     * nothing when it is false, so status or navigation bar animations are ignored.
     */
    private boolean                 _isKeyboardAnimating        = false;
    private boolean                 _isKeyboardShowing          = false;
    private boolean                 _isKeyboardHiding           = false;
    /**
     * IME insets from the previous onProgress frame; reset to null in onStart so the first frame
     * sets no direction, and reused by onEnd as the final value.
     */
    private Insets                  _lastImeInsets              = null;

    //--------------------------------------------------------------------------
    //
    //  CONSTRUCTOR
    //
    //--------------------------------------------------------------------------

    public KeyboardMonitorAPI30( Activity activity )
    {
        _activity = activity;
        _parentView = activity.findViewById( android.R.id.content );
        // Empty rectangle so every getter returns 0 until the first update.
        _keyboardBounds = new Rect( 0, 0, 0, 0 );
        _handler = new Handler( Looper.getMainLooper() );
    }

    /**
     * Builds the keyboard rectangle from the decor view: its top is the height of the decor's
     * visible display frame, its width is the decor width and its height is the IME bottom inset.
     */
    private void updateKeyboardBounds( Insets imeInsets )
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
        {
            View decorView = _activity.getWindow().getDecorView();

            Rect decorFrame = new Rect();
            decorView.getWindowVisibleDisplayFrame( decorFrame );

            // The AIR surface view and its frame, like the decor view's bounds and padding, are
            // only logged here; just decorFrame and the decor width feed the result.
            View airView = FREUtils.getAIRWindowSurfaceView( _activity );
            Rect airFrame = new Rect();
            airView.getWindowVisibleDisplayFrame( airFrame );

            Logger.d( TAG, "AIR view: (%d,%d,%d,%d) [%dx%d]",
                      airView.getLeft(),
                      airView.getTop(),
                      airView.getRight(),
                      airView.getBottom(),
                      airView.getWidth(),
                      airView.getHeight() );
            Logger.d( TAG, "AIR padding: %d,%d,%d,%d",
                      airView.getPaddingLeft(),
                      airView.getPaddingTop(),
                      airView.getPaddingRight(),
                      airView.getPaddingBottom() );
            Logger.d( TAG, "AIR frame: %d,%d,%d,%d",
                      airFrame.left,
                      airFrame.top,
                      airFrame.right,
                      airFrame.bottom );

            Logger.d( TAG, "decor view: (%d,%d,%d,%d) [%dx%d]",
                      decorView.getLeft(),
                      decorView.getTop(),
                      decorView.getRight(),
                      decorView.getBottom(),
                      decorView.getWidth(),
                      decorView.getHeight() );

            Logger.d( TAG, "decor padding: %d,%d,%d,%d",
                      decorView.getPaddingLeft(),
                      decorView.getPaddingTop(),
                      decorView.getPaddingRight(),
                      decorView.getPaddingBottom() );

            Logger.d( TAG, "decor frame: %d,%d,%d,%d",
                      decorFrame.left,
                      decorFrame.top,
                      decorFrame.right,
                      decorFrame.bottom );

            try
            {
                Insets insets = imeInsets;
                // A null argument comes from updateSystemUiVisibility and, when no onProgress
                // frame ran, from onEnd; the current IME insets are then read from the root window
                // insets, which are null while the view is detached, and the resulting exception
                // lands in the catch below.
                if( insets == null )
                {
                    WindowInsets rootInsets = decorView.getRootWindowInsets();
                    insets = rootInsets.getInsets( WindowInsets.Type.ime() );
                }

                // Height of the visible frame, not its bottom edge: for a frame from 80 to 2000,
                // IME bottom inset 800 and decor width 1080, global_y is 1920 and the bounds
                // become (0,1920,1080,2720), height 800.
                int global_y = decorFrame.bottom - decorFrame.top;
                _keyboardBounds = new Rect( 0, global_y, decorView.getWidth(), global_y + insets.bottom );
            }
            catch( Exception e )
            {
                // On any failure _keyboardBounds keeps its previous value.
                Errors.handleException( e );
            }
        }
    }

    //--------------------------------------------------------------------------
    //
    //  KeyboardMonitor FUNCTIONS
    //
    //--------------------------------------------------------------------------

    /**
     * close the listener
     */
    @Override
    public void close()
    {
        Logger.d( TAG, "close()" );
        _listener = null;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
        {
            // Passing null removes the callback installed by start(), so no further animation
            // events arrive; start() can install a new one.
            _activity.getWindow().getDecorView().setWindowInsetsAnimationCallback( null );
        }
    }

    @Override
    public int getKeyboardHeight()
    {
        // Equals the IME bottom inset from the last successful update.
        return _keyboardBounds.height();
    }

    @Override
    public int getKeyboardWidth()
    {
        return _keyboardBounds.width();
    }

    @Override
    public int getKeyboardX()
    {
        return _keyboardBounds.left;
    }

    @Override
    public int getKeyboardY()
    {
        // The visible frame height computed in updateKeyboardBounds, not a raw screen coordinate.
        return _keyboardBounds.top;
    }

    //--------------------------------------------------------------------------
    //
    //  METHODS
    //
    //--------------------------------------------------------------------------

    public int getNavBarHeight( Context c )
    {
        int result = 0;
        // A navigation bar is assumed only when the device reports neither a permanent menu key
        // nor a hardware back key; otherwise 0 is returned.
        boolean hasMenuKey = ViewConfiguration.get( c ).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey( KeyEvent.KEYCODE_BACK );

        if( !hasMenuKey && !hasBackKey )
        {
            //The device has a navigation bar
            Resources resources = c.getResources();

            int orientation = resources.getConfiguration().orientation;
            // Portrait reads the framework's navigation_bar_height dimension, any other
            // orientation reads navigation_bar_width.
            int resourceId = resources.getIdentifier(
                    orientation == Configuration.ORIENTATION_PORTRAIT ?
                    "navigation_bar_height" :
                    "navigation_bar_width",
                    "dimen", "android" );
            // getIdentifier returns 0 when the resource does not exist, which leaves the result at
            // 0.
            if( resourceId > 0 )
            {
                result = resources.getDimensionPixelSize( resourceId );
            }
        }
        return result;
    }

    //--------------------------------------------------------------------------
    //
    //  PUBLIC METHODS
    //
    //--------------------------------------------------------------------------

    /**
     * Listen to keyboard height changes
     */
    @Override
    public void setKeyboardHeightListener( KeyboardSizeChangeListener listener )
    {
        // Holds a single listener, replacing any earlier one; null is allowed because every call
        // site checks for it.
        _listener = listener;
    }

    @Override
    public void start()
    {
        Logger.d( TAG, "start()" );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
        {
            // A view holds one insets animation callback, so calling start() again replaces the
            // previous one. CONTINUE_ON_SUBTREE lets child views receive the same animation
            // events.
            _activity.getWindow().getDecorView().setWindowInsetsAnimationCallback(
                    new WindowInsetsAnimation.Callback( WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE )
                    {

                        @Override
                        public void onPrepare( WindowInsetsAnimation animation )
                        {
                            Logger.d( TAG, "onPrepare()" );
                        }

                        @Override
                        public WindowInsets onProgress( WindowInsets insets, List<WindowInsetsAnimation> runningAnimations )
                        {
                            // Read before the gate so the unmodified insets can still be returned
                            // for non-IME animations.
                            Insets imeInsets = insets.getInsets( WindowInsets.Type.ime() );
                            if( _isKeyboardAnimating )
                            {
                                Logger.d( TAG, "WindowInsetsAnimation.Callback:onProgress: %s", imeInsets.toString() );

                                // The direction comes from the change in bottom inset since the
                                // previous frame of this animation. Equal values set neither flag.
                                if( _lastImeInsets != null )
                                {
                                    // Growing bottom inset means the keyboard is rising, shrinking
                                    // means it is falling; for example 300 then 450 sets showing.
                                    if( _lastImeInsets.bottom < imeInsets.bottom )
                                    {
                                        _isKeyboardShowing = true;
                                    }
                                    else if( _lastImeInsets.bottom > imeInsets.bottom )
                                    {
                                        _isKeyboardHiding = true;
                                    }
                                }
                                // Bounds follow each animation frame, so listeners see
                                // intermediate heights rather than only the final one.
                                updateKeyboardBounds( imeInsets );
                                int orientation = _activity.getResources().getConfiguration().orientation;
                                if( _listener != null )
                                {
                                    _listener.onKeyboardSizeChanging( _keyboardBounds, orientation );
                                }
                                // Stored after the comparison so the next frame compares against
                                // this one.
                                _lastImeInsets = imeInsets;
                            }
                            // Insets are passed on unconsumed so views below still receive them.
                            return insets;
                        }

                        @Override
                        public void onEnd( WindowInsetsAnimation animation )
                        {
                            Logger.d( TAG, "WindowInsetsAnimation.Callback:onEnd: %b", _isKeyboardAnimating );

                            // Non-IME animations end here without touching bounds or flags.
                            if( !_isKeyboardAnimating )
                            {
                                return;
                            }
                            // Uses the last frame's insets as the final size; if no onProgress
                            // frame ran this is null and the current root insets are read instead.
                            updateKeyboardBounds( _lastImeInsets );
                            int orientation = _activity.getResources().getConfiguration().orientation;

                            if( _listener != null )
                            {
                                _listener.onKeyboardSizeChanged( _keyboardBounds, orientation );
                            }
                            // Only the direction flag is cleared; _isKeyboardAnimating stays as it
                            // is until the next onStart.
                            if( _isKeyboardShowing )
                            {
                                _isKeyboardShowing = false;
                            }
                            else if( _isKeyboardHiding )
                            {
                                _isKeyboardHiding = false;
                            }
                        }

                        @Override
                        public WindowInsetsAnimation.Bounds onStart( WindowInsetsAnimation animation, WindowInsetsAnimation.Bounds bounds )
                        {
                            // Masks the animation's inset types with the IME bit; an animation of
                            // system bars alone gives 0 and so false.
                            _isKeyboardAnimating = ((animation.getTypeMask() & WindowInsets.Type.ime()) > 0);
                            // Direction state is per animation, so it is cleared before any
                            // onProgress frame.
                            _isKeyboardShowing = false;
                            _isKeyboardHiding = false;
                            _lastImeInsets = null;
                            Logger.d( TAG, "WindowInsetsAnimation.Callback:onStart: %b", _isKeyboardAnimating );
                            return bounds;
                        }

                    } );
        }
    }

    @Override
    public void updateSystemUiVisibility( int visibility )
    {
        Logger.d( TAG, "updateSystemUiVisibility( %16s )", Integer.toBinaryString( visibility ) );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
        {
            // Recomputes bounds from the current root insets without notifying the listener; the
            // visibility value itself is only logged.
            updateKeyboardBounds( null );
        }

    }

}
