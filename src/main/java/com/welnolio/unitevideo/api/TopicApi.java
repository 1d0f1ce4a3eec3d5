/*
 * Sends the topic requests through BaseApi.post, each value under the field name in the string
 * before it. Lists page by priority or page together with pageSize.
 */
package com.welnolio.unitevideo.api;

/**
 * TopicApi module: each method is one request to the server path "TopicApi/<method>" (see BaseApi).
 */
public class TopicApi extends BaseApi {
    public int getTopicList(int busiId, int priority, int pageSize) {
        return post(busiId, "getTopicList", "priority", priority, "pageSize", pageSize);
    }

    public int getRecommendTopics(int busiId, long version) {
        return post(busiId, "getRecommendTopics", "version", version);
    }

    /**
     * This call takes the topic id as an int, while addTopic and getTopicRelationInfo take it as a
     * String.
     */
    public int getTopicInfo(int busiId, int topicId) {
        return post(busiId, "getTopicInfo", "topicId", topicId);
    }

    public int addTopic(int busiId, String topicId, String name, String content, String cover) {
        return post(busiId, "addTopic", "topicId", topicId, "name", name, "content", content, "cover", cover);
    }

    public int searchTopics(int busiId, String name, int page, int pageSize) {
        return post(busiId, "searchTopics", "name", name, "page", page, "pageSize", pageSize);
    }

    /**
     * Pages by a long pre_time with pageSize. The resource id goes out under the capitalised name
     * ResId, beside resType.
     */
    public int getTopicRelations(int busiId, long pre_time, int pageSize, String ResId, int resType) {
        return post(busiId, "getTopicRelations", "pre_time", pre_time, "pageSize", pageSize, "ResId", ResId, "resType", resType);
    }

    public int getTopicRelationInfo(int busiId, String topicId) {
        return post(busiId, "getTopicRelationInfo", "topicId", topicId);
    }
}
