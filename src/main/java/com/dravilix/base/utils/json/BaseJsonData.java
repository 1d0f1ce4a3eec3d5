package com.dravilix.base.utils.json;

/**
 * Marker interface for JSON data classes.
 */
public interface BaseJsonData {

}
