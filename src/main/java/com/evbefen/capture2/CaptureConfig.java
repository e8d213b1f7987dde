/*
 * Mutable settings holder that the controller's capture loop reads when it starts.
 */
package com.evbefen.capture2;

public final class CaptureConfig
{
    public Marker marker;
    public boolean streaming;
    public int imageFlags;
    public ImageFormat format;
    public int limit;
    public int frameRate;
}
