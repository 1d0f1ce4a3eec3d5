/*
 * Declares no members, so implementing it adds only a type tag.
 */
package com.dravilix.base.utils;

public interface Marker {
}
