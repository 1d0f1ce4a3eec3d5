/*
 * Sends article list, crawl, add, edit and delete requests to the FilmArticleApi path through
 * BaseApi.post, each returning 2048 once sent with the reply going to the callback under the busi
 * id.
 */
package com.welnolio.unitevideo.api;

import java.util.List;

/**
 * FilmArticleApi module: each method is one request to the server path "FilmArticleApi/<method>" (see BaseApi).
 */
public class FilmArticleApi extends BaseApi {
    public int getArticleList(int busiId, int limit, int offset, int channel, int uid) {
        return post(busiId, "getArticleList", "limit", limit, "offset", offset, "channel", channel, "uid", uid);
    }

    public int crawlArticle(int busiId, String url) {
        return post(busiId, "crawlArticle", "url", url);
    }

    public int addArticle(int busiId, String title, String cover, String content, String summary, List<String> relation_film_ids) {
        // relation_film_ids is sent as JSON array text, e.g. ["3","7"]; a null list leaves the
        // field out.
        return post(busiId, "addArticle", "title", title, "cover", cover, "content", content, "summary", summary, "relation_film_ids", relation_film_ids);
    }

    public int editArticle(int busiId, String title, String cover, String content, String summary, List<String> relation_film_ids, String film_article_id) {
        // Same fields as addArticle, with film_article_id last; a null film_article_id drops it,
        // leaving a request shaped like addArticle that is sent to the editArticle path.
        return post(busiId, "editArticle", "title", title, "cover", cover, "content", content, "summary", summary, "relation_film_ids", relation_film_ids, "film_article_id", film_article_id);
    }

    public int getArticleInfo(int busiId, String id) {
        return post(busiId, "getArticleInfo", "id", id);
    }

    public int getRelationArticleList(int busiId, String id, int page, int limit) {
        return post(busiId, "getRelationArticleList", "id", id, "page", page, "limit", limit);
    }

    public int deleteArticle(int busiId, String articleId) {
        return post(busiId, "deleteArticle", "articleId", articleId);
    }

    public int getArticleListByFilm(int busiId, int filmId, int page, int limit, long version) {
        // version is a long sent as its decimal digits; filmId, page and limit are always sent.
        return post(busiId, "getArticleListByFilm", "filmId", filmId, "page", page, "limit", limit, "version", version);
    }

    public int getRecommendArticleList(int busiId, int priority, int limit, long version) {
        return post(busiId, "getRecommendArticleList", "priority", priority, "limit", limit, "version", version);
    }
}
