/*
 * Adapts a flat list of ResourceItem objects into a mixed community feed list of articles, short
 * videos, film cards, short comments, questions and answers. For each position, getItemViewType
 * reads the item's numeric type code and picks one of nine view types. createItemViewHolder builds
 * a model view for that type and wraps it in a holder that wires click targets. bindItemViewHolder
 * passes the item to updateViewData, which fills the model from the item's BaseData. It then
 * overlays like, comment and save state from the shared LocalStore, keyed by the same type code
 * and the item id.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmBundle;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Topic.RecomTopicListAdapter;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelAnswerOfQuestion;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelArticle;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFilmCard;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelPublishQuestion;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortComment;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortVideo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区混合列表：文章、短视频、片单、短评、问题、回答。
 */
public class CommentReplyListAdapter extends BaseListViewAdapter {
    /**
     * Log tag for the error logged when a type code is not recognised, and for the null-film
     * message in the short-comment branch.
     */
    private final static String TAG = "SjMixAdapter";
    /* 布局样式 */
    private final static int  TYPE_ARTICLE = 0;
    /**
     * View type values run from 0 to 8 with no gaps, so each one is a valid index below
     * getViewTypeCount, which returns 9.
     */
    private final static int  TYPE_SHORT_VIDEO = 1;
    private final static int  TYPE_FILM_CARD = 2;
    private final static int  TYPE_UNUSED_3 = 3;
    private final static int  TYPE_SHORT_COMMENT = 4;
    private final static int  TYPE_QUESTION = 5;
    private final static int  TYPE_ANSWER = 6;
    private final static int  TYPE_UNUSED_7 = 7;
    private final static int  TYPE_NONE = 8;
    private RecomTopicListAdapter topicAdapter;
    private List<TopicInfo> topics = new ArrayList<>();
    /**
     * Holds all nine view types. Its length is what getViewTypeCount reports, and its last entry
     * is the fallback used for unknown type codes. Adding a type means appending it here, so that
     * every value returned by getItemViewType stays below the count.
     */
    private int[] viewTypes = new int[] {TYPE_ARTICLE, TYPE_SHORT_VIDEO, TYPE_FILM_CARD,
            TYPE_UNUSED_3, TYPE_SHORT_COMMENT, TYPE_QUESTION, TYPE_ANSWER, TYPE_UNUSED_7, TYPE_NONE
    };
    private boolean enabled = true;

    private int itemWidth = DensityUtils.getScreenWidth(context);
    /**
     * Obtained from the application as the "ResStateMgr" plugin. It is read on every bind for
     * per-item counts, like state and saved-film state. Lookups take the resource type code (1, 4,
     * 5, 11 or 15, matching getItemViewType) plus the item id.
     */
    protected LocalStore localStore;

    /**
     * Each element of the adapter's data must be a ResourceItem, because the object is cast before
     * binding.
     */
    @Override
    protected void bindItemViewHolder(ListViewHolder holder, Object object, int position) {
        updateViewData(holder, (ResourceItem)object, position);
    }

    /**
     * Returns the same element as getResourceItem, typed as Object for the base adapter; null when
     * the list is null or empty.
     */
    @Override
    public Object getItem(int position) {
        return getResourceItem(position);
    }

    private DisplayImageOptions articleOptions;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions coverOptions;
    private DisplayImageOptions filmCardOptions;
    private DisplayImageOptions simpleOptions;
    private DisplayImageOptions defaultOptions;
    public CommentReplyListAdapter(Context context) {
        super(context);
        itemWidth -= DensityUtils.dpToPx(context, 16);
        // The cast assumes the plugin registered under this name is a LocalStore. Every later bind
        // dereferences it, so the lookup must succeed before the first row is shown.
        localStore = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        // Image options are built once per adapter and reused for every bind. The same drawable
        // covers an empty URI, a failed load and a load in progress, and images are cached in
        // memory and on disk as RGB_565 bitmaps.
        articleOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Avatar options add a RoundedBitmapDisplayer with radius 360, which rounds the loaded
        // bitmap's corners by that amount.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();

        coverOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 16, 9))
                .build();

        filmCardOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_btn_background_white)
                .showImageOnFail(R.drawable.yf_btn_background_white)
                .showImageOnLoading(R.drawable.yf_btn_background_white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 100, 56))
                .build();
        simpleOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Unlike the other option sets, no ImageScaleType is set here, so the loader's default
        // scaling applies.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();


    }


    /**
     * Chooses a branch only when both the holder class and the runtime class of the item's
     * BaseData match. Any other pairing leaves the row as the model last showed it. The models
     * fill text and images themselves; this method then overwrites the counters and check boxes
     * from localStore, so local like and save actions show even when the item data is stale.
     */
    protected void updateViewData(ListViewHolder holder, ResourceItem data, int position) {
        // Returns early on a null holder. The data argument is dereferenced right after, so it
        // must not be null.
        if (holder == null) {
            return;
        }

        BaseData dataInfo = data.getBaseData();
        {
            if (holder instanceof ArticleHolder && dataInfo instanceof ArticleInfo) {
                ArticleInfo articleInfo = (ArticleInfo) data.getBaseData();
                ArticleHolder articleHodler = (ArticleHolder) holder;
                articleHodler.model.fillData(articleInfo);
                // Article counters use type code 1. getInt supplies the like count and getIndex
                // supplies the comment count, both keyed by the article id.
                int likeCnt = localStore.getInt(1, articleInfo.id);
                int commentCnt = localStore.getIndex(1, articleInfo.id);
                articleHodler.model.commentAndLike.setCommentCnt(commentCnt);
                articleHodler.model.commentAndLike.setLikeCnt(likeCnt);
                ModelCommentAndLike_X002 modelCommentAndLike = articleHodler.model.getModelCommentAndLike();
                // hasKey yields a Boolean that may be null. bindLikeState treats null as not
                // liked.
                Boolean liked = localStore.hasKey(1, articleInfo.id);
                bindLikeState(modelCommentAndLike.likeCheckBox, liked, likeCnt);
            } else if (holder instanceof FilmCardHolder && dataInfo instanceof RecommendFilmList) {
                RecommendFilmList filmCardInfo = (RecommendFilmList) data.getBaseData();
                FilmCardHolder filmCardHodler = (FilmCardHolder) holder;
                filmCardHodler.model.fillData(filmCardInfo);
                // Film card ids are numeric, so they are turned into strings before being used as
                // keys under type code 4.
                int likeCnt = localStore.getInt(4, String.valueOf(filmCardInfo.id));
                int commentCnt = localStore.getIndex(4, String.valueOf(filmCardInfo.id));
                filmCardHodler.model.commentAndLike.setCommentCnt(commentCnt);
                filmCardHodler.model.commentAndLike.setLikeCnt(likeCnt);
                ModelCommentAndLike_X002 modelCommentAndLike = filmCardHodler.model.getModelCommentAndLike();
                Boolean liked = localStore.hasKey(4,  String.valueOf(filmCardInfo.id));
                bindLikeState(modelCommentAndLike.likeCheckBox, liked, likeCnt);
            } else if (holder instanceof ShortCommentHolder && dataInfo instanceof ShortCommentDetail) {
                ShortCommentDetail shortCommentInfo = (ShortCommentDetail) data.getBaseData();
                ShortCommentHolder shortCommentHodler = (ShortCommentHolder) holder;
                shortCommentHodler.model.bindShortComment(shortCommentInfo);
                // Short comments use type code 11, the same code that answers use below, so both
                // share one counter space keyed by comment id.
                int likeCnt = localStore.getInt(11, shortCommentInfo.id);
                int commentCnt = localStore.getIndex(11, shortCommentInfo.id);
                shortCommentHodler.model.commentLikeView.setCommentCnt(commentCnt);
                shortCommentHodler.model.commentLikeView.setLikeCnt(likeCnt);
                ModelCommentAndLike_X002 modelCommentAndLike = shortCommentHodler.model.getModelCommentAndLike();
                Boolean liked = localStore.hasKey(11, shortCommentInfo.id);
                bindLikeState(modelCommentAndLike.likeCheckBox, liked, likeCnt);
                // A short comment's related film is shown only when userWorks has at least one
                // entry, and only the first entry is used. A null or empty list hides the whole
                // related-film item.
                if (shortCommentInfo.userWorks != null && shortCommentInfo.userWorks.size() > 0) {
                    shortCommentHodler.model.getRelatedFilmItem().setVisibility(View.VISIBLE);
                    if (shortCommentInfo.userWorks.get(0).resource instanceof FilmInfo) {
                        FilmInfo filmInfo = (FilmInfo)shortCommentInfo.userWorks.get(0).resource;
                        if (filmInfo != null) {
                            shortCommentHodler.model.getRelatedFilmItem().setEmptyState(false);
                            // Saved-film state comes from type code 3 keyed by the film's fid. A
                            // null result is treated as not saved, so the box is unchecked but
                            // still enabled. For example, isSet returning null makes
                            // setChecked(false).
                            Boolean saved = localStore.isSet(3, String.valueOf(filmInfo.fid));
                            if (saved == null) {
                                saved = false;
                            }
                            shortCommentHodler.model.getRelatedFilmItem().getSaveCb().setChecked(saved);
                            shortCommentHodler.model.getRelatedFilmItem().getSaveCb().setEnabled(true);
                        }else {
                            Log.e(TAG, "filmInfo == null");
                            shortCommentHodler.model.getRelatedFilmItem().setEmptyState(true);
                        }
                    }
                } else {
                    shortCommentHodler.model.getRelatedFilmItem().setVisibility(View.GONE);
                }
            } else if (holder instanceof ShortVideoHolder && dataInfo instanceof PublishBundle) {
                PublishBundle userVideoInfo = (PublishBundle) data.getBaseData();
                ShortVideoHolder shortVideoHodler = (ShortVideoHolder) holder;
                shortVideoHodler.model.fillData(userVideoInfo);
                // Short videos use type code 5, keyed by the PublishBundle id.
                int likeCnt = localStore.getInt(5, userVideoInfo.id);
                int commentCnt = localStore.getIndex(5, userVideoInfo.id);
                shortVideoHodler.model.commentAndLike.setCommentCnt(commentCnt);
                shortVideoHodler.model.commentAndLike.setLikeCnt(likeCnt);
                ModelCommentAndLike_X002 modelCommentAndLike = shortVideoHodler.model.getModelCommentAndLike();
                Boolean liked = localStore.hasKey(5, userVideoInfo.id);
                bindLikeState(modelCommentAndLike.likeCheckBox, liked, likeCnt);
            } else if (holder instanceof QuestionHolder && dataInfo instanceof CuriousnessInfo) {
                CuriousnessInfo curiousnessInfo = (CuriousnessInfo) data.getBaseData();
                QuestionHolder curiousnessHolder = (QuestionHolder) holder;
                curiousnessHolder.model.setData(curiousnessInfo);
                // Question rows show two counts instead of a comment count: getRank gives the
                // number after the "回答" label and getPriority gives the number after the "关注此问题"
                // label. Both pass through formatCountOrZero before display.
                int answer_num = localStore.getRank(15, curiousnessInfo.id);
                int ask_num = localStore.getPriority(15, curiousnessInfo.id);
                curiousnessHolder.model.answerView.answerCountView.setText("回答 " + DataTranslateUtil.formatCountOrZero(answer_num));
                curiousnessHolder.model.answerView.askCountView.setText(" · 关注此问题 " + DataTranslateUtil.formatCountOrZero(ask_num));
                ModelCommentAndLike_X002 modelCommentAndLike = curiousnessHolder.model.getModelCommentAndLike();
                Boolean liked = localStore.hasKey(15, curiousnessInfo.id);
                // The like count for a question is read inline from getInt under code 15, not kept
                // in a local variable.
                bindLikeState(modelCommentAndLike.likeCheckBox, liked, localStore.getInt(15, curiousnessInfo.id));

                // The saved check box of the related film is updated only when the first related
                // film is a FilmInfo. Its fid is then looked up under code 3, as in the
                // short-comment branch.
                if (curiousnessInfo.relatedFilms != null && curiousnessInfo.relatedFilms.size() > 0
                        && curiousnessInfo.relatedFilms.get(0) instanceof FilmInfo) {

                    FilmInfo filmInfo = (FilmInfo) curiousnessInfo.relatedFilms.get(0);
                    Boolean saved = localStore.isSet(3, String.valueOf(filmInfo.fid));
                    if (saved == null) {
                        saved = false;
                    }
                    curiousnessHolder.model.getRelatedFilmItem().getSaveCb().setChecked(saved);
                    curiousnessHolder.model.getRelatedFilmItem().getSaveCb().setEnabled(true);
                }
            } else if (holder instanceof AnswerHolder && dataInfo instanceof ShortCommentDetail) {
                ShortCommentDetail shortCommentDetail = (ShortCommentDetail) data.getBaseData();
                AnswerHolder answerHolder = (AnswerHolder) holder;
                answerHolder.model.setData(shortCommentDetail);
                int likeCnt = localStore.getInt(11, shortCommentDetail.id);
                int commentCnt = localStore.getIndex(11, shortCommentDetail.id);
                answerHolder.model.commentLike.setCommentCnt(commentCnt);
                answerHolder.model.commentLike.setLikeCnt(likeCnt);
                ModelCommentAndLike_X002 modelCommentAndLike = answerHolder.model.getModelCommentAndLike();
                Boolean liked = localStore.hasKey(11, shortCommentDetail.id);
                bindLikeState(modelCommentAndLike.likeCheckBox, liked, likeCnt);
            }
        }
        {
            if (holder instanceof FilmHolder && dataInfo instanceof FilmBundle) {
                Log.d(TAG, "onUpdateDataView position:" + position +" ,holder instanceof FilmHolder");
                FilmHolder viewHolder = (FilmHolder) holder;
                FilmBundle fcInfo = (FilmBundle)data.getBaseData();
                ImageLoader.getInstance().displayImage(fcInfo.filmInfo.thumb_url_vertical, viewHolder.cover, articleOptions);
                viewHolder.nameView.setText(fcInfo.filmInfo.name);
                UiHelper.setScoreText(viewHolder.scoreView, fcInfo.filmInfo);
                Boolean saved = localStore.isSet(3, ""+fcInfo.filmInfo.fid);
                Log.i("CommunityActivitiesFragment", fcInfo.filmInfo.name + "  saved:"+saved);
                if (saved != null && saved) {
                    viewHolder.saveCb.setChecked(true);
                } else {
                    viewHolder.saveCb.setChecked(false);
                }
                viewHolder.saveCb.setEnabled(true);
                for (int i = 0; i < 3; i++) {
                    LinearLayout commentContainer = (LinearLayout) viewHolder.commentContainer.getChildAt(i);
                    if (i < fcInfo.guests.size()) {
                        commentContainer.setVisibility(View.VISIBLE);
                        CommentInfo commentInfo = fcInfo.guests.get(i);
                        ImageView headImg = commentContainer.findViewById(R.id.ylifc_user_avatar);
                        TextView userNameTv = commentContainer.findViewById(R.id.ylifc_user_name);
                        TextView commentTv = commentContainer.findViewById(R.id.ylifc_comment_content);
                        View divideLine = commentContainer.findViewById(R.id.ylifc_divide_line);
                        ImageLoader.getInstance().displayImage(commentInfo.user.avatarUrl, headImg, avatarOptions);
                        userNameTv.setText(commentInfo.user.nickName);
                        commentTv.setText((commentInfo.content));
                        divideLine.setVisibility(View.VISIBLE);
                    } else {
                        commentContainer.setVisibility(View.GONE);
                    }
                }
                if (fcInfo.guests.size() < 3) {
                    viewHolder.viewAllView.setVisibility(View.GONE);
                    LinearLayout commentContainer = (LinearLayout) viewHolder.commentContainer.getChildAt(fcInfo.guests.size()-1);
                    if (commentContainer != null) {
                        View divideLine = commentContainer.findViewById(R.id.ylifc_divide_line);
                        divideLine.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.viewAllView.setVisibility(View.VISIBLE);
                    viewHolder.viewAllView.setText("查看全部"+fcInfo.filmInfo.comment_cnt+"条评论");
                }
                if (fcInfo.guests.isEmpty()) {
                    viewHolder.dashLine.setVisibility(View.GONE);
                } else {
                    viewHolder.dashLine.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Builds one holder per view type. For the six content types the model view itself is the item
     * view, so the holder can cast it back. TYPE_NONE, and any other value including TYPE_UNUSED_3
     * and TYPE_UNUSED_7, fall through to the default case. That case inflates the empty
     * placeholder layout without attaching it to the parent.
     */
    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder viewHolder;
        View itemView;
        switch (viewType) {
            case TYPE_ARTICLE:
                ModelArticle modelArticle = new ModelArticle(context);
                viewHolder = new ArticleHolder(modelArticle);
                break;
            case TYPE_SHORT_VIDEO:
                ModelShortVideo modelShortVideo = new ModelShortVideo(context);
                ShortVideoHolder molderHodler = new ShortVideoHolder(modelShortVideo);
                viewHolder = molderHodler;
                break;
            case TYPE_FILM_CARD:
                ModelFilmCard modelFilmCard = new ModelFilmCard(context);
                FilmCardHolder filmCardHodler = new FilmCardHolder(modelFilmCard);
                viewHolder = filmCardHodler;
                break;
            case TYPE_SHORT_COMMENT:
                ModelShortComment modelShortComment = new ModelShortComment(context);
                ShortCommentHolder shortCommentHodler = new ShortCommentHolder(modelShortComment);
                viewHolder = shortCommentHodler;
                break;
            case TYPE_QUESTION:
                ModelPublishQuestion modelPublishQuestion = new ModelPublishQuestion(context);
                QuestionHolder curiousnessHolder = new QuestionHolder(modelPublishQuestion);
                viewHolder = curiousnessHolder;
                break;
            case TYPE_ANSWER:
                ModelAnswerOfQuestion modelAnswerOfQuestion = new ModelAnswerOfQuestion(context);
                AnswerHolder answerHolder = new AnswerHolder(modelAnswerOfQuestion);
                viewHolder = answerHolder;
                break;
            case TYPE_NONE:
            default:
                itemView = LayoutInflater.from(context).inflate(R.layout.yf_item_none, parent, false);
                viewHolder = new EmptyHolder(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * Maps the ResourceItem type code to a view type: 1 article, 4 film card, 5 short video, 15
     * question, 3 and 2 the two unused types. Code 11 is split further by the ShortCommentDetail's
     * own type. For example, code 11 with detail type 15 gives TYPE_ANSWER (6), and any other
     * detail type gives TYPE_SHORT_COMMENT (4). Unknown codes are logged and shown as TYPE_NONE.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_NONE;
        switch (getResourceItem(position).getType()) {
            case 1:
                viewType = TYPE_ARTICLE;
                break;
            case 4:
                viewType = TYPE_FILM_CARD;
                break;
            case 3:
                viewType = TYPE_UNUSED_3;
                break;
            case 5:
                viewType = TYPE_SHORT_VIDEO;
                break;
            case 11:
                // For code 11 the BaseData is cast to ShortCommentDetail, so items with this code
                // must carry that class.
                ShortCommentDetail shortCommentInfo = (ShortCommentDetail) getResourceItem(position).getBaseData();
                if (shortCommentInfo.type == 15) {
                    viewType = TYPE_ANSWER;
                } else {
                    viewType = TYPE_SHORT_COMMENT;
                }
                break;
            case 15:
                viewType = TYPE_QUESTION;
                break;
            case 2:
                viewType = TYPE_UNUSED_7;
                break;
            default:
                UiLogger.error(TAG, "onCreateViewHolder  不识别的type   DataType:" + getResourceItem(position).getType());
                viewType = viewTypes[viewTypes.length-1]; //  TYPE_NONE
                break;
        }
        return viewType;
    }

    @Override
    public int getCount() {
        // Reports zero rows when no list has been set, instead of failing on null.
        return data != null ? data.size() : 0;
    }

    /**
     * Returns null when the list is null or empty. Otherwise it casts the element at the position,
     * which must be in range for the list.
     */
    public ResourceItem getResourceItem(int position) {
        if (data != null && data.size() > 0) {
            return (ResourceItem) data.get(position);
        }
        return null;
    }

    /**
     * Must stay at least one more than the largest value getItemViewType can return, or the list
     * cannot sort rows into recycling pools.
     */
    @Override
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    /**
     * Holds the inflated placeholder row; it adds no fields, and updateViewData has no branch for
     * it.
     */
    private class EmptyHolder extends ListViewHolder {

        public EmptyHolder(View view) {
            super(view);
        }
    }

    /**
     * Hides the user info of the comment-and-like bar and registers the like box, avatar, user
     * name, image and comment count as click targets. The same pattern is followed by the other
     * model-based holders.
     */
    private class FilmCardHolder extends ListViewHolder {
        public ModelFilmCard model;

        public FilmCardHolder(View view) {
            super(view);
            model = (ModelFilmCard) view;
            model.getModelCommentAndLike().setUserInfoVisible(false);
            bindClickListener(model.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(model.getModelUserItem().avatarView);
            bindClickListener(model.getModelUserItem().userNameView);
            bindClickListener(model.imageItem);
            bindClickListener(model.getModelCommentAndLike().getmCommentCntTv());
        }
    }
    /**
     * Also hides the related-film item when the view is created. The content text, the content
     * view, the answer text and the related-film container are all added as click targets.
     */
    private class AnswerHolder extends ListViewHolder {
        public ModelAnswerOfQuestion model;
        public AnswerHolder(View view) {
            super(view);
            model = (ModelAnswerOfQuestion) view;
            model.getModelCommentAndLike().setUserInfoVisible(false);
            model.getRelatedFilmItem().setVisibility(View.GONE);
            bindClickListener(model.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(model.getModelUserItem().avatarView);
            bindClickListener(model.getModelUserItem().userNameView);
            bindClickListener(model.w011View.contentTv);

            bindClickListener(model.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(model.w011View);
            bindClickListener(model.answerText);
            bindClickListener(model.relatedFilmContainer);
        }
    }
    /**
     * Makes both count labels, the related film, its save box and the question text clickable,
     * along with the shared like, comment and user views.
     */
    private class QuestionHolder extends ListViewHolder {
        public ModelPublishQuestion model;
        public QuestionHolder(View view) {
            super(view);
            model = (ModelPublishQuestion) view;
            model.getModelCommentAndLike().setUserInfoVisible(false);
            bindClickListener(model.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(model.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(model.getModelUserItem().avatarView);
            bindClickListener(model.getModelUserItem().userNameView);
            bindClickListener(model.answerView.answerCountView);
            bindClickListener(model.answerView.askCountView);

            bindClickListener(model.getRelatedFilmItem().getSaveCb());
            bindClickListener(model.getRelatedFilmItem());
            bindClickListener(model.questionView);
        }
    }
    /**
     * The related-film item is hidden once here, and no bind branch for short videos shows it
     * again.
     */
    private class ShortVideoHolder extends ListViewHolder {
        public ModelShortVideo model;
        public ShortVideoHolder(View view) {
            super(view);
            model = (ModelShortVideo) view;
            model.getRelatedFilmItem().setVisibility(View.GONE);
            model.getModelCommentAndLike().setUserInfoVisible(false);
            bindClickListener(model.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(model.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(model.getModelUserItem().avatarView);
            bindClickListener(model.getModelUserItem().userNameView);
            bindClickListener(model.contentContainer);
        }
    }
    /**
     * Registers the related-film item and its save box as click targets. Their visibility is set
     * on each bind from the comment's userWorks list.
     */
    private class ShortCommentHolder extends ListViewHolder {
        public ModelShortComment model;
        public ShortCommentHolder(View view) {
            super(view);
            model = (ModelShortComment) view;
            model.getModelCommentAndLike().setUserInfoVisible(false);
            bindClickListener(model.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(model.getModelUserItem().avatarView);
            bindClickListener(model.getModelUserItem().userNameView);

            bindClickListener(model.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(model.getRelatedFilmItem().getSaveCb());
            bindClickListener(model.getRelatedFilmItem());
            bindClickListener(model.contentContainer);
        }
    }

    /**
     * The article's related-film item is hidden at creation, and the article bind branch never
     * changes it.
     */
    private class ArticleHolder extends ListViewHolder {
        public ModelArticle model;
        public ArticleHolder(View view) {
            super(view);
            model = (ModelArticle) view;
            model.getRelatedFilmItem().setVisibility(View.GONE);
            model.getModelCommentAndLike().setUserInfoVisible(false);
            bindClickListener(model.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(model.getModelUserItem().avatarView);
            bindClickListener(model.getModelUserItem().userNameView);
            bindClickListener(model.contentContainer);
            bindClickListener(model.getModelCommentAndLike().getmCommentCntTv());
        }
    }


    private class FilmHolder extends ListViewHolder {
        ImageView cover;
        CheckBox saveCb;
        TextView nameView;
        TextView scoreView;
        TextView viewAllView;
        LinearLayout commentContainer;
        RelativeLayout infoContainer;
        View dashLine;

        LinearLayout commentItem1, commentItem2, commentItem3;
        ImageView avatar1, avatar2, avatar3;

        FilmHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ylimmf_flim_cover);
            saveCb = itemView.findViewById(R.id.ylimmf_save);
            nameView = itemView.findViewById(R.id.ylimmf_flim_name);
            scoreView = itemView.findViewById(R.id.ylimmf_tv_score);
            viewAllView = itemView.findViewById(R.id.ylimmf_view_all_comment);
            commentContainer = itemView.findViewById(R.id.ylimmf_comment_container);
            infoContainer = itemView.findViewById(R.id.flim_info_container);
            dashLine = itemView.findViewById(R.id.ylimmf_dash_line);

            commentItem1 = itemView.findViewById(R.id.ylimmf_comment_item1);
            commentItem2 = itemView.findViewById(R.id.ylimmf_comment_item2);
            commentItem3 = itemView.findViewById(R.id.ylimmf_comment_item3);
            avatar1 = commentItem1.findViewById(R.id.ylifc_user_avatar);
            avatar2 = commentItem2.findViewById(R.id.ylifc_user_avatar);
            avatar3 = commentItem3.findViewById(R.id.ylifc_user_avatar);
            avatar1.setTag(0);
            avatar2.setTag(1);
            avatar3.setTag(2);
            bindClickListener(itemView);
            bindClickListener(commentContainer);
            bindClickListener(infoContainer);
            bindClickListener(saveCb);
            bindClickListener(avatar1);
            bindClickListener(avatar2);
            bindClickListener(avatar3);

        }
    }

    public class TopicCommentHolder extends ListViewHolder {

        TextView userNameView;
        TextView actionView;
        TextView contentView;
        TextView topicNameView;
        ImageView avatarView;
        CheckBox likeCheckBox;
        TextView commentCountView;
        TextView timeView;
        LinearLayout commentArea;
        LinearLayout relateFilmLayout;

        ImageView filmCoverView;
        TextView filmNameView;
        TextView filmScoreView;
        CheckBox saveCheckBox;
        RelativeLayout filmInfoContainer;

        public TopicCommentHolder(View itemView) {
            super(itemView);
            userNameView = itemView.findViewById(R.id.ylisc_user_name);
            actionView = itemView.findViewById(R.id.ylisc_user_action);
            contentView = itemView.findViewById(R.id.ylisc_comment_content);
            topicNameView = itemView.findViewById(R.id.ylisc_topic_name);
            avatarView = itemView.findViewById(R.id.ylisc_user_avatar);
            likeCheckBox = itemView.findViewById(R.id.ylisc_ck_like);
            commentCountView = itemView.findViewById(R.id.ylisc_tv_comment_count);
            timeView = itemView.findViewById(R.id.ylisc_time);
            commentArea = itemView.findViewById(R.id.ylisc_comment_area);
            relateFilmLayout = itemView.findViewById(R.id.ylisc_relate_film);

            filmCoverView = relateFilmLayout.findViewById(R.id.yirf_flim_cover);
            filmNameView = relateFilmLayout.findViewById(R.id.yirf_flim_name);
            filmScoreView = relateFilmLayout.findViewById(R.id.yirf_tv_score);
            saveCheckBox = relateFilmLayout.findViewById(R.id.yirf_save);
            filmInfoContainer = relateFilmLayout.findViewById(R.id.flim_info_container);

            userNameView.setMaxWidth(DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 144));

            bindClickListener(avatarView);
            bindClickListener(saveCheckBox);
            bindClickListener(likeCheckBox);
            bindClickListener(filmInfoContainer);
            bindClickListener(commentArea);
            bindClickListener(topicNameView);
            bindClickListener(commentCountView);
        }
    }

    private void setLinkText(TextView tv, Spanned content, int enterTopicBtnNameColor) {
        tv.setText(content);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        UiHelper.setLinkColor(enterTopicBtnNameColor, tv);
    }
    private Spanned buildSuperLink(String text, String replyid, String topicId){
        StringBuffer desc = new StringBuffer("<a href=\"lapian://topic/detail?topic_id=");
        desc.append(topicId);
        desc.append("\">");
        desc.append(text);
        desc.append("</a>");
        desc.append(" ");
        return Html.fromHtml(desc.toString());
    }
    private void setNameAndComment(TextView tv, String nickname, String comment) {
        SpannableString spannableString = new SpannableString(nickname+comment);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.transparent)), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextApp0)), nickname.length(), (nickname + comment).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * Checks the box only when isSet is a non-null true. A liked item with a count of zero or
     * below gets the text "1", so a checked box never reads 0 or a negative number. For example,
     * isSet true with likeCnt 0 gives checked and "1", while isSet null with likeCnt 5 gives
     * unchecked and leaves the text as it was. The box is re-enabled in both cases.
     */
    private void bindLikeState(CheckBox likeCntCb, Boolean isSet, int likeCnt) {
        if (isSet != null && isSet) {
            likeCntCb.setChecked(true);
            if(likeCnt<=0){
                likeCntCb.setText("1");
            }
        } else {
            likeCntCb.setChecked(false);
        }
        likeCntCb.setEnabled(true);
    }
}
