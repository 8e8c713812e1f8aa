/*
 * Stand-in for Helpers of Google's APK expansion downloader library: only the expansion file
 * name that Google Play gives.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class Helpers
{
    /** main.<versionCode>.<package name>.obb, or patch.… for a patch file. */
    public static String getExpansionAPKFileName( Context c, boolean mainFile, int versionCode )
    {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }
}
