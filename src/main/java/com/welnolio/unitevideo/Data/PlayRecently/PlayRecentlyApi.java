/*
 * Declares the play-history plugin contract. It covers reading a user's records whole or in pages,
 * counting them, and looking one up by resource id and type or by vid. It also covers deleting,
 * inserting, reassigning user-0 records to the logged-in user, and merging a page of server
 * history into local storage.
 */
package com.welnolio.unitevideo.Data.PlayRecently;

import com.welnolio.unitevideo.plugin.Plugin;

import java.util.List;

public interface PlayRecentlyApi extends Plugin {
    /**
     * Rows per page; getLocalPlayRecentlyInfoListByPage uses it as the length part of its LIMIT.
     */
    int PAGE_SIZE = 20;// 每页的size

    List<PlayRecentlyInfo> getPlayRecentlyInfoListByUserId(String userId);

    List<PlayRecentlyInfo> getPlayRecentlyInfoListByUserId();

    List<PlayRecentlyInfo> getLocalPlayRecentlyInfoList();

    List<PlayRecentlyInfo> getLocalPlayRecentlyInfoListForNeedSend();
    List<PlayRecentlyInfo> getLocalPlayRecentlyInfoListByPage(final int pageindex,
            final int count);

    List<PlayRecentlyInfo> getLocalPlayRecentlyInfoListToPage(int pagecount);

    long getLocalPlayRecentlyInfoCount();

    PlayRecentlyInfo getPlayRecentlyInfoByFilmId(int filmId,int type);

    PlayRecentlyInfo getPlayRecentlyInfoByVid(String vid);

    boolean delPlayRecentlyByViewId(List<Integer> viewIds);

    boolean replacePlayRecentlyToUser();

    boolean delPlayRecentlyByResIdForUser(int resIds,int type);

    boolean delPlayRecentlyByWhereForNoUpdate(String where);

    boolean insertPlayRecently(PlayRecentlyInfo playRecentlyInfo);

    List<PlayRecentlyInfo> mergeHistory(
            List<PlayRecentlyInfo> serviceList, int pagenum,
            int count);

    List<PlayRecentlyInfo> mergeHistory1(List<PlayRecentlyInfo> netInfos,int pagenum, int count);

    int getColumnCount();

}
