/*
 * Pairs a Participant with its result code, placing and score.
 */
package com.elsarix.extension.gameservices.objects;

public class ParticipantResult
{
    public Participant participant;
    public int result;
    public int placing;
    public int score;
}
