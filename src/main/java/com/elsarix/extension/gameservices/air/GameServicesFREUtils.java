/*
 * Converts between AIR native-extension FREObjects and the extension's Java game-service objects:
 * participants, participant results, players and saved games. The reading methods fetch named
 * properties and convert them, building nested objects through playerFromFREObject and
 * participantFromFREObject. playerToFREObject writes the same property names that
 * playerFromFREObject reads, with serviceData carried as JSON text, so a player can round-trip.
 * Properties read without a null check must be present, or the exception reaches the caller, while
 * savedGameFromFREObject falls back to defaults and swallows failures for its owner and data.
 */
package com.elsarix.extension.gameservices.air;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.gameservices.objects.Participant;
import com.elsarix.extension.gameservices.objects.ParticipantResult;
import com.elsarix.extension.gameservices.objects.Player;
import com.elsarix.extension.gameservices.objects.SavedGame;

import org.json.JSONObject;

import java.nio.ByteBuffer;

public class GameServicesFREUtils
{
    public static final String TAG = GameServicesFREUtils.class.getSimpleName();

    public static Participant participantFromFREObject( FREObject o ) throws Exception
    {
        Participant p = new Participant();
        p.participantId = o.getProperty( "participantId" ).getAsString();
        // The player may come back null, since playerFromFREObject returns null for a null
        // property.
        p.player = playerFromFREObject( o.getProperty( "player" ) );
        p.status = o.getProperty( "status" ).getAsInt();
        p.displayName = o.getProperty( "displayName" ).getAsString();
        p.iconUrl = o.getProperty( "iconUrl" ).getAsString();
        p.imageUrl = o.getProperty( "imageUrl" ).getAsString();
        return p;
    }


    public static ParticipantResult participantResultFromFREObject( FREObject o ) throws Exception
    {
        ParticipantResult p = new ParticipantResult();
        p.participant = participantFromFREObject( o.getProperty( "participant" ) );
        p.result = o.getProperty( "result" ).getAsInt();
        p.placing = o.getProperty( "placing" ).getAsInt();
        p.score = o.getProperty( "score" ).getAsInt();
        return p;
    }


    public static Player playerFromFREObject( FREObject o ) throws Exception
    {
        // Lets a participant carry no player instead of failing.
        if( o == null )
        {
            return null;
        }

        Player player = new Player();
        player.id = o.getProperty( "id" ).getAsString();
        player.teamPlayerId = o.getProperty( "teamPlayerId" ).getAsString();
        player.playerId = o.getProperty( "playerId" ).getAsString();
        player.displayName = o.getProperty( "displayName" ).getAsString();
        player.alias = o.getProperty( "alias" ).getAsString();
        player.title = o.getProperty( "title" ).getAsString();

        // Only the two URLs are optional; when absent they keep Player's default values.
        if( o.getProperty( "iconUrl" ) != null )
        {
            player.iconUrl = o.getProperty( "iconUrl" ).getAsString();
        }
        if( o.getProperty( "imageUrl" ) != null )
        {
            player.imageUrl = o.getProperty( "imageUrl" ).getAsString();
        }

        // AS3 Numbers arrive as doubles; the cast truncates toward zero, so 1500.9 becomes 1500.
        player.lastPlayedWithTimestamp = (long) o.getProperty( "lastPlayedWithTimestamp" ).getAsDouble();
        player.modifiedTimestamp = (long) o.getProperty( "modifiedTimestamp" ).getAsDouble();

        String serviceDataJSON = o.getProperty( "serviceDataJSON" ).getAsString();
        // The property must hold JSON object text, otherwise the JSONException propagates to the
        // caller.
        player.serviceData = new JSONObject( serviceDataJSON );

        return player;
    }


    public static FREObject playerToFREObject( Player player ) throws Exception
    {
        FREObject avo = FREObject.newObject( "Object", null );
        avo.setProperty( "id", FREObject.newObject( player.id ) );
        avo.setProperty( "teamPlayerId", FREObject.newObject( player.teamPlayerId ) );
        avo.setProperty( "playerId", FREObject.newObject( player.playerId ) );
        avo.setProperty( "displayName", FREObject.newObject( player.displayName ) );
        avo.setProperty( "alias", FREObject.newObject( player.alias ) );
        avo.setProperty( "title", FREObject.newObject( player.title ) );
        avo.setProperty( "iconUrl", FREObject.newObject( player.iconUrl ) );
        avo.setProperty( "imageUrl", FREObject.newObject( player.imageUrl ) );
        // The long timestamps go to newObject(double) by widening, so they become AS3 Numbers.
        avo.setProperty( "lastPlayedWithTimestamp", FREObject.newObject( player.lastPlayedWithTimestamp ) );
        avo.setProperty( "modifiedTimestamp", FREObject.newObject( player.modifiedTimestamp ) );
        // serviceData must be non-null here, unlike the tolerant read path.
        avo.setProperty( "serviceDataJSON", FREObject.newObject( player.serviceData.toString() ) );
        return avo;
    }


    public static SavedGame savedGameFromFREObject( FREObject o ) throws Exception
    {
        SavedGame g = new SavedGame();
        // Absent properties default to an empty string or 0; note the AS3 "modified" property
        // fills lastModifiedTimestamp.
        g.id = (o.getProperty( "id" )!=null?o.getProperty( "id" ).getAsString():"");
        g.uniqueName = (o.getProperty( "uniqueName" )!=null?o.getProperty( "uniqueName" ).getAsString():"");
        g.description = (o.getProperty( "description" )!=null?o.getProperty( "description" ).getAsString():"");
        g.lastModifiedTimestamp = (long)(o.getProperty( "modified" )!=null?o.getProperty( "modified" ).getAsDouble():0.0);
        g.playedTime = (long)(o.getProperty( "playedTime" )!=null?o.getProperty( "playedTime" ).getAsDouble():0.0);
        try
        {
            // A missing or malformed owner is ignored and leaves owner at its default.
            g.owner = playerFromFREObject( o.getProperty( "owner" ) );
        }
        catch( Exception e )
        {

        }
        try
        {
            if( o.getProperty( "data" ) != null )
            {
                FREByteArray byteArray = (FREByteArray) o.getProperty( "data" );
                // The byte array is locked by acquire() so its length and buffer can be read, then
                // unlocked by release(); AS3 cannot use it in between.
                byteArray.acquire();
                // An empty byte array leaves g.data unset rather than a zero-length array.
                if( byteArray.getLength() > 0 )
                {
                    // The length is cast to int to size the Java array, and buffer.get copies
                    // exactly that many bytes.
                    g.data = new byte[ (int) byteArray.getLength() ];
                    ByteBuffer buffer = byteArray.getBytes();
                    buffer.get( g.data );
                }
                byteArray.release();
            }
        }
        catch( Exception e )
        {

        }
        return g;
    }

}
