/*
 * Binds chase-film sections, each a ChaseFilmModelInfo whose modelType picks the model view when
 * the holder is created. Binding branches on the model's class, passes the section's title, items
 * and sometimes count, and attaches listeners that turn taps into intents dispatched through
 * Router. Play sections are also bound to the injected VideoPlayerPresenter, recorded by position
 * in playModels, and set the playing flag. The presenter is read only at bind time, so a play row
 * bound before setVideoPresenter gets no player until it is bound again.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.ResourceRecord;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.credit.ChaseFilmModelInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Holder.MolderHodler;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ChaseFilmCard;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ChaseFilm_Play;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ChaseFilm_Video;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Chase_Person;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ML.Model_ML001;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ML.Model_ML021;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Surprised;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChaseFilmModelAdapter extends BaseRecyclerViewAdapter<ChaseFilmModelInfo> {
    /**
     * Keyed by the position getPosition reports for the section's data; rebinding at the same
     * position overwrites the entry, this class never removes entries, and getPlayModels returns
     * this same map.
     */
    private Map<Integer, Model_ChaseFilm_Play> playModels = new HashMap<>();
    private PicClickListener picClickListener;
    private VideoPlayerPresenter videoPresenter;
    /**
     * Becomes true once any play section is bound; nothing in this class sets it back to false.
     */
    public boolean playing;

    public ChaseFilmModelAdapter(Context c) {
        super(c);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, final ChaseFilmModelInfo chaseFilmModelInfo) {
        if (chaseFilmModelInfo == null || holder == null || !(holder instanceof MolderHodler)) {
            return;
        }
        MolderHodler molderHodle = (MolderHodler) holder;
        // Position of this data object as reported by the base adapter; only the play branch uses
        // it, as the playModels key.
        int position = getPosition(chaseFilmModelInfo);
        if (molderHodle.getModel() instanceof Model_ChaseFilm_Play) {
            playing = true;
            // Without a presenter the player binding is skipped, yet the model is still stored
            // below, so playModels can hold models with no player attached.
            if (videoPresenter != null) {
                Model_ChaseFilm_Play model = (Model_ChaseFilm_Play) molderHodle.getModel();
                model.bindPlayInfo(chaseFilmModelInfo,videoPresenter);
                // The wrapper is registered only after bindPlayInfo has given the model its data
                // and presenter.
                videoPresenter.addAttachedWrapper(model.videoWrapper);
            }
            playModels.put(position, (Model_ChaseFilm_Play) molderHodle.getModel());
        } else if (molderHodle.getModel() instanceof Model_Surprised) {
            Model_Surprised model_surprised = (Model_Surprised) molderHodle.getModel();
            model_surprised.setSurprisedData(chaseFilmModelInfo.title, chaseFilmModelInfo.surpriseInfo, chaseFilmModelInfo.items, new Model_Surprised.SurprisedActionListener() {
                @Override
                public void onMoreClick() {

                }

                @Override
                public void onItemClick(View view, BaseData data, int position, BaseViewHolder viewHolder) {

                    // Only film items react; each opens its own url as a view intent, and other
                    // item types are ignored.
                    if (data instanceof FilmInfo) {
                        FilmInfo info = (FilmInfo) data;
                        Intent intent=new Intent();
                        Uri uri= Uri.parse(info.url);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        Router.getInstance().startIntercepted(context,intent);
                    }

                }
            });
        } else if (molderHodle.getModel() instanceof Model_ChaseFilm_Video) {
            Model_ChaseFilm_Video model_chaseFilm_video = (Model_ChaseFilm_Video) molderHodle.getModel();
            model_chaseFilm_video.bindClips(chaseFilmModelInfo.title, chaseFilmModelInfo.items, chaseFilmModelInfo.count, new Model_ChaseFilm_Video.BottomClickListener() {
                @Override
                public void onMoreClick() {
                    // Opens the clip list by action string, with the section's sid and title as
                    // extras.
                    Intent intent=new Intent("com.welnolio.unitevideo.ui.activities.chaseFilm.clipsNewsActivity");
                    intent.putExtra("sid",chaseFilmModelInfo.sid);
                    intent.putExtra("title",chaseFilmModelInfo.title);
                    Router.getInstance().startIntercepted(context,intent);
                }

                @Override
                public void onItemClick(View view, BaseData data, int position, BaseViewHolder viewHolder) {
                    // Clips open by their own url as a view intent; other item types are ignored.
                    if (data instanceof PublishFileEx) {
                        PublishFileEx publishFileEx = (PublishFileEx) data;
                        Intent intent=new Intent();
                        Uri uri= Uri.parse(publishFileEx.url);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        Router.getInstance().startIntercepted(context,intent);
                    }
                }
            });
        } else if (molderHodle.getModel() instanceof Model_ML001) {
            Model_ML001 model_ml001 = (Model_ML001) molderHodle.getModel();
            model_ml001.bindItems(chaseFilmModelInfo.title, chaseFilmModelInfo.items, new Model_ML001.BottomClickListener() {
                @Override
                public void onMoreClick() {
                    Intent intent=new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.RelateInfomationActivity");
                    intent.putExtra("sid",chaseFilmModelInfo.sid);
                    intent.putExtra("title",chaseFilmModelInfo.title);
                    Router.getInstance().startIntercepted(context,intent);
                }

                @Override
                public void onItemClick(View view, BaseData data, BaseViewHolder viewHolder) {
                    ResourceRecord resourceRecord = (ResourceRecord) data;
                    // Records with no resource are ignored. The record type picks the target: 1
                    // opens article details with the article id as faid, 4 opens film-card details
                    // with the list id as flid, and 5 builds a wemedia video URI from the record's
                    // resource id. Any other type does nothing, and the resource must be the class
                    // its type's branch casts to.
                    if (data instanceof ResourceRecord && resourceRecord.getResInfo() == null) {
                        return;
                    }
                    switch (resourceRecord.getType()) {
                        case 1:
                            ArticleInfo mArticleInfo = (ArticleInfo) resourceRecord.getResInfo();
                            Intent intent=new Intent("com.welnolio.unitevideo.ui.article.details");
                            intent.putExtra("faid",mArticleInfo.id);
                            Router.getInstance().startIntercepted(context,intent);
                            break;
                        case 4:
                            RecommendFilmList recommendFilmList = (RecommendFilmList) resourceRecord.getResInfo();
                            Intent intent1=new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                            intent1.putExtra("flid",recommendFilmList.id);
                            Router.getInstance().startIntercepted(context,intent1);
                            break;
                        case 5:
                            String uriStr="naifei://wemedia_video/detail?wid="+resourceRecord.getResId();
                            Intent intent2=new Intent();
                            intent2.setAction(Intent.ACTION_VIEW);
                            Uri uri=Uri.parse(uriStr);
                            intent2.setData(uri);
                            Router.getInstance().startIntercepted(context,intent2);
                            break;
                    }
                }
            });
        } else if (molderHodle.getModel() instanceof Model_ML021) {
            Model_ML021 model_ml021 = (Model_ML021) molderHodle.getModel();
            model_ml021.bindItems(chaseFilmModelInfo.title, chaseFilmModelInfo.items, chaseFilmModelInfo.count, new Model_ML021.BottomClickListener() {
                @Override
                public void onMoreClick() {
                    // Besides sid and title, the section's picture total goes in film_pic_count.
                    Intent intent=new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerPic");
                    intent.putExtra("sid",chaseFilmModelInfo.sid);
                    intent.putExtra("title",chaseFilmModelInfo.title);
                    intent.putExtra("film_pic_count",chaseFilmModelInfo.count);
                    Router.getInstance().startIntercepted(context,intent);
                }

                @Override
                public void onItemClick(View view, BaseData data, int position, BaseViewHolder viewHolder) {
                    // Only taps on the view with id item are forwarded, along with the section's
                    // sid, items and count and the tapped position. With no listener set, the tap
                    // is dropped.
                    switch (view.getId()) {
                        case R.id.item:
                            if (picClickListener != null) {
                                picClickListener.onPicClick(chaseFilmModelInfo.sid, chaseFilmModelInfo.items, chaseFilmModelInfo.count, position);
                            }
                            break;
                    }
                }

            });
        } else if (molderHodle.getModel() instanceof Model_ChaseFilmCard) {
            Model_ChaseFilmCard model_chaseFilmCard = (Model_ChaseFilmCard) molderHodle.getModel();
            model_chaseFilmCard.bindList(chaseFilmModelInfo.title, chaseFilmModelInfo.items, new Model_ChaseFilmCard.BottomClickListener() {
                @Override
                public void onMoreClick() {
                    Intent intent=new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmCardListActivity");
                    intent.putExtra("sid",chaseFilmModelInfo.sid);
                    intent.putExtra("title",chaseFilmModelInfo.title);
                    Router.getInstance().startIntercepted(context,intent);
                }

                @Override
                public void onItemClick(View view, BaseData data, BaseViewHolder viewHolder) {
                    // Film-card taps open the same details screen as ML001 type 4, keyed by the
                    // list's id as flid.
                    if (data instanceof RecommendFilmList) {
                        RecommendFilmList recommendFilmList = (RecommendFilmList) data;
                        Intent intent=new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                        intent.putExtra("flid",recommendFilmList.id);
                        Router.getInstance().startIntercepted(context,intent);
                    }
                }
            });
        } else if (molderHodle.getModel() instanceof Model_Chase_Person) {
            Model_Chase_Person model_chase_person = (Model_Chase_Person) molderHodle.getModel();
            model_chase_person.setChaseData(chaseFilmModelInfo.title, chaseFilmModelInfo.items, new Model_Chase_Person.ChasePersonActionListener() {
                @Override
                public void onMoreClick() {

                }

                @Override
                public void onItemClick(View view, BaseData data) {

                }

                @Override
                public void onItemAction(View view, BaseData data) {

                }
            });
        } else {
            // A holder with no recognised model, such as the blank view built for an unknown type,
            // falls back to the generic bindData.
            molderHodle.bindData(chaseFilmModelInfo);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Example: modelType 7, or any value other than 1 to 6 and 8, matches no case, leaves
        // baseModel null and yields a blank View holder.
        BaseModel baseModel = null;
        switch (viewType) {
            case 1:
                baseModel = new Model_ChaseFilm_Play(context);
                break;
            case 2:
                baseModel = new Model_Surprised(context);
                break;
            case 3:
                baseModel = new Model_ChaseFilm_Video(context);
                break;
            case 4:
                baseModel = new Model_ML001(context);
                break;
            case 5:
                baseModel = new Model_ML021(context);
                break;
            case 6:
                baseModel = new Model_ChaseFilmCard(context);
                break;
            case 8:
                baseModel = new Model_Chase_Person(context);
                break;
        }
        MolderHodler holder = null;
        if (baseModel != null) {
            // The model serves as both the holder's item view and its stored model, and the model
            // view itself gets a click listener before its descendants are bound below.
            holder = new MolderHodler(baseModel);
            holder.setModel(baseModel);
            holder.bindClickListener(baseModel);
        } else {
            holder = new MolderHodler(new View(context));

        }
        bindChildViews(holder);
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        int p = position;
        // The header occupies the first adapter position
        if (headerView != null) {
            p = position - 1;
        }
        // The section's own modelType is the view type, so it must be a value createItemViewHolder
        // recognises to get a real card.
        return getItem(p).modelType;
    }

    private void bindChildViews(MolderHodler holder) {
        // The model is walked once here at creation, so rebinding does not add listeners again.
        List<View> allList = collectChildViews(holder.getModel());
        for (View child : allList) {
            holder.bindClickListener(child);
        }
    }

    // Collects all descendant views; the listed layouts are collected but not descended into
    private List<View> collectChildViews(View v) {
        // The stop list is rebuilt per call. Listed layouts are returned, but their children are
        // not, and each view comes before its own descendants.
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.layout_b008_1);
        ids.add(R.id.layout_b008_2);
        ids.add(R.id.layout_b008_3);
        ids.add(R.id.layout_b013_1);
        ids.add(R.id.layout_b013_2);
        ids.add(R.id.layout_f007_1);
        ids.add(R.id.img_f001);
        List<View> allchildren = new ArrayList<View>();
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                if (!ids.contains(viewchild.getId())) {
                    allchildren.addAll(collectChildViews(viewchild));
                }
            }
        }
        return allchildren;
    }

    /**
     * The listener is read when an ML021 picture is tapped, not at bind time, so setting it later
     * still affects rows already bound.
     */
    public void setPicClickListener(PicClickListener mPicClickListener) {
        this.picClickListener = mPicClickListener;

    }

    /**
     * Read only while binding play sections; rows bound earlier keep their previous player state.
     */
    public void setVideoPresenter(VideoPlayerPresenter mVideoPresenter) {
        this.videoPresenter = mVideoPresenter;
    }

    public Map<Integer, Model_ChaseFilm_Play> getPlayModels() {
        return playModels;
    }

    public interface PicClickListener {
        /**
         * Receives the section's sid, its full item list, its count and the tapped item's position
         * within the nested list.
         */
        void onPicClick(int sid, List<BaseData> posters, int situationCount, int position);
    }

    /**
     * Reports the same value as the public playing field.
     */
    public boolean isPlaying() {
        return playing;
    }
}
