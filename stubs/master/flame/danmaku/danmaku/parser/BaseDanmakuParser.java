// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: gives the view its first items, parsed once.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected DanmakuContext mContext;
    private IDanmakus danmakus;

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            // DanmakuFlameMaster also releases the data source after parsing.
            danmakus = parse();
        }
        return danmakus;
    }

    protected abstract IDanmakus parse();
}
