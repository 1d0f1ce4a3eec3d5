/*
 * Parses a string as XML through XmlMapBuilder and returns the resulting XmlHashMap; any exception
 * during parsing is printed and null is returned instead.
 */
package com.dravilix.base.utils.xml;

import com.dravilix.base.utils.http.IDataParser;

public class XmlParser implements IDataParser {
    @Override
    public Object parseData(String data) {
        XmlMapBuilder builder = new XmlMapBuilder();
        XmlHashMap<String, Object> map;
        try {
            byte[] dataBytes = data.toString().getBytes();
            builder.parse(dataBytes);
            map = builder.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
