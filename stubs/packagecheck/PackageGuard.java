/*
 * Stand-in for PackageGuard of an outside package-check library: only the file length.
 */
package packagecheck;

import java.io.File;

public class PackageGuard
{
    /** The file's length in bytes. */
    public static long getFileLength( File file )
    {
        return file.length();
    }
}
