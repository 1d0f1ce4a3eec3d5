package com.welnolio.unitevideo.util;

import java.util.List;

public class CollectionUtils {

    /**
     * 暂时只实现对list集合的判断
     *
     * @param collection list集合
     * @return 为空返回true
     */
    public static boolean isEmpty(List collection) {
        // Null and zero-size lists both count as empty.
        return collection == null || collection.size() == 0;
    }
}
