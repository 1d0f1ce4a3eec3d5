package com.dravilix.player.core.parse;

/**
 * The description of a video made of several segments, read from JSON.
 */
public class MultiSegmentData {
}
