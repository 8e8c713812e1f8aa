/*
 * Stand-in for the AIR runtime's FREObject, which the runtime hands to a native extension. It
 * holds an ActionScript value (a String or a Number) or an object with named properties.
 */
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject
{
    private static final Object OBJECT = new Object();

    private final Object value;
    private final Map<String, FREObject> properties = new HashMap<>();

    protected FREObject( Object value )
    {
        this.value = value;
    }

    /** A new empty object; the class name and constructor arguments are not used. */
    public static FREObject newObject( String className, FREObject[] constructorArgs )
    {
        return new FREObject( OBJECT );
    }

    public static FREObject newObject( String value )
    {
        return new FREObject( value );
    }

    /** An ActionScript Number; a long widens to it. */
    public static FREObject newObject( double value )
    {
        return new FREObject( value );
    }

    /** The property set under the name, or null for one never set. */
    public FREObject getProperty( String name )
    {
        return properties.get( name );
    }

    public void setProperty( String name, FREObject value )
    {
        properties.put( name, value );
    }

    public String getAsString()
    {
        return as( String.class );
    }

    public double getAsDouble()
    {
        return as( Double.class );
    }

    public int getAsInt()
    {
        double number = getAsDouble();
        if( number != (int) number )
        {
            throw new IllegalStateException( "Not an int: " + number );
        }
        return (int) number;
    }

    private <T> T as( Class<T> type )
    {
        if( value != null && !type.isInstance( value ) )
        {
            throw new IllegalStateException( "Not a " + type.getSimpleName() + ": " + value );
        }
        return type.cast( value );
    }
}
