/*
 * Turns SAX events into nested XmlHashMaps: an element with no children becomes an XmlNode holding
 * its trimmed text and attributes, and an element with children becomes a child map stored in its
 * parent under the tag name. tagStack holds the open tags, mapStack saves each parent map while a
 * child map is filled, and depth counts the child maps that are open. startElement opens a new map
 * when a tag is pushed onto a level that already has one open tag. endElement either stores a leaf
 * or closes the current map into its parent. getResult is meant to be read after parse has
 * finished.
 */
package com.dravilix.base.utils.xml;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @description XmlMapBuilder解析器 ，构建节点数据的map
 *              例如有以下节点：<result>
 *              <status>0</status>
 *                  <body>
 *                      <name>aaa</name>
 *                      <age>18</age>
 *                  </body>
 *              </result>
 *              body内有两个子节点name,age 那么解析后为：
 *              Map<String, Object> result = new HashMap<String, Object>(); //根节点result
 *              Map<String, Object> body = new HashMap<String, Object>(); //子节点body
 *
 *              result.put("status", "0");
 *              body.put("name", "aaa");
 *              body.put("age", "18");
 *              result.put("body", body);
 *
 */
public final class XmlMapBuilder extends XmlSaxHandler {

    /**
     * Set to the top-level map in startDocument; endElement later reuses it to hold the child map
     * being closed, just before putChild stores it in the parent.
     */
    private XmlHashMap<String, Object> rootMap;
    private XmlHashMap<String, Object>  currentMap; //当前操作的map
    private HashMap<String, String> attributes; //当前节点的属性
    private Stack<String> tagStack = new Stack<String>(); //tag栈
    private Stack<XmlHashMap> mapStack = new Stack<XmlHashMap>(); //map栈
    private String[] ignoredTags = new String[0]; //不需要监听解析的tags
    private String currentTag = ""; //当前解析的tag
    private String endTag = ""; //结束节点
    private String text = ""; //值
    private int depth = 0; //深度

    /**
     * Collects character data between a startElement and the next endElement; it is cleared at
     * every start, so a leaf gets only its own text.
     */
    StringBuffer textBuffer = new StringBuffer();

    /**
     * <br>Description: 获得结果<br>
     *
     * @return Result
     */
    public XmlHashMap<String, Object> getResult() {
        return currentMap;
    }

    /**
     * <br>Description: 如果tagName在ignoredTags集合中不需要解析执行后面的方法<br>
     *
     * @param tagName
     * @return boolean
     */
    private boolean isIgnored(String tagName) {
        boolean isIgnore = false;
        for (String ignoredTag : ignoredTags) {
            if (ignoredTag.equalsIgnoreCase(tagName)) {
                isIgnore = true;
                break;
            }
        }
        return isIgnore;
    }

    /**
     * <br>Description: 解析到字符传递的方法<br>
     *
     * @param ch
     * @param start
     * @param length
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        //--缓存
        //--向buffer写入数据
        textBuffer.append(ch, start, length);

    }

    /**
     * <br>Description: 解析开始时执行<br>
     */
    @Override
    public void startDocument() throws SAXException {
        // The first child map is pushed on top of this map, so after the outermost tag closes,
        // currentMap is back to it and holds the root element under its name.
        rootMap = new XmlHashMap<String, Object>();
        currentMap = rootMap;
    }

    /**
     * <br>Description: 元素结束时执行<br>
     *
     * @param uri
     * @param localName
     * @param name
     */
    @Override
    public void endElement(String uri, String localName, String name)  {
        String tagName;
        if (localName == "") {
            tagName = name;
        } else {
            tagName = localName;
        }

        if (isIgnored(tagName)) {
            return;
        }

        endTag = tagName;
        text = textBuffer.toString().trim();

        try {
            String stackTopTag = "";
            if (!tagStack.empty())
                stackTopTag = tagStack.peek().toString();
            // A closing tag is handled only when it matches the top of tagStack; otherwise the
            // event is dropped.
            if (stackTopTag.equalsIgnoreCase(endTag)) {

                tagStack.pop();

                // After the pop, a stack size equal to depth means no child map was opened for
                // this element, so it is a leaf. Trace of <result><status>0</status></result>:
                // status ends with size 1 and depth 1, so it is stored as a node.
                if (depth == tagStack.size()) {
                    XmlNode node = new XmlNode();
                    node.setValue(text);
                    node.setAttributes(attributes);
                    if (currentMap.containsKey(endTag)) {
                        // Repeats get a suffix equal to how many matching keys exist: with item
                        // and item1 present, the next item is stored as item2.
                        int num = countSimilarKeys(currentMap, endTag);
                        currentMap.put(endTag + num, node);
                    } else {
                        currentMap.put(endTag, node);
                    }
                }

                // A size one below depth means the element that owned the current map has just
                // closed. Continuing the trace: result ends with size 0 and depth 1, so its map is
                // popped back into the document-level map under "result".
                if (depth - 1 == tagStack.size()) {
                    rootMap = currentMap;
                    currentMap = mapStack.pop();
                    putChild();
                    depth--;
                }
            }
        } catch (EmptyStackException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Attributes belong to one element, so they are cleared after every handled or failed
            // end event.
            attributes = null;
        }
    }

    /**
     *putChild:(将子集放到相应的父集中)<br/>
     */
    private void putChild() {
        if (currentMap.containsKey(endTag)) {
            int num = countSimilarKeys(currentMap, endTag);
            currentMap.put(endTag + num, rootMap);
        } else {
            currentMap.put(endTag, rootMap);
        }
    }

    /**
     *countSimilarKeys:(统计存在于hashmap中名为key或key加数字的元素的个数)<br/>
     * @param currentMap
     * @param elementName
     * @return
     */
    private int countSimilarKeys(XmlHashMap<String, Object> currentMap,
                                        String elementName) {
        int num = 0;
        // The scan runs over a clone of the map, so the live map is not iterated while the caller
        // goes on to put into it.
        HashMap<String, Object> maps = (HashMap<String, Object>) currentMap
                .clone();
        Iterator<Map.Entry<String, Object>> iterator = maps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();

            String keyName = entry.getKey();
            // Counts the exact name plus the name followed only by digits. For "item": item, item1
            // and item12 count, while items does not.
            if (keyName.equals(elementName)
                    || (keyName.startsWith(elementName)
                    && keyName.substring(elementName.length()).matches("\\d+")))
                num++;
        }
        return num;
    }

    /**
     * <br>Description: 元素开始解析执行<br>
     *
     * @param uri
     * @param localName
     * @param name
     * @param attributes
     */
    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes)  {
        String tagName;
        if (localName == "") {
            tagName = name;
        } else {
            tagName = localName;
        }

        if (isIgnored(tagName)) {
            return;
        }

        textBuffer.delete(0, textBuffer.length());
        currentTag = tagName;

        // Once a tag is already open at this depth, a second push means that tag has children, so
        // the current map is saved and a fresh map collects them. Example: <result> alone leaves
        // size 1; <status> then finds 0+1 == 1 and opens a map.
        if (depth + 1 == tagStack.size()) {
            mapStack.push(currentMap);
            currentMap = new XmlHashMap<String, Object>();
            depth++;
        }
        tagStack.push(currentTag);
        int len = attributes.getLength();
        this.attributes = null;
        // Add the collected attributes to the map
        if (len > 0) {
            HashMap<String, String> attMap = new HashMap<String, String>();
            for (int i = 0; i < len; i++) {
                // Uses each attribute's local name, falling back to its qualified name when the
                // local name is null or empty.
                String key = attributes.getLocalName(i);
                if (key == null || key.length() == 0) {
                    key = attributes.getQName(i);
                }
                String value = attributes.getValue(i);

                attMap.put(key, value);
            }

            this.attributes = attMap;
        }

    }

    /**
     * <br>Description: 解析到文档结尾时执行<br>
     */
    @Override
    public void endDocument() {
        currentMap.toString();
    }

}
