// Stand-in for DanmakuFlameMaster's IDanmakus: a collection of barrage items kept in time order.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    void clear();

    int size();

    boolean isEmpty();

    Collection<BaseDanmaku> getCollection();
}
