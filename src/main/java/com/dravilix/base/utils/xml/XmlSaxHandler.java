/*
 * Base SAX handler whose parse method reads a byte array: it wraps the bytes in a stream, builds a
 * parser from the default factory, and passes this handler in, so events go to the subclass's five
 * abstract callbacks. Subclasses must implement those callbacks, and any state they keep lives in
 * the handler across parse calls. Parser, configuration and I/O errors propagate to the caller.
 */
package com.dravilix.base.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @description xml解析器的接口
 */
public abstract class XmlSaxHandler extends DefaultHandler {

    /**
     * Replaced on each parse call.
     */
    private ByteArrayInputStream inputStream;

    public void parse(byte[] data) throws OutOfMemoryError,
            ParserConfigurationException, SAXException, IOException {
        inputStream = new ByteArrayInputStream(data);
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        SAXParser parser = saxParserFactory.newSAXParser();
        try {
            // Turns off external general and parameter entities, so the parser does not resolve
            // entities that point outside the document. A parser that does not support a feature
            // throws SAXException, which is swallowed so parsing continues with its defaults.
            parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // 解析器不支持时保持默认设置
        }
        parser.parse(inputStream, this);
        inputStream.close();
    }

    @Override
    public abstract void characters(char[] ch, int start, int length);

    @Override
    public abstract void endDocument();

    @Override
    public abstract void endElement(String uri, String localName, String qName);

    @Override
    public abstract void startDocument() throws SAXException;

    @Override
    public abstract void startElement(String uri, String localName,
                                      String qName, Attributes attributes);

}
