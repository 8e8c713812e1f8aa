/*
 * Checks GameServicesFREUtils conversions between FREObject property trees and Player,
 * Participant, ParticipantResult and SavedGame. Helpers build objects from name and value pairs.
 * Shared assertions check the same player fields wherever a player is nested, inside a
 * participant, a result or a saved game's owner. Tests cover absent properties, null input,
 * malformed service data JSON, an empty byte array and a round trip through playerToFREObject.
 */
package com.elsarix.extension.gameservices.air;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.gameservices.objects.Participant;
import com.elsarix.extension.gameservices.objects.ParticipantResult;
import com.elsarix.extension.gameservices.objects.Player;
import com.elsarix.extension.gameservices.objects.SavedGame;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class GameServicesFREUtilsTest
{
    /** Builds an ActionScript object from name and value pairs, as the runtime hands it in. */
    private static FREObject object( Object... namesAndValues )
    {
        // The class name and constructor arguments are not used here; each call gives a new empty
        // object.
        FREObject o = FREObject.newObject( "Object", null );
        // Pairs are read two at a time: the even index is a name and the odd index is its value,
        // so the argument count must be even.
        for( int i = 0; i < namesAndValues.length; i += 2 )
        {
            Object value = namesAndValues[ i + 1 ];
            // A FREObject is nested as it is, a String is wrapped as a string, and anything else
            // is cast to Number and stored as a double. For example, 1700000000000L becomes a
            // double exactly, since it is below 2^53.
            o.setProperty( (String) namesAndValues[ i ],
                           value instanceof FREObject ? (FREObject) value
                           : value instanceof String ? FREObject.newObject( (String) value )
                           : FREObject.newObject( ((Number) value).doubleValue() ) );
        }
        return o;
    }

    private static FREObject playerObject( String serviceDataJSON )
    {
        // The fractional 1500.9 checks that conversion truncates it to 1500. serviceDataJSON is a
        // string that must be parsed into the serviceData JSONObject.
        return object( "id", "p1", "teamPlayerId", "t1", "playerId", "g1", "displayName", "Ann",
                       "alias", "ann", "title", "Captain",
                       "lastPlayedWithTimestamp", 1500.9, "modifiedTimestamp", 1700000000000L,
                       "serviceDataJSON", serviceDataJSON );
    }

    private static void assertPlayer( Player player ) throws Exception
    {
        assertEquals( "p1", player.id );
        assertEquals( "t1", player.teamPlayerId );
        assertEquals( "g1", player.playerId );
        assertEquals( "Ann", player.displayName );
        assertEquals( "ann", player.alias );
        assertEquals( "Captain", player.title );
        assertEquals( 1500, player.lastPlayedWithTimestamp );
        assertEquals( 1700000000000L, player.modifiedTimestamp );
        // The level comes from the parsed service data, so this shows the JSON string was turned
        // into an object.
        assertEquals( 3, player.serviceData.getInt( "level" ) );
    }

    @Test
    public void playerFromFREObject() throws Exception
    {
        FREObject o = playerObject( "{\"level\":3}" );
        Player player = GameServicesFREUtils.playerFromFREObject( o );
        assertPlayer( player );
        // The image properties were never set, so getProperty returns null for them and the fields
        // must stay null.
        assertNull( player.iconUrl );
        assertNull( player.imageUrl );

        o.setProperty( "iconUrl", FREObject.newObject( "icon.png" ) );
        o.setProperty( "imageUrl", FREObject.newObject( "image.png" ) );
        player = GameServicesFREUtils.playerFromFREObject( o );
        assertEquals( "icon.png", player.iconUrl );
        assertEquals( "image.png", player.imageUrl );

        // A null object must give a null Player rather than throw.
        assertNull( GameServicesFREUtils.playerFromFREObject( null ) );
        // "[3]" is valid JSON but an array, not an object, so parsing service data must throw
        // JSONException.
        assertThrows( JSONException.class,
                      () -> GameServicesFREUtils.playerFromFREObject( playerObject( "[3]" ) ) );
    }

    @Test
    public void playerToFREObjectReadsBack() throws Exception
    {
        Player player = GameServicesFREUtils.playerFromFREObject( playerObject( "{\"level\":3}" ) );
        player.iconUrl = "icon.png";

        // Converts to a FREObject and back; the null imageUrl must come back null and the set
        // iconUrl must survive.
        Player back = GameServicesFREUtils.playerFromFREObject( GameServicesFREUtils.playerToFREObject( player ) );

        assertPlayer( back );
        assertEquals( "icon.png", back.iconUrl );
        assertNull( back.imageUrl );
    }

    private static FREObject participantObject()
    {
        // status 2 is stored as a double and must read back as the int 2.
        return object( "participantId", "x1", "player", playerObject( "{\"level\":3}" ), "status", 2,
                       "displayName", "Ann P", "iconUrl", "i.png", "imageUrl", "m.png" );
    }

    private static void assertParticipant( Participant p ) throws Exception
    {
        assertEquals( "x1", p.participantId );
        assertPlayer( p.player );
        assertEquals( 2, p.status );
        assertEquals( "Ann P", p.displayName );
        assertEquals( "i.png", p.iconUrl );
        assertEquals( "m.png", p.imageUrl );
    }

    @Test
    public void participantFromFREObject() throws Exception
    {
        assertParticipant( GameServicesFREUtils.participantFromFREObject( participantObject() ) );
    }

    @Test
    public void participantResultFromFREObject() throws Exception
    {
        ParticipantResult r = GameServicesFREUtils.participantResultFromFREObject(
                object( "participant", participantObject(), "result", 1, "placing", 4, "score", 250 ) );
        assertParticipant( r.participant );
        assertEquals( 1, r.result );
        assertEquals( 4, r.placing );
        assertEquals( 250, r.score );
    }

    @Test
    public void savedGameFromFREObject() throws Exception
    {
        // The key "modified" fills lastModifiedTimestamp, and the FREByteArray's bytes can only be
        // read between acquire and release.
        SavedGame g = GameServicesFREUtils.savedGameFromFREObject( object(
                "id", "s1", "uniqueName", "slot1", "description", "Level 3", "modified", 1700000000000L,
                "playedTime", 3600, "owner", playerObject( "{\"level\":3}" ),
                "data", new FREByteArray( new byte[]{ 1, 2, 3 } ) ) );
        assertEquals( "s1", g.id );
        assertEquals( "slot1", g.uniqueName );
        assertEquals( "Level 3", g.description );
        assertEquals( 1700000000000L, g.lastModifiedTimestamp );
        assertEquals( 3600, g.playedTime );
        assertPlayer( g.owner );
        assertArrayEquals( new byte[]{ 1, 2, 3 }, g.data );

        // With no properties at all, strings come back as "", numbers as 0, and owner and data as
        // null.
        SavedGame empty = GameServicesFREUtils.savedGameFromFREObject( object() );
        assertEquals( "", empty.id );
        assertEquals( "", empty.uniqueName );
        assertEquals( "", empty.description );
        assertEquals( 0, empty.lastModifiedTimestamp );
        assertEquals( 0, empty.playedTime );
        assertNull( empty.owner );
        assertNull( empty.data );

        // Owner service data that is not JSON must leave owner null while other fields keep their
        // values. An empty byte array must give null data.
        SavedGame brokenOwner = GameServicesFREUtils.savedGameFromFREObject( object(
                "id", "s2", "owner", playerObject( "not json" ), "data", new FREByteArray( new byte[ 0 ] ) ) );
        assertEquals( "s2", brokenOwner.id );
        assertNull( brokenOwner.owner );
        assertNull( brokenOwner.data );
    }
}
