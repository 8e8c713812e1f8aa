/*
 * Describes an Android expansion file by whether it is the main file, its version and its byte
 * size, with equality over those three fields. fromPath parses an existing file's name into that
 * form, and the static helpers build the expected storage path from the activity's package name
 * and the downloader library's file name.
 */
package com.elsarix.extension.expansionfiles.model;

import android.app.Activity;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.Helpers;

import packagecheck.PackageGuard;

import java.io.File;
import java.util.Objects;
import java.util.regex.Pattern;

public class ExpansionFile
{
    public ExpansionFile( 	boolean isMain,
                             int fileVersion,
                             long fileSize )
    {
        this.isMain = isMain;
        this.fileVersion = fileVersion;
        this.fileSize = fileSize;
    }


    @Override
    public boolean equals( Object o )
    {
        if (this == o)
            return true;

        if (!(o instanceof ExpansionFile))
            return false;

        // All three fields take part, so hashCode below must hash the same three to stay
        // consistent.
        return
                ((ExpansionFile) o).isMain == isMain &&
                        ((ExpansionFile) o).fileVersion == fileVersion &&
                        ((ExpansionFile) o).fileSize == fileSize;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( isMain, fileVersion, fileSize );
    }


    public static ExpansionFile fromPath( String path )
    {
        File file = new File( path );
        String name = file.getName( );

        // Names shorter than four characters throw here; anything not starting with "main" counts
        // as a non-main file.
        boolean isMain = name.substring( 0, 4 ).equals( "main" );

        // The version is the second dot-separated segment, e.g. "main.12.app.obb" gives 12; a name
        // with no dot keeps 0, and a non-numeric segment throws.
        String parts[] = name.split( Pattern.quote(".") );
        int fileVersion = 0;
        if (parts.length > 1)
            fileVersion = Integer.parseInt( parts[1] );

        return new ExpansionFile( isMain, fileVersion, PackageGuard.getFileLength( file ) );
    }




    public static String getRawpathForExpansionFile( Activity act, ExpansionFile xf )
    {
        // Plain concatenation works because the directory path always ends with "/".
        return getPathForExpansionFiles( act ) +
                getFilenameForExpansionFile( act, xf );
    }

    public static String getPathForExpansionFiles( Activity act )
    {
        return Environment.getExternalStorageDirectory( ).getAbsolutePath( ) +
                "/Android/obb/" +
                act.getPackageName( ) + "/";
    }

    public static String getFilenameForExpansionFile( Activity act, ExpansionFile xf )
    {
        return Helpers.getExpansionAPKFileName( act, xf.isMain, xf.fileVersion );
    }


    //
    //	VARIABLES
    //

    public final boolean isMain;
    public final int fileVersion;
    public final long fileSize;

    public static final String TAG = "ExpansionFile";

}
