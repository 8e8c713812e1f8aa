/*
 * Checks under Robolectric how KeyboardMonitorAPI30 follows window insets animations dispatched on
 * the decor view. An IME animation gives one changing call per progress frame and one changed call
 * with orientation at the end, while other animation types are ignored. It also checks that
 * updateSystemUiVisibility re-reads the root insets without calling the listener, that close stops
 * updates, and which system dimension getNavBarHeight picks. setUp builds a fresh activity with a
 * FrameLayout content view for each test. The helpers turn an IME inset into the expected bounds
 * string, so tests compare strings.
 */
package com.elsarix.extension.application.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.util.ArrayList;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class KeyboardMonitorAPI30Test
{
    private Activity activity;
    private View decorView;
    private KeyboardMonitorAPI30 monitor;
    /**
     * Records each listener callback as a string, so one assertEquals checks both the order and
     * the content of a whole sequence.
     */
    private final List<String> calls = new ArrayList<>();

    private final KeyboardSizeChangeListener listener = new KeyboardSizeChangeListener()
    {
        @Override
        public void onKeyboardSizeChanging( Rect bounds, int orientation )
        {
            calls.add( "changing " + bounds.toShortString() );
        }

        @Override
        public void onKeyboardSizeChanged( Rect bounds, int orientation )
        {
            // Only changed entries carry the orientation, so changing entries compare on bounds
            // alone.
            calls.add( "changed " + bounds.toShortString() + " " + orientation );
        }
    };

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity( Activity.class ).setup().get();
        activity.setContentView( new FrameLayout( activity ) );
        decorView = activity.getWindow().getDecorView();
        // Built after the content view is set, so the monitor sees the final view tree.
        monitor = new KeyboardMonitorAPI30( activity );
    }

    /** Runs an animation of the given types whose IME bottom inset takes each value in turn. */
    private void animate( int types, int... imeBottoms )
    {
        // Uses the given type mask, no interpolator and a 100 ms duration; the start bounds allow
        // the bottom inset to grow up to 900.
        WindowInsetsAnimation animation = new WindowInsetsAnimation( types, null, 100 );
        // Start has to come before any progress call, as a real animation would send it.
        decorView.dispatchWindowInsetsAnimationStart( animation,
                new WindowInsetsAnimation.Bounds( Insets.NONE, Insets.of( 0, 0, 0, 900 ) ) );
        for( int bottom : imeBottoms )
        {
            WindowInsets insets = new WindowInsets.Builder()
                    .setInsets( WindowInsets.Type.ime(), Insets.of( 0, 0, 0, bottom ) ).build();
            // Each frame carries insets whose only IME inset is the given bottom value, so an IME
            // animation should give one changing call per value.
            decorView.dispatchWindowInsetsAnimationProgress( insets, List.of( animation ) );
        }
        // The end dispatch is what should produce the single changed call with the last frame's
        // bounds.
        decorView.dispatchWindowInsetsAnimationEnd( animation );
    }

    /**
     * Expected keyboard rect: its top sits at the visible frame's height, it spans the decor width
     * and it is imeBottom tall. For example, a frame 800 tall and imeBottom 700 give top 800 and
     * bottom 1500.
     */
    private String bounds( int imeBottom )
    {
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame( frame );
        return new Rect( 0, frame.height(), decorView.getWidth(), frame.height() + imeBottom ).toShortString();
    }

    /**
     * Rebuilds a rect from the monitor's x, y, width and height, so it matches the bounds() string
     * format.
     */
    private String monitorBounds()
    {
        return new Rect( monitor.getKeyboardX(), monitor.getKeyboardY(),
                         monitor.getKeyboardX() + monitor.getKeyboardWidth(),
                         monitor.getKeyboardY() + monitor.getKeyboardHeight() ).toShortString();
    }

    @Test
    public void followsImeAnimationsOnly()
    {
        monitor.setKeyboardHeightListener( listener );
        monitor.start();

        // Three frames give three changing entries, then one changed entry with the last value,
        // 700, and portrait, the default orientation here.
        animate( WindowInsets.Type.ime(), 200, 500, 700 );

        assertEquals( List.of( "changing " + bounds( 200 ), "changing " + bounds( 500 ), "changing " + bounds( 700 ),
                               "changed " + bounds( 700 ) + " " + Configuration.ORIENTATION_PORTRAIT ), calls );
        assertEquals( bounds( 700 ), monitorBounds() );

        calls.clear();
        // A system bars animation must leave the calls empty and keep the stored bounds at the
        // earlier 700.
        animate( WindowInsets.Type.systemBars(), 300 );
        assertEquals( List.of(), calls );
        assertEquals( bounds( 700 ), monitorBounds() );
    }

    @Test
    public void updateSystemUiVisibilityReadsRootInsetsSilently()
    {
        monitor.start();
        animate( WindowInsets.Type.ime(), 700 );
        // The listener is set after the animation, so any call recorded next could only come from
        // updateSystemUiVisibility.
        monitor.setKeyboardHeightListener( listener );

        monitor.updateSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE );

        // Root insets report an IME bottom of 0 here, so the monitor's bounds drop back to a
        // zero-height rect at the frame's height.
        int rootImeBottom = decorView.getRootWindowInsets().getInsets( WindowInsets.Type.ime() ).bottom;
        assertEquals( bounds( rootImeBottom ), monitorBounds() );
        assertEquals( 0, rootImeBottom );
        assertEquals( List.of(), calls );
    }

    @Test
    public void closeStopsNotifying()
    {
        monitor.setKeyboardHeightListener( listener );
        monitor.start();
        // Closing before any animation means the height never moves from 0.
        monitor.close();

        animate( WindowInsets.Type.ime(), 700 );

        assertEquals( List.of(), calls );
        assertEquals( 0, monitor.getKeyboardHeight() );
    }

    @Test
    public void navBarHeightIsZeroWithPermanentMenuKey()
    {
        ShadowViewConfiguration.setHasPermanentMenuKey( true );
        // With a permanent menu key the height is 0.
        assertEquals( 0, monitor.getNavBarHeight( activity ) );
    }

    @Test
    public void navBarHeightIsTheSystemBarHeightInPortrait()
    {
        ShadowViewConfiguration.setHasPermanentMenuKey( false );
        assertEquals( systemDimension( "navigation_bar_height" ), monitor.getNavBarHeight( activity ) );
    }

    @Test
    @Config( qualifiers = "land" )
    public void navBarHeightIsTheSystemBarWidthInLandscape()
    {
        ShadowViewConfiguration.setHasPermanentMenuKey( false );
        // The land qualifier makes the monitor read the bar's width dimension instead of its
        // height.
        assertEquals( systemDimension( "navigation_bar_width" ), monitor.getNavBarHeight( activity ) );
    }

    private int systemDimension( String name )
    {
        // Looks up the framework dimen by name in the android package and returns it in pixels.
        return activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier( name, "dimen", "android" ) );
    }
}
