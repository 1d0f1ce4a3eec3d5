/*
 * Public tag record that pairs a tag name with an int tag id.
 */
package com.welnolio.unitevideo.Data.block;

import com.welnolio.unitevideo.Data.BaseData;

public class ItemTag extends BaseData {

    public String tagName;
    public int tagId;
}
