/*
 * Checks ExpansionFile. fromPath takes the main or patch type and the version code from a
 * Play-style file name and the size from the file on disk. Equality compares all three fields.
 * getRawpathForExpansionFile gives a path under the app's obb folder, and a file written there
 * parses back to an equal object. TemporaryFolder removes the files from the first test after each
 * run.
 */
package com.elsarix.extension.expansionfiles.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith( RobolectricTestRunner.class )
public class ExpansionFileTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates the parent folders, then writes size zero bytes, so the file's length on disk is
     * exactly size.
     */
    private static String write( File file, int size ) throws Exception
    {
        file.getParentFile().mkdirs();
        Files.write( file.toPath(), new byte[ size ] );
        return file.getPath();
    }

    @Test
    public void fromPathReadsTypeVersionAndSize() throws Exception
    {
        // For "main.12.com.example.game.obb" holding 34 bytes, the test expects main, version 12
        // from the second dot-separated part, and size 34.
        ExpansionFile main = ExpansionFile.fromPath( write( folder.newFile( "main.12.com.example.game.obb" ), 34 ) );
        assertTrue( main.isMain );
        assertEquals( 12, main.fileVersion );
        assertEquals( 34, main.fileSize );

        ExpansionFile patch = ExpansionFile.fromPath( write( folder.newFile( "patch.3.com.example.game.obb" ), 5 ) );
        assertFalse( patch.isMain );
        assertEquals( 3, patch.fileVersion );
        assertEquals( 5, patch.fileSize );

        // "v12" is not an integer, so parsing the version must throw NumberFormatException.
        String notNumbered = write( folder.newFile( "main.v12.com.example.game.obb" ), 1 );
        assertThrows( NumberFormatException.class, () -> ExpansionFile.fromPath( notNumbered ) );
    }

    @Test
    public void equalsComparesTypeVersionAndSize()
    {
        ExpansionFile file = new ExpansionFile( true, 12, 34 );
        assertEquals( file, new ExpansionFile( true, 12, 34 ) );
        assertFalse( file.equals( new ExpansionFile( false, 12, 34 ) ) );
        assertFalse( file.equals( new ExpansionFile( true, 13, 34 ) ) );
        assertFalse( file.equals( new ExpansionFile( true, 12, 35 ) ) );
    }

    @Test
    public void rawPathIsTheAppsObbFolderAndPlayFileName() throws Exception
    {
        Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
        // Expected folder: the external storage root, then Android/obb/, then the package name.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/"
                        + activity.getPackageName() + "/";

        ExpansionFile main = new ExpansionFile( true, 12, 34 );
        String mainPath = ExpansionFile.getRawpathForExpansionFile( activity, main );
        assertEquals( folder + "main.12." + activity.getPackageName() + ".obb", mainPath );
        // Writing 34 bytes at the built path and parsing it back must give an object equal to
        // main, which ties path building to parsing.
        assertEquals( main, ExpansionFile.fromPath( write( new File( mainPath ), 34 ) ) );

        ExpansionFile patch = new ExpansionFile( false, 3, 5 );
        String patchPath = ExpansionFile.getRawpathForExpansionFile( activity, patch );
        assertEquals( folder + "patch.3." + activity.getPackageName() + ".obb", patchPath );
        assertEquals( patch, ExpansionFile.fromPath( write( new File( patchPath ), 5 ) ) );
    }
}
