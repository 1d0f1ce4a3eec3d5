/*
 * Contract for handing a selector its episode list, its tap callback and which episode is playing.
 */
package com.welnolio.unitevideo.UI.Views.SerialsSelector;

import java.util.List;

public interface SerialsSelectorView {

    void setData(List<SerialsItem> data);
    void setItemClickCallBackToUI(ItemClickCallBack itemClickCallBackToUI);
    void setPlayingItemByIdx(int idx);
    void setPlayingItemByIdxOncreate(int idx);
}
