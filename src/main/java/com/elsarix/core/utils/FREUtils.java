package com.elsarix.core.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class FREUtils
{
    /**
     * The view the AIR runtime draws into, which it sets as the activity's content: the content
     * view's first child, or the content view itself when it has none. Never null.
     */
    public static View getAIRWindowSurfaceView( Activity activity )
    {
        ViewGroup content = activity.findViewById( android.R.id.content );
        return content.getChildCount() > 0 ? content.getChildAt( 0 ) : content;
    }
}
