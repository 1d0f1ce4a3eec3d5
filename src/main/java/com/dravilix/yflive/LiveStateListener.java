/*
 * Receives live state transitions as old and new state pairs, and error codes.
 */
package com.dravilix.yflive;

public interface LiveStateListener {

    public void onStateChanged(int oldState, int newState);

    public void onError(int err);

}
