package com.dravilix.base.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Map;

/**
 * XML becomes nested maps keyed by tag name, leaves carry text and attributes, and values are
 * read by slash paths; broken XML gives null.
 */
public class XmlParserTest {

	@Test
	@SuppressWarnings("unchecked")
	public void parsesNestedTagsIntoMaps() {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><app><version code=\"7\">1.2.0</version>"
				+ "<url>http://127.0.0.1/app.apk</url></app></root>";
		XmlHashMap<String, Object> map = (XmlHashMap<String, Object>) new XmlParser().parseData(xml);
		assertEquals("1.2.0", map.getStringBykey("root/app/version"));
		Map<String, Object> app = (Map<String, Object>) ((Map<String, Object>) map.get("root")).get("app");
		assertEquals("http://127.0.0.1/app.apk", app.get("url").toString());
		assertEquals("7", ((XmlNode) app.get("version")).getAttribute("code"));
		assertNull(new XmlParser().parseData("<unclosed>"));
	}
}
