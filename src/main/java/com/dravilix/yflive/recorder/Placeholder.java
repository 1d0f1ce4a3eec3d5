/*
 * Declares an empty public class with no members of its own.
 */
package com.dravilix.yflive.recorder;

public class Placeholder {
}
