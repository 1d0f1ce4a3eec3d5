package com.dravilix.player.core.parse;

/**
 * Reads the description of a video made of several segments.
 */
public interface SegmentParser {
	MultiSegmentData parse(String path);
}
