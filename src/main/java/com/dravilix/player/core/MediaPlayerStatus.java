package com.dravilix.player.core;

/**
 * States of a MediaPlayerEngine.
 */
public enum MediaPlayerStatus {
	IDLE,
	PREPARING,
	PREPARED,
	PLAY,
	PAUSED,
	COMPLETED,
	ERROR
}
