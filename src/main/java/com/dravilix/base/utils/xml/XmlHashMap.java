/*
 * Holds the nested map tree that XmlMapBuilder builds from XML and reads values out of it by
 * slash-separated path. getObjectByKey walks every path segment but the last through nested maps,
 * using the shared map field as a cursor that is reset after each call. getStringBykey and the
 * first getListByKey build on that lookup. Repeated sibling elements are stored as name, name1,
 * name2 and so on, and both getListByKey methods gather such a run back in order.
 */
package com.dravilix.base.utils.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlHashMap<K,V> extends HashMap<K, V> implements Map<K, V> {

    private static final long serialVersionUID = -814238145128956406L;
    /**
     * Cursor into the nested maps, used only inside getObjectByKey; the finally block there sets
     * it back to null, so each lookup starts from this map.
     */
    private Map<Object,Object> map;

    /**
     * Resolves parentNodeName as a path, then collects keyName, keyName1 … keyName(size-1) as
     * XmlNode values, skipping absent keys; returns null when the path resolves to null or "".
     * Example: {item, item1, item2, other} has size 4, so it tries item through item3 and returns
     * three nodes. n repeats use suffixes up to n-1, which is always below the size.
     */
    public List<XmlNode> getListByKey(String parentNodeName, String keyName) {
        List<XmlNode> lists = new ArrayList<XmlNode>();
        Object obj = getObjectByKey(parentNodeName);
        if (!"".equals(obj) && obj != null) {
            Map<String, Object> maps = (Map<String, Object>) obj;
            int length = maps.size();
            if(length > 0) {
                XmlNode node = (XmlNode) maps.get(keyName);
                if(node != null){
                    lists.add(node);
                }
                for (int i = 1; i < length; i++) {
                    XmlNode node1 = (XmlNode) maps.get(keyName + i);
                    if(node1 != null){
                        lists.add(node1);
                    }
                }
            }
        }else {
            lists = null;
        }
        return lists;
    }

    /**
     * 返回多个级别的Map<String, String>
     * @param tagName 节点对应的名字
     * @param maps 外界传递进来的maps
     * @return List<Map<String, String>>
     */
    public List<Map<String, String>> getListByKey(XmlHashMap<String, Object> maps, String tagName){
        List<Map<String,String>> lists = new ArrayList<Map<String,String>>();
        if( maps == null ){
            lists = null;
        }else {
            int length = maps.size();
            if(length > 0) {
                Map<String, String> tmpMap = (Map<String, String>) maps.get(tagName);
                if(tmpMap != null) {
                    lists.add(tmpMap);
                }
                for (int i = 1; i < length; i++) {
                    Map<String, String> tmpMap1 = (Map<String, String>) maps.get(tagName + i);
                    if(tmpMap1 != null) {
                        lists.add(tmpMap1);
                    }
                }
            }
        }

        return lists;
    }

    /**
     * 获取keylist父节点下的子节点，返回值为String
     *
     * @param key
     * @return
     */
    public String getStringBykey(String key) {
        Object object = getObjectByKey(key);
        // Both a missing value and one whose text is the word "null" come back as "".
        return object != null && !"null".equals(object.toString()) ? object.toString() : "";
    }

    /**
     * 获取keyList父节点下的子节点，返回值为Object
     *
     * @param key
     * @return
     */
    public Object getObjectByKey(String key) {
        Object object;
        String[] keys;
        try {
            // "a/b/c" splits into [a, b, c]: a and b are followed as nested maps and c is read
            // from the last one. Empty segments are skipped, so "/a/c" works too. A segment that
            // reaches an XmlNode instead of a map, or a null key, throws; that exception is
            // printed and null is returned.
            keys = key.split("/");
            for (int i = 0; i < keys.length - 1 && !isEmpty(); i++) {
                if (!"".equals(keys[i])) {
                    if (map == null) {
                        map = (Map<Object,Object>) get(keys[i]);
                    } else {
                        map = (Map<Object,Object>) map.get(keys[i]);
                    }
                    if (map == null) {
                        return null;
                    }
                }
            }
            String s = keys[keys.length - 1];
            if (map != null) {
                object = map.get(s);
            } else {
                object = get(s);
            }
            return object;
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return at a missing segment, so a
            // failed lookup never leaves the cursor set for the next call.
            map = null;
        }
        return null;
    }

}
