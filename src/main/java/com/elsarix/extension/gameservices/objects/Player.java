/*
 * Holds a game-services player: identifiers, names, title, image links, two long timestamps and a
 * JSONObject of extra service data.
 */
package com.elsarix.extension.gameservices.objects;

import org.json.JSONObject;

public class Player
{
    public String id;
    public String teamPlayerId;
    public String playerId;
    public String displayName;
    public String alias;
    public String title;
    public String iconUrl;
    public String imageUrl;
    public long lastPlayedWithTimestamp;
    public long modifiedTimestamp;
    public JSONObject serviceData;
}
