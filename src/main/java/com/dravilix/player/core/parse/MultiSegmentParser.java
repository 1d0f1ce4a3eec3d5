/*
 * Implements SegmentParser by handing the given string to the shared Jackson helper, which maps it
 * onto a MultiSegmentData object.
 */
package com.dravilix.player.core.parse;

import com.dravilix.base.utils.json.JacksonUtils;

public class MultiSegmentParser implements SegmentParser {
    private static final String TAG = "MultiSegmentParser";

    @Override
    public MultiSegmentData parse(String path) {
        return JacksonUtils.shareJacksonUtils().parseJson2Obj(path, MultiSegmentData.class);
    }

}
