package com.talleren.fastlemon.android_free.Model;

/**
 * A point on the main page's map, in the map image's own 1054x612 pixel space.
 */
public class MapLocation
{
    public float x;
    public float y;

    public MapLocation(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
}
