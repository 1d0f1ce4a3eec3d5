/*
 * Holds one element's text and its attribute map, both filled through setters; getAttribute reads
 * a single attribute, and toString returns the text itself.
 */
package com.dravilix.base.utils.xml;

import java.util.HashMap;

/**
 * A leaf element: its text and its attributes. toString gives the text.
 */
public class XmlNode {
	private String value;
	private HashMap<String, String> attributes;

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}

	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	public String getAttribute(String name) {
		// Returns null both when no attribute map was set and when the name is not in the map.
		return attributes == null ? null : attributes.get(name);
	}

	@Override
	public String toString() {
		// Null when no value was set.
		return value;
	}
}
