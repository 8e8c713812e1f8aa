/*
 * Holds one saved game: its ids, description, two long time values, owning Player and raw bytes.
 */
package com.elsarix.extension.gameservices.objects;

public class SavedGame
{
    public String id;
    public String uniqueName;
    public String description;
    public long lastModifiedTimestamp;
    public long playedTime;
    public Player owner;
    public byte[] data;
}
