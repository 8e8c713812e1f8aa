/*
 * Holds one match participant: its id, linked Player, status code, name and images.
 */
package com.elsarix.extension.gameservices.objects;

public class Participant
{
    public String participantId;
    public Player player;
    public int status;
    public String displayName;
    public String iconUrl;
    public String imageUrl;
}
