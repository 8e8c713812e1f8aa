package com.elsarix.extension.application.utils;

import android.util.Log;

public class Errors
{
    private static final String TAG = Errors.class.getSimpleName();

    /**
     * Logs the exception and returns, so the caller carries on.
     */
    public static void handleException( Exception e )
    {
        Log.e( TAG, e.toString(), e );
    }
}
