/*
 * Runs a screen for building or editing a titled, introduced list of up to ten films, each with
 * its own recommendation text. A paged view shows a head page for the title and introduction, then
 * one page per film, with a row of indicator dots beneath it. Films come back from a picker screen
 * through onActivityResult, or, in edit mode, from two chained engine requests whose replies
 * arrive as events. Two parallel lists, filmDatas and cardRecommendDatas, hold the films in page
 * order, and every add, move and delete updates both at the same index. validateCard re-derives
 * the confirm button state after each change, and saving sends one packet whose reply either opens
 * the new card or closes the screen.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.filmcard.FilmCardDetail;
import com.welnolio.unitevideo.Data.filmcard.RecommendInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmCardCreateAdapter;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H012;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H013;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Q.Model_Q010;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Q.Model_Q011;
import com.welnolio.unitevideo.UI.Views.Widget.CustomPageView;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.util.CardDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the add-model icon and the two hint close icons. It
 * is also the event listener for engine replies, and it is set as the CardDataHelper data
 * callback.
 */
public class FilmCardCreateActivity extends BaseCustomToolBarActivity implements View.OnClickListener,
        EventListener,CardDataHelper.DataCallback{
    private static final String TAG = "FilmCardCreateActivity";

    /**
     * Each id stays -1 until its request is sent and is then replaced by
     * engineManager.nextBusiId(). EventNotify compares it with params.busiId so that replies to
     * other requests are ignored.
     */
    private int addBusiId = -1;
    private int editBusiId = -1;
    private int detailBusiId = -1;
    private int filmsBusiId = -1;

    /**
     * Upper bound on films per card, checked before opening a picker and shown as the denominator
     * of the count label; handleFilmsLoaded also trims loaded lists to ten.
     */
    private final int maxFilmCount = 10;
    private ScrollView scrollView;
    private RecyclerView listView;
    private FilmCardCreateAdapter listAdapter;
    private TextView countLabel;
    private EditText titleEdit;
    private EditText inroduceEdit;
    private LinearLayout filmAddlayout;
    private Model_H012 titleModel;
    private Model_H013 introduceModel;
    private View remaindLayout;
    private View addRemindLayout;
    private Model_Q011 remindModel;
    private TextView remindLabel;
    private Model_Q010 filmAddModel;

    private ImageView errorView;

    /**
     * Title and introduction as last bound from the head page or loaded detail; they are never
     * null because bindHeadData maps null to an empty string.
     */
    private String cardTitle = "";
    private String cardIntroduce = "";
    private FilmCardDetail filmCardDetail;
    /**
     * -1 means create mode; any other value comes from the "flid" extra and switches the screen to
     * edit mode.
     */
    private int filmCardId = -1;
    /**
     * Parallel to filmDatas: entry i holds the film id, recommendation and thumbnail of filmDatas
     * entry i, and the film shown on page i + 1 because page 0 is the head page.
     */
    private List<RecommendInfo> cardRecommendDatas = new ArrayList<RecommendInfo>();
    private List<FilmInfo> filmDatas = new ArrayList<FilmInfo>();

    private CardDataHelper cardDataHelper;

    private CustomPageView pageView;
    private LinearLayout indicatorLayout;
    private View addButton;
    /**
     * Index of the page last reported by onScrollStateChanged, with 0 for the head page; it
     * decides where a newly picked film is inserted.
     */
    private int currentPage;
    /**
     * Set by any edit, move, add or delete; in edit mode an unchanged card closes without the
     * discard prompt.
     */
    private boolean hasChanges;

    private DisplayImageOptions imageOptions;
    private FilmCardCreateEditDialogFragment editDialog;
    private CustomPageView.PageAdapter pageCallback;
    protected ConfigManager config;
    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * One-time hint flags read from config in initListener; each is cleared in memory and in
     * config the first time its hint is shown.
     */
    private boolean showNewRemind;
    private boolean showAddRemind;

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int MAX_FILM_LIST_SIZE = 100;
    public static final int MAX_TITLE_LENGTH = 50;
    /**
     * Only used as the denominator of the recommendation counter label, for example "12/50".
     */
    public static final int MAX_TEXT_LENGTH = 50;

    @Override
    protected void initData() {
        // The three managers are looked up from the application's plugin registry by key and are
        // used for the rest of the activity's life.
        eventManager = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
        config = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");

        // These eight event ids must match the set unregistered in releaseResources, or the
        // activity would keep receiving events after release.
        eventManager.registerEvent(1312, this);
        eventManager.registerEvent(1313, this);
        eventManager.registerEvent(1314, this);
        eventManager.registerEvent(1315, this);

        eventManager.registerEvent(182, this);
        eventManager.registerEvent(183, this);
        eventManager.registerEvent(166, this);
        eventManager.registerEvent(167, this);

        Intent intent = getIntent();
        // Card id to edit, or -1 when the extra is absent, which selects create mode.
        filmCardId = intent.getIntExtra("flid",-1);
        // Image options shared by every film page: the same placeholder is shown while loading,
        // for an empty URL and on failure, and images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void releaseResources() {
        // Mirrors the registrations in initData one for one.
        eventManager.unregisterEvent(1312, this);
        eventManager.unregisterEvent(1313, this);
        eventManager.unregisterEvent(1314, this);
        eventManager.unregisterEvent(1315, this);

        eventManager.unregisterEvent(182, this);
        eventManager.unregisterEvent(183, this);
        eventManager.unregisterEvent(166, this);
        eventManager.unregisterEvent(167, this);
    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_filmcard_create,null);
    }


    @Override
    protected void initView() {
        super.initView();
        closeButton.setImageResource(R.drawable.ae_b);
        closeButton.setPadding(DensityUtils.dpToPx(this,16),0,0,0);
        setConfirmButtonVisible(true);
        setConfirmButtonText(getResources().getString(R.string.yf_article_details_comment_publish));
        // Starts disabled; validateCard enables it once the card has a title and introduction or
        // at least one film.
        confirmButton.setEnabled(false);

        countLabel = (TextView)findViewById(R.id.activiy_title_recommend);
        // Edit mode has to start before the page view is built, because initPageView only creates
        // empty pages when filmCardId is -1.
        if(filmCardId != -1)
        {
            initEditMode();
        }
        titleModel = (Model_H012) findView( R.id.edit_filmcard_title);
        addButton = findView(R.id.imv_add);
        titleEdit = titleModel.getTxt_h012();
        introduceModel = (Model_H013) findView( R.id.edit_filmcard_introduce);
        inroduceEdit = introduceModel.getTxt_h013();
        remindModel = (Model_Q011) findView( R.id.model_q011);
        remindLabel = remindModel.getLbl_q011();
        filmAddlayout = (LinearLayout)findView( R.id.layout_add_film);
        remaindLayout = findView(R.id.layout_card_remind);
        addRemindLayout = findView(R.id.layout_card_remind_1);
        filmAddModel = (Model_Q010)findView( R.id.model_q010);
        scrollView = (ScrollView)findView(R.id.scrollow);
        listView =(RecyclerView)findView(R.id.rec_list);

        initPageView();
    }

    /**
     * Wires the paged view: the head page callbacks keep cardTitle and cardIntroduce in step with
     * the head page, the page adapter binds film pages and handles deletion and recommendation
     * editing, and the move listener keeps both lists in page order.
     */
    private void initPageView(){
        indicatorLayout = (LinearLayout)findView(R.id.layout_bottom_item);
        pageView = (CustomPageView) findView(R.id.page_view);
        pageView.setHeadView( R.layout.headview_filmcard_create, new CustomPageView.HeadViewCallback() {
            @Override
            public void onHeadViewReady(View headView) {
            }

            @Override
            public void onHeadAreaClick(int currentChildCount) {
                // Mode 0 opens the dialog for the head page. The entity carries the current title
                // and introduction plus the child count passed in by the page view.
                FilmCardCreateEditDialogFragment dialog= new FilmCardCreateEditDialogFragment(0);
                dialog.setEditFinishListener(new FilmCardCreateEditDialogFragment.OnEditFinishListener() {
                    @Override
                    public void onEditFinish(Object data) {
                        // A null result means the dialog produced nothing, so hasChanges stays as
                        // it was.
                        if (data != null){
                            hasChanges = true;
                            pageView.setHeadData(data);
                            validateCard(false);
                        }
                    }
                });
                FilmCardCreateEditDialogFragment.FilmCardEditEntity entity = dialog.new FilmCardEditEntity();
                entity.title = cardTitle;
                entity.introduce = cardIntroduce;
                entity.mode = currentChildCount;
                dialog.setData(entity);
                dialog.show(getSupportFragmentManager(),"dialog");
            }

            @Override
            public void bindHeadData(View view, Object item) {
                // Copies the head data back into the card fields, turning a null title or
                // introduction into an empty string, then refreshes the confirm button.
                FilmCardCreateEditDialogFragment.FilmCardEditEntity homeEntity = (FilmCardCreateEditDialogFragment.FilmCardEditEntity)item;
                cardTitle = homeEntity.title == null ? "":homeEntity.title;
                ((TextView)view.findViewById(R.id.edit_filmcard_title)).setText(cardTitle);
                cardIntroduce = homeEntity.introduce == null ? "" : homeEntity.introduce;
                ((TextView)view.findViewById(R.id.edit_filmcard_introduce)).setText(cardIntroduce);
                validateCard(false);
            }
        });
        pageCallback = new CustomPageView.PageAdapter() {
            @Override
            public void onPageAttached(View pageView) {
                // Each attached film page gets its own delete button; nothing is removed until the
                // prompt is confirmed, which calls deleteCurrentCard.
                pageView.findViewById(R.id.btn_del_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PromptDialog promptDialog = new PromptDialog(FilmCardCreateActivity.this,R.layout.yf_dialog_offline_del_film_for_filmcard);
                        promptDialog.setPromptText(R.string.yf_filmcard_edit_remind8);
                        promptDialog.setOkText(R.string.yf_common_del);
                        promptDialog.setCallback(new PromptDialog.Callback2() {
                            @Override
                            public void onConfirm() {
                                deleteCurrentCard();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        promptDialog.show();
                    }
                });
            }

            @Override
            public void onBlankClick() {
                // Mode 1 opens the dialog for a film page. It is kept in editDialog so that
                // onActivityResult can pass it a newly picked film.
                editDialog = new FilmCardCreateEditDialogFragment(1);
                editDialog.setEditFinishListener(new FilmCardCreateEditDialogFragment.OnEditFinishListener() {
                    @Override
                    public void onEditFinish(Object data) {
                        if (data != null){
                            hasChanges = true;
                            validateCard(false);
                            pageView.updateItem(data);
                        }
                    }
                });
                // Looks up both lists with the page view's position and copies the stored
                // recommendation onto the FilmInfo before the dialog reads it.
                FilmInfo info = filmDatas.get(pageView.getmPosition());
                RecommendInfo recommendInfo = cardRecommendDatas.get(pageView.getmPosition());
                info.recommend = recommendInfo.getRecommend();
                editDialog.setData(info);

                editDialog.show(getSupportFragmentManager(),"dialog");
            }

            @Override
            public void bindPage(View view, Object data,int position) {
                // Non-FilmInfo data leaves the page unbound.
                if (data != null && data instanceof FilmInfo){
                    FilmInfo info = (FilmInfo)data;
                    ImageLoader.getInstance().displayImage(info.thumb_url_vertical,
                            (ImageView)view.findViewById(R.id.imv_filmcard_film), imageOptions);
                    TextView nameLabel = (TextView)view.findViewById(R.id.lbl_filmcard_film_1);
                    TextView ratingLabel = (TextView)view.findViewById(R.id.lbl_filmcard_film_2);
                    TextView youfenLabel = (TextView)view.findViewById(R.id.lbl_filmcard_film_3);
                    TextView ratingImdb = (TextView)view.findViewById(R.id.lbl_filmcard_film_4);
                    TextView youfenImdb = (TextView)view.findViewById(R.id.lbl_filmcard_film_5);
                    TextView editText =  (TextView)view.findViewById(R.id.edit_filmcard_film_introduce);
                    nameLabel.setText(info.name);
                    if (info.pingfen > 0){
                        // Rounds to one decimal place; for example 7.86 becomes Math.round(78.6) =
                        // 79, then 79 / 10 = 7.9. A zero or negative rating hides both the value
                        // and its label.
                        float value= (Math.round(info.pingfen*10.0)) / (float)10;
                        ratingLabel.setText(""+value);
                        ratingLabel.setVisibility(View.VISIBLE);
                        youfenLabel.setVisibility(View.VISIBLE);
                    }else {
                        ratingLabel.setVisibility(View.GONE);
                        youfenLabel.setVisibility(View.GONE);
                    }
                    if (info.imdb_rating > 0){
                        float value= (Math.round(info.imdb_rating*10.0)) / (float)10;
                        ratingImdb.setText(""+value);
                        ratingImdb.setVisibility(View.VISIBLE);
                        youfenImdb.setVisibility(View.VISIBLE);
                    }else {
                        ratingImdb.setVisibility(View.GONE);
                        youfenImdb.setVisibility(View.GONE);
                    }
                    // The recommendation shown on a page is written back into cardRecommendDatas
                    // at the same position, so validation sees what the page displays.
                    cardRecommendDatas.get(position).setRecommend(info.recommend);
                    editText.setText(info.recommend);
                }
            }

            @Override
            public void onScrollStateChanged(int position) {
                // The indicator only moves if the position has a dot and the page has actually
                // changed; currentPage is updated last so updateIndicator can still switch off the
                // old dot.
                if (position  < indicatorLayout.getChildCount()&& position != currentPage){
                    updateIndicator(position);
                }
                // Reaching page 2 shows the one-time hint, and any other page hides it if it is
                // visible.
                if (position == 2){
                    showNewRemindHint();
                }else {
                    if (remaindLayout.getVisibility() == View.VISIBLE){
                        remaindLayout.setVisibility(View.GONE);
                    }
                }
                currentPage = position;
            }
        };
        // In edit mode the pages are created later by handleFilmsLoaded through setData.
        if (filmCardId == -1){
            pageView.initPageViews(R.layout.item_filmcard_create,pageCallback);
        }
        pageView.setmPageChangeListener(new CustomPageView.PageChangeListener() {
            @Override
            public void onPageMoved(int from, int to) {
                // remove(from) followed by add(to) keeps both lists in page order; for example,
                // moving from 0 to 2 in [a, b, c] gives [b, c] and then [b, c, a].
                cardRecommendDatas.add(to,cardRecommendDatas.remove(from));
                filmDatas.add(to,filmDatas.remove(from));
                hasChanges = true;
                validateCard(false);
            }
        });
        findViewById(R.id.imv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the page view's floating state is shown, taps on add, close, confirm and
                // the indicators are ignored.
                if (pageView.isFloatShown())return;
                addRemindLayout.setVisibility(View.GONE);
                // The limit counts cardRecommendDatas, which holds the same number of entries as
                // filmDatas.
                if (cardRecommendDatas.size() >= maxFilmCount){
                    UiHelper.showToastRes(FilmCardCreateActivity.this,R.string.yf_filmcard_add_film_remind4);
                    return;
                }

                //跳转到搜索页面
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.SearchResultActivity");
                // Request code 0x64 is shared with the add-model icon in onClick, so both pickers
                // return through the same branch of onActivityResult.
                Router.getInstance().startActivityForResult(FilmCardCreateActivity.this, intent, 0x64);
            }
        });
        //添加起始点指示器
        addIndicator(true);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Both hint flags default to true, so each hint appears until it has been shown once and
        // the flag stored back as false.
        showNewRemind = config.getBoolean("show_remind_forfilmcard_new",true);
        showAddRemind = config.getBoolean("show_remind_forfilmcard_add",true);
        titleEdit.setHint("片单标题");
        inroduceEdit.setHint("片单介绍");

        filmAddModel.getImg_q010().setOnClickListener(this);
        findView( R.id.imv_filmcard_film_remind_del).setOnClickListener(this);
        findView( R.id.imv_filmcard_film_remind_del_1).setOnClickListener(this);
        updateCountText(0);
        // Creates the helper and registers this activity as its data callback.
        cardDataHelper = new CardDataHelper(this);
        cardDataHelper.setDataCallback(this);
        initAdapter();
        // Shown at most once in total, because showAddRemindHint stores the flag as false in
        // config.
        showAddRemindHint();
    }

    @Override
    public void onKeyboardChanged(boolean visible,int h){
        if (visible){
            remindModel.setVisibility(View.VISIBLE);
        }else {
            remindModel.setVisibility(View.GONE);
        }
    }

    /**
     * 添加到显示
     * @param data 添加得到的数据
     */
    private void addFilmToPage(final FilmInfo data) {
        // The dot is appended at the end of the indicator row whatever position the film was
        // inserted at.
        addIndicator(false);
        pageView.addItem(data);
        if (data != null){
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    pageView.updateItem(data);
                    super.handleMessage(msg);
                }
            }.sendMessageDelayed(Message.obtain(),300);   //300毫秒后进行实体类的替换
        }
        validateCard(false);
        //刷新按钮的状态
        showAddHint();
    }

    /**
     * Builds one indicator dot; isHome picks the head-page image that starts switched on, and any
     * other dot starts off.
     */
    private void addIndicator(boolean isHome){
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParam.gravity = Gravity.CENTER_VERTICAL;

        ImageView image = new ImageView(this);
        image.setPadding(DensityUtils.dpToPx(this,6), 0, DensityUtils.dpToPx(this,6), 0);
        if (isHome){
            image.setImageResource(R.drawable.indicator_home_on);
        }else {
            image.setImageResource(R.drawable.indicator_off);
        }
        // The index is looked up when the indicator is tapped, so the n-th indicator always jumps
        // to page n.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageView.isFloatShown())return;

                pageView.setmPosition(indicatorLayout.indexOfChild(v));
            }
        });
        indicatorLayout.addView(image, layoutParam);
    }

    /**
     * Switches off the dot for currentPage, using the home-off image for page 0, then switches on
     * the dot at position. The caller must make sure position is a valid child index.
     */
    private void updateIndicator(int position){
        if (currentPage < indicatorLayout.getChildCount()){
            if (currentPage == 0){
                ((ImageView)(indicatorLayout.getChildAt(currentPage))).setImageResource(R.drawable.indicator_home_off);
            }else {
                ((ImageView)(indicatorLayout.getChildAt(currentPage))).setImageResource(R.drawable.indicator_off);
            }
        }
        if (position == 0){
            ((ImageView)(indicatorLayout.getChildAt(position))).setImageResource(R.drawable.indicator_home_on);
        }else {
            ((ImageView)(indicatorLayout.getChildAt(position))).setImageResource(R.drawable.indicator_on);
        }
    }

    /**
     * Page 0 is the head page and can't be deleted; film page n maps to list index n - 1. For
     * example, deleting on page 3 removes list entry 2 and dot 3, then lights dot 2.
     */
    private void deleteCurrentCard(){
        int currentIndex = pageView.getPageIn();
        if (currentIndex >= 1){
            cardRecommendDatas.remove(currentIndex - 1);
            filmDatas.remove(currentIndex - 1);
            hasChanges = true;
            pageView.removeCurrentItem();
            if (currentIndex < indicatorLayout.getChildCount()){
                indicatorLayout.removeView(indicatorLayout.getChildAt(currentIndex));
                updateIndicator(currentIndex - 1);
            }
            showAddHint();
            validateCard(false);
        }
    }

    /**
     * Sets up the RecyclerView that lists films under the form. Scrolling and focus are turned off
     * so that the surrounding ScrollView handles scrolling.
     */
    private void initAdapter(){
        listView.setNestedScrollingEnabled(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new FilmCardCreateAdapter(this);
        listView.setAdapter(listAdapter);
        listAdapter.setCardEditListener(new FilmCardCreateAdapter.CardEditListener() {
            @Override
            public void onItemTextBeforeChange(CharSequence s, int start, int count, int after) {
                //推荐理由计数
                remindModel.setVisibility(View.VISIBLE);
                // Shows the counter before each change, so the number reflects the text before the
                // edit; onItemTextChanged then writes the new length.
                remindLabel.setText(s.length()+"/"+MAX_TEXT_LENGTH);
            }

            @Override
            public void onItemTextChanged(String s, int pos) {
                // The adapter's position indexes filmDatas and cardRecommendDatas directly,
                // because this list has no head row.
                filmDatas.get(pos).recommend = s;

                cardRecommendDatas.get(pos).setRecommend(s);
                validateCard(false);

                remindLabel.setText(s.length() + "/" + MAX_TEXT_LENGTH);
            }

            @Override
            public void onItemFocusChanged(View v,boolean hasFocus) {
                if (hasFocus){
                    remindLabel.setText(((EditText)v).getText().toString().length() + "/" + MAX_TEXT_LENGTH);
                }
            }
        });
        listAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                switch (view.getId()){
                    case R.id.img_u020_2:
                        // Finds the tapped film's position in the adapter and removes that index
                        // from both lists. The adapter is then given filmDatas again and told to
                        // redraw.
                        int pos = listAdapter.getPosition(data);
                        filmDatas.remove(pos);
                        cardRecommendDatas.remove(pos);
                        listAdapter.setData2(filmDatas);
                        listAdapter.notifyDataSetChanged();
                        if( listAdapter.getItemCount() == 0){
                            filmAddlayout.setVisibility(View.GONE);
                        }
                        updateCountText(cardRecommendDatas.size());
                        validateCard(false);

                        // Removing a film brings the count below the limit, so the add model is
                        // shown again.
                        if(cardRecommendDatas.size()< maxFilmCount){
                            filmAddModel.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the error image until the film list arrives, then starts the detail request; a
     * successful detail reply goes on to request the films.
     */
    private void initEditMode(){
        setTitleText(getResources().getString(R.string.yf_filmcard_edit));
        errorView = (ImageView)findViewById(R.id.img_error);
        errorView.setVisibility(View.VISIBLE);
        requestCardDetail();
    }

    /**
     * For example, a count of 3 shows the minimum-count text, four spaces, then "3/10" and the
     * unit character.
     */
    private void updateCountText(int count){
        countLabel.setText(
                getResources().getString(R.string.yf_filmcard_add_film_min) + "    "
                + count + "/" + maxFilmCount + "部");
    }

    /**
     * Builds one packet of type 811 with the card fields, then adds a films array of id and
     * recommendation pairs in page order. films_id is -1 for a new card, and the reply is matched
     * through addBusiId in EventNotify.
     */
    private void sendSaveRequest(String title,String introduce,String picUrl,List<RecommendInfo> films,int films_id,int status){
        try {
            addBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(addBusiId, 811);
            jsStart[1].put("name",title);
            jsStart[1].put("desc",introduce);
            jsStart[1].put("surface",picUrl);
            jsStart[1].put("film_list_id", films_id);
            jsStart[1].put("status",status);

            JSONArray jsonArray = new JSONArray();
            for (RecommendInfo info:films){
                JSONObject object = new JSONObject();
                object.put("film_id",info.getFilmId());
                object.put("film_recommend",info.getRecommend());
                jsonArray.put(object);
            }
            jsStart[1].put("films",jsonArray);
            // Only the outer packet is sent; the fields are written into jsStart[1] before this
            // line.
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detail request for filmCardId; the reply comes back through EventNotify with event 182 and
     * detailBusiId.
     */
    private void requestCardDetail(){
        try {
            detailBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(detailBusiId,201);
            jsonBusi[1].put("get_film_card_id",filmCardId);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the first page of 13 films; handleFilmsLoaded keeps at most the first ten.
     */
    private void requestCardFilms(){
        try {
            filmsBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(filmsBusiId,73);
            jsonBusi[1].put("film_card_id",filmCardId);
            jsonBusi[1].put("page",1);
            jsonBusi[1].put("page_size",13);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With needShowToast false, every check runs, the confirm button is refreshed and the method
     * returns whether the card can be saved. With needShowToast true, the first failure jumps to
     * the page concerned, shows a toast and returns false. Those early returns on title or
     * introduction skip the button update.
     */
    private boolean validateCard(boolean needShowToast){
        boolean validate = true;
        if (StringUtils.isEmpty(cardTitle)){
            if (needShowToast){
                pageView.setmPosition(0);
                UiHelper.showToastRes(FilmCardCreateActivity.this,R.string.yf_filmcard_add_film_remind2);
                return false;
            }
            validate = false;
        }
        if (StringUtils.isEmpty(cardIntroduce)){
            if (needShowToast){
                pageView.setmPosition(0);
                UiHelper.showToastRes(FilmCardCreateActivity.this,R.string.yf_filmcard_add_film_remind3);
                return false;
            }
            validate = false;
        }
        // The button depends on the title and introduction together or on at least one film. For
        // example, a title with no introduction and no films leaves it disabled, while one film
        // enables it even with an empty title.
        if ((!StringUtils.isEmpty(cardTitle) && !StringUtils.isEmpty(cardIntroduce)) || cardRecommendDatas.size() > 0){
            confirmButton.setEnabled(true);
        }else {
            confirmButton.setEnabled(false);
        }

        // Saving needs at least three films, although the button can be enabled with fewer.
        if (cardRecommendDatas.size() < 3){
            if (needShowToast) {
                UiHelper.showToastRes(FilmCardCreateActivity.this, R.string.yf_filmcard_add_film_min);
                return false;
            }
            validate = false;
        }

        int index = findFirstEmptyRecommend();

        if (index != -1){
            if (needShowToast){
                UiHelper.showToastRes(FilmCardCreateActivity.this,R.string.yf_filmcard_add_film_remind1);
                // Recommendation index i is shown on page i + 1 because page 0 is the head page.
                pageView.setmPosition(index+1);
                return false;
            }
            validate = false;
        }

        return validate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            // Opens a picker screen, passing search type 31113 as an extra.
            case R.id.img_q010:
                if(cardRecommendDatas.size() >= maxFilmCount) {
                    UiHelper.showToastRes(this, R.string.yf_filmcard_add_film_remind4);
                    return;
                }
                Intent intent = new Intent("com.welnolio.unitevideo.ui.articleedit_articlerelateactivity");
                intent.putExtra("relate_film_search_type", 31113);
                Router.getInstance().startActivityForResult(FilmCardCreateActivity.this, intent, 0x64);
                break;
            case R.id.imv_filmcard_film_remind_del:
                remaindLayout.setVisibility(View.GONE);
                break;
            case R.id.imv_filmcard_film_remind_del_1:
                addRemindLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Both pickers return results here with request code 0x64; only the first film in the
        // returned list is used.
        if (resultCode == RESULT_OK && requestCode == 0x64){
            ArrayList<FilmInfo> relateFilmInfos = data.getParcelableArrayListExtra("film_ids_list");
            FilmInfo info = relateFilmInfos.get(0);
            if (info != null){
                // A film whose fid is already on the card is rejected with a toast and nothing is
                // added.
                for (RecommendInfo entry : cardRecommendDatas){
                    if (info.fid == entry.getFilmId()){
                        UiHelper.showToastRes(FilmCardCreateActivity.this,R.string.yf_filmcard_edit_remind2);
                        return;
                    }
                }

                info.recommend = "";
                RecommendInfo filmCardAddinfo = new RecommendInfo();
                filmCardAddinfo.setFilmId(info.fid);
                filmCardAddinfo.setRecommend("");
                filmCardAddinfo.setUrl(info.thumb_url_vertical);
                // Chooses where to insert from the page being viewed. Pages 0 and 1 insert at
                // index 0 and 1; on the last film page the film is appended, and otherwise it goes
                // in at index currentPage, just after the viewed film. For example, with 3 films,
                // page 3 appends, while page 2 inserts at index 2.
                if (currentPage == 0){
                    filmDatas.add(0,info);
                    cardRecommendDatas.add(0,filmCardAddinfo);
                }else if (currentPage == 1){
                    filmDatas.add(1,info);
                    cardRecommendDatas.add(1,filmCardAddinfo);
                }else if ( (currentPage - 1) == (filmDatas.size() - 1) ){
                    filmDatas.add(info);
                    cardRecommendDatas.add(filmCardAddinfo);
                }else {
                    filmDatas.add(currentPage,info);
                    cardRecommendDatas.add(currentPage,filmCardAddinfo);
                }

                // Passes the new film to the film-page dialog when it exists and isShowing()
                // returns false.
                if (editDialog != null && !editDialog.isShowing()){
                    editDialog.onFilmInfoSelected(info);
                }
                hasChanges = true;
                addFilmToPage(info);
                validateCard(false);
            }
        }
    }

    @Override
    protected void onCloseClicked() {
        if (pageView.isFloatShown())return;
        // An empty card closes at once, and so does an unchanged card in edit mode; anything else
        // asks before discarding.
        if (cardRecommendDatas.size() == 0
         && StringUtils.isEmpty(cardTitle) && StringUtils.isEmpty(cardIntroduce)){
            finish();
        }else {
            if (filmCardId != -1 && !hasChanges){
                finish();
                return;
            }
            final PromptDialog promptDialog = new PromptDialog(FilmCardCreateActivity.this,
                    R.layout.yf_dialog_offline_del_film_for_filmcard);
            promptDialog.setPromptText(R.string.quit_without_save);
            promptDialog.setButtonTexts(null,getResources().getString(R.string.yes),getResources().getString(R.string.no));
            promptDialog.setCallback(new PromptDialog.Callback2() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
            promptDialog.show();
        }
    }

    @Override
    protected void onConfirmClicked() {
        if (pageView.isFloatShown())return;
        if(validateCard(true)){
            // validateCard(true) only passes with at least three films, so filmDatas.get(0)
            // exists; the first film's horizontal thumbnail is sent as the card's cover. The last
            // argument always sends status 0.
            sendSaveRequest(cardTitle,cardIntroduce,filmDatas.get(0).thumb_url_horizontal,
                    cardRecommendDatas,filmCardId,0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same discard prompt as the close button.
        onCloseClicked();
    }

    /**
     * Returns the list index of the first film whose recommendation is empty, or -1 when all have
     * text or there are no films.
     */
    private int findFirstEmptyRecommend(){
        int index = 0;
        for (RecommendInfo info : cardRecommendDatas){
            if (StringUtils.isEmpty(info.getRecommend())){
                return index;
            }
            index ++;
        }
        return -1;
    }

    @Override
    public void EventNotify(int eventId, EventParams params) {
        // Each event counts only when its busi id matches the request this activity sent. For a
        // new card, params.obj is read as the created card's id and passed to the details screen
        // before this one finishes.
        if (eventId == 1312 && addBusiId == params.busiId){
            UiHelper.showToastRes(FilmCardCreateActivity.this,R.string.yf_filmcard_add_film_ok);
            if (filmCardId == -1){
                //跳转到片单详情
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                intent.putExtra("flid",(int)params.obj);
                intent.putExtra("is_new_create",true);
                Router.getInstance().startIntercepted(this, intent);
                finish();
            }else {
                finish();
            }
        }else if (eventId == 1313 && addBusiId == params.busiId){
            UiHelper.showErrorCode(FilmCardCreateActivity.this,params.arg1);
        }else if (eventId == 1314 && editBusiId == params.busiId){

        }else if (eventId == 1315 && editBusiId == params.busiId){
            UiHelper.showErrorCode(FilmCardCreateActivity.this,params.arg1);
        }else if (eventId == 182 && params.busiId == detailBusiId){
            handleDetailLoaded(params);
        }else if (eventId == 183 && params.busiId == detailBusiId){

        }else if (eventId == 166 && params.busiId == filmsBusiId){
            handleFilmsLoaded(params);
        }else if (eventId == 167 && params.busiId == filmsBusiId){

        }
    }

    /**
     * The film request is only sent after a non-null detail arrives, so films are never loaded
     * without their card. The title and introduction are copied only when the head view already
     * exists.
     */
    private void handleDetailLoaded(EventParams params){
        filmCardDetail = (FilmCardDetail)params.obj;
        if (filmCardDetail != null){
            requestCardFilms();
            View headview = pageView.getmHeadView();
            if (headview != null){
                ((TextView)headview.findViewById(R.id.edit_filmcard_title)).setText(filmCardDetail.name);
                ((TextView)headview.findViewById(R.id.edit_filmcard_introduce)).setText(filmCardDetail.desc);
                cardTitle = filmCardDetail.name;
                cardIntroduce = filmCardDetail.desc;
            }
        }
    }

    /**
     * Replaces filmDatas with the loaded list. Each loaded film then gets a RecommendInfo entry
     * and one more dot, so the lists and the indicator row stay the same length.
     */
    private void handleFilmsLoaded(EventParams params){
        filmDatas = (List<FilmInfo>) params.obj;
        if (filmDatas != null){
            if (filmDatas.size() > 10){
                // subList returns a view of the first ten films rather than a new list.
                filmDatas = filmDatas.subList(0,10);
            }
            errorView.setVisibility(View.GONE);
            for (FilmInfo data : filmDatas) {
                RecommendInfo filmCardAddinfo = new RecommendInfo();
                filmCardAddinfo.setFilmId(data.fid);
                filmCardAddinfo.setRecommend(data.recommend);
                filmCardAddinfo.setUrl(data.thumb_url_vertical);

                cardRecommendDatas.add(filmCardAddinfo);
                addIndicator(false);
            }
            pageView.setData(filmDatas,R.layout.item_filmcard_create,pageCallback);
            // The button starts disabled after loading, so a change is needed before saving.
            confirmButton.setEnabled(false);
            showAddHint();
        }
    }

    private void showAddHint(){
        // This only shows the add button when the film count is not exactly 10. It never hides the
        // button. The count label follows the films added, loaded or deleted.
        if (filmDatas.size() != 10){
            addButton.setVisibility(View.VISIBLE);
        }
        updateCountText(cardRecommendDatas.size());
    }

    /**
     * Called when page 2 is reached; the hint is shown once, and the stored flag stops it from
     * appearing again the next time initListener reads it.
     */
    private void showNewRemindHint(){
        if (showNewRemind){
            showNewRemind = false;
            remaindLayout.setVisibility(View.VISIBLE);
            config.putBoolean("show_remind_forfilmcard_new",false);
        }
    }

    /**
     * Called once from initListener; after it shows the hint, the stored flag stays false, so the
     * hint doesn't appear again.
     */
    private void showAddRemindHint(){
        if (showAddRemind){
            showAddRemind = false;
            addRemindLayout.setVisibility(View.VISIBLE);
            config.putBoolean("show_remind_forfilmcard_add",false);
        }
    }

    protected void onReload() {
    }

}
