/*
 * The contract for storing drafts, reached as a plugin. ArticleDraftsMgr implements it over a
 * SQLite table, and there getLastId gives the largest stored id, or 0 if there are none.
 */
package com.welnolio.unitevideo.Data.Article;

import com.welnolio.unitevideo.plugin.Plugin;

import java.util.List;

public interface DraftsService extends Plugin {
    // 保存drafts信息
    public boolean saveDrafts(DraftsInfo drafts);

    // 删除指定的drafts
    public boolean delDrafts(int articleId);

    // 删除指定的drafts
    public boolean delDrafts(List<Integer> articleIds);

    public int getLastId();

    // 指定用户的drafts数量
    public int getDraftsCount(String userId);

    // 获取指定用户的drafts
    public List<DraftsInfo> getDrafts(String userId);

    public List<DraftsInfo> getDrafts();

    public DraftsInfo getDraftsBy(int articleId);

    public void clearMemDrafts();
}
