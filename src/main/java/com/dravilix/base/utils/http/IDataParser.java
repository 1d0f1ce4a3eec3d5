package com.dravilix.base.utils.http;

/**
 * Turns the text of a response into an object.
 */
public interface IDataParser {
	Object parseData(String data);
}
