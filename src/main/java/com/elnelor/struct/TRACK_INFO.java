/*
 * Mutable track record; its boolean flags start false and its String fields start null until
 * assigned.
 */
package com.elnelor.struct;

public class TRACK_INFO
{
    public boolean marked;
    public String trackName;
    public boolean finished;
    public String path;
    public String album;
    public String artist;
    public int kind;
    public boolean looped;
    public int tag;
    public String name;
}
