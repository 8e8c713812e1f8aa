/*
 * Stand-in for the AIR runtime's FREByteArray: an ActionScript ByteArray whose length and bytes
 * can be read only between acquire() and release().
 */
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREByteArray extends FREObject
{
    private final byte[] bytes;
    private boolean acquired;

    public FREByteArray( byte[] bytes )
    {
        super( bytes );
        this.bytes = bytes;
    }

    public void acquire()
    {
        acquired = true;
    }

    public long getLength()
    {
        checkAcquired();
        return bytes.length;
    }

    public ByteBuffer getBytes()
    {
        checkAcquired();
        return ByteBuffer.wrap( bytes );
    }

    public void release()
    {
        acquired = false;
    }

    private void checkAcquired()
    {
        if( !acquired )
        {
            throw new IllegalStateException( "The byte array is not acquired" );
        }
    }
}
