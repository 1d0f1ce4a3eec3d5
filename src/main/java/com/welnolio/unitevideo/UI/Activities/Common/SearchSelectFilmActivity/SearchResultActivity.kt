/*
 * Lets the user pick films to relate, either one film that is returned at once or several up to a
 * limit, from a list of recent history plus favorites or from name search results, and returns
 * them as FilmInfo parcelables under "film_ids_list". On start it requests the watch history
 * through the engine, and the history reply, success or failure, triggers the favorites request;
 * both fill mDataList behind the upper list. A separate search screen returns a name that starts
 * paged search requests, whose replies fill mListSearchFilmsResult and empty the upper list.
 * Replies arrive as events registered in initData and matched by busi id, and multi-mode picks
 * collect in mListFilmSelect until the confirm area is tapped.
 */
package com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welnolio.unitevideo.App.FilmtalentApplication
import com.welnolio.unitevideo.App.Router.Router
import com.welnolio.unitevideo.App.constants.BusiProtocol
import com.welnolio.unitevideo.Data.resstate.LinkInfo as FavoriteInfo
import com.welnolio.unitevideo.Data.resstate.RecentPlayList as HistoryResultInfo
import com.welnolio.unitevideo.Data.Film.FilmInfo
import com.welnolio.unitevideo.Data.Video.SimpleImage
import com.welnolio.unitevideo.Engine.core.EngineApi as IEngine
import com.welnolio.unitevideo.Event.EventParams
import com.welnolio.unitevideo.Event.EventApi as IEvent
import com.welnolio.unitevideo.Event.EventListener as IEventListener
import com.welnolio.unitevideo.R
import com.welnolio.unitevideo.UI.Utils.ListFooterView as LoadingMoreMgr
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil
import com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.FilmItem as FilmData
import com.welnolio.unitevideo.util.CollectionUtils
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter
import org.json.JSONException

/**
 * Listens for clicks on the exit, confirm and search areas, and implements IEventListener so the
 * engine's replies reach EventNotify.
 */
class SearchResultActivity: BaseActivity(), View.OnClickListener, IEventListener{

    private lateinit var mLoadingViewEmpty:TextView
    private lateinit var mContentAdapter:FilmAdapter
    private lateinit var mAdapterSearchFilmPrecise:FilmAdapter
    private lateinit var mEngine: IEngine
    private lateinit var mEvent: IEvent
    private lateinit var mLoadingMoreMgr: LoadingMoreMgr
    private lateinit var mTipsSelectedNum:TextView
    private lateinit var mListSearchResult:RecyclerView
    private lateinit var mCertainBtn:TextView
    private lateinit var mLabelSearchHint:TextView
    /**
     * Derived from maxNum in initData: more than one allowed film means checkbox-style selection,
     * otherwise the first tap returns the film.
     */
    private var isMultiMode = false
    /**
     * Each busi id stays -1 until its request is sent, then holds the id of the newest request of
     * that kind so EventNotify can ignore older replies.
     */
    private var mBusiGetFavListId = -1
    private var mBusiIdGetWatchHistoryList = -1
    private var mBusiSreachFilm = -1
    /**
     * Rows of the upper list: header rows with rowType 1 followed by film rows from history and
     * favorites.
     */
    private val mDataList = ArrayList<FilmData>()
    private lateinit var mEmptyImage: ImageView
    private lateinit var mEmptyText1: TextView
    private lateinit var mEmptyText2: TextView
    /**
     * Request code that lets onActivityResult recognise the reply from the search screen.
     */
    private val REQUEST_CODE_SEARCH = 999
    /**
     * One-based page of the current search; reset to 1 for a new name and raised when the last
     * search row becomes visible.
     */
    private var mPage = 1
    /**
     * Total limit, counting both the films already related and the new picks.
     */
    private var maxNum = 1

    /**
     * Name used for search requests; its initial value is not empty, so the emptiness checks
     * before searching pass even before the user has searched.
     */
    private var mCurSearchFilmName = "搜索影片"
    /**
     * Ids of films already related, passed in as strings and compared with id.toString(); tapping
     * them does nothing, and they count toward maxNum.
     */
    private var mRelatedFilms = ArrayList<String>()
    /**
     * New picks keyed by film id; mutableMapOf keeps insertion order, so results come back in the
     * order the films were picked.
     */
    private val mListFilmSelect:MutableMap<Int, FilmData> = mutableMapOf()
    /**
     * Search results across pages; later pages are appended, and page 1 replaces the list.
     */
    private val mListSearchFilmsResult = ArrayList<FilmData>()
    override fun initData() {
        // With no extra the limit defaults to 1, which puts the screen in single mode.
        maxNum = intent.getIntExtra("max_relate_film_num", 1)
        isMultiMode = maxNum > 1
        val selectFilms =intent.getStringArrayListExtra("now_relate_film_num")
        // The extra may be absent, so it is only copied after the emptiness check.
        if(!CollectionUtils.isEmpty(selectFilms)){
            mRelatedFilms.addAll(selectFilms)
        }
        // One adapter backs the history/favorites list and the other the search results; both get
        // the same related ids and mode.
        mContentAdapter = FilmAdapter(this)
        mAdapterSearchFilmPrecise = FilmAdapter(this)
        mAdapterSearchFilmPrecise!!.setData2(mListSearchFilmsResult)
        mContentAdapter.setSelectedIds(mRelatedFilms)
        mAdapterSearchFilmPrecise.setSelectedIds(mRelatedFilms)
        mContentAdapter.setMultiMode(isMultiMode)
        mAdapterSearchFilmPrecise.setMultiMode(isMultiMode)
        // The engine sends requests and the event manager delivers their replies; both are looked
        // up by name and cast.
        mEngine = FilmtalentApplication.queryPlugin("ENGINE_MGR") as IEngine
        mEvent = FilmtalentApplication.queryPlugin("EVENT_MGR") as IEvent
        // 历史列表、收藏列表、搜索结果的成功/失败事件
        mEvent.registerEvent(1414, this)
        mEvent.registerEvent(1415, this)
        mEvent.registerEvent(264, this)
        mEvent.registerEvent(265, this)
        mEvent.registerEvent(160, this)
        mEvent.registerEvent(161, this)
    }

    fun addOverallView() {
    }

    /**
     * Reads isMultiMode and the adapters, so initData must have run first; it also creates
     * mLoadingMoreMgr, which initListener needs.
     */
    override fun initView() {
        setContentView(R.layout.activity_search_result)
        mEmptyImage = findViewById(R.id.standard_custom_image) as ImageView
        mEmptyText1 = findViewById(R.id.standard_custom_text) as TextView
        mEmptyText2 = findViewById(R.id.standard_custom_text_below) as TextView
        mCertainBtn = findViewById(R.id.tv_certain) as TextView
        mLabelSearchHint = findViewById(R.id.tv_search_hint) as TextView
        mLoadingViewEmpty = findViewById(R.id.loading_empty) as TextView
        mTipsSelectedNum = findViewById(R.id.tv_mult_select_tip) as TextView
        // The pick counter and confirm button only make sense in multi mode; single mode returns
        // as soon as a film is tapped.
        mTipsSelectedNum?.visibility = if(isMultiMode) View.VISIBLE else View.GONE
        mCertainBtn?.visibility = if(isMultiMode) View.VISIBLE else View.GONE

        val rv = findViewById(R.id.rv) as RecyclerView
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mContentAdapter

        mListSearchResult = findViewById(R.id.rv_film_result) as RecyclerView
        mListSearchResult.adapter = mAdapterSearchFilmPrecise
        mListSearchResult.layoutManager = LinearLayoutManager(this)
        // The footer manager wraps the search adapter; the search handlers switch its show type.
        mLoadingMoreMgr = LoadingMoreMgr(this, mAdapterSearchFilmPrecise)
        val string = getString(R.string.yf_selected_relate_film_num_tip)
        // The tip shows existing plus new picks; for example, 2 related films and no new picks
        // show 2.
        var strFinal = String.format(string, getSelectedFilmsNum())
        mTipsSelectedNum.text = strFinal
    }

    override fun initListener() {
        findViewById<View>(R.id.exit).setOnClickListener(this)
        findViewById<View>(R.id.click_area_certain).setOnClickListener(this)
        findViewById<View>(R.id.area_search).setOnClickListener(this)
        // Retries with mPage as it stands; the last-item listener raises mPage before requesting,
        // so a failed later page is asked for again rather than skipped.
        mLoadingMoreMgr.setRetryListener(object: LoadingMoreMgr.OnRetryListener{
            override fun onRetry() {
                if(!TextUtils.isEmpty(mCurSearchFilmName)){
                    startSearchBusiFilm(mCurSearchFilmName, mPage)
                }
            }
        })

        // Paging runs as the last search row becomes visible; the page number rises before the
        // request, and replies for the new page are appended by handleSearchFilmPrecise.
        mAdapterSearchFilmPrecise!!.setOnLastItemVisibleListener {
            ++mPage
            if(!TextUtils.isEmpty(mCurSearchFilmName)){
                startSearchBusiFilm(mCurSearchFilmName, mPage)
            }
        }
        mContentAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<FilmData> {
            override fun onItemClick(view: View, data: FilmData, viewHolder: BaseRecyclerViewAdapter.BaseViewHolder) {
                // Films already related can be neither toggled nor returned.
                if (mRelatedFilms.contains(data.id.toString())) {
                    return
                }
                if (isMultiMode) {
                    // The limit is checked only when turning a pick on, so unchecking still works
                    // when the limit has been reached.
                    if (!data.checked && checkMaxNumRelateFilms()) {
                        var strMaxNumRel = getString(R.string.yf_article_max_relate_films)
                        val string = String.format(strMaxNumRel, maxNum)
                        ToastUtil.show(this@SearchResultActivity, string)
                        return
                    }
                    // After toggling, the map is brought in line: an unchecked film is removed and
                    // a newly checked one is added, so its size equals the number of new picks.
                    data.checked = !data.checked
                    if(mListFilmSelect.containsKey(data.id) && !data.checked){
                        mListFilmSelect.remove(data.id)
                    }else if(!mListFilmSelect.containsKey(data.id) && data.checked){
                        mListFilmSelect[data.id] = data
                    }
                    // The same film can appear in both history and favorites, so every row with
                    // this id gets the same checked state.
                    for(item in mDataList){
                        if(item.id == data.id){
                            item.checked = data.checked
                        }
                    }
                    mContentAdapter.notifyDataSetChanged()
                    val string = getString(R.string.yf_selected_relate_film_num_tip)
                    var strFinal = String.format(string, getSelectedFilmsNum())
                    mTipsSelectedNum.text = strFinal
                    updateStautsCertain()
                } else {
                    //单选模式下，重新处理一下数据，返回前端进行预览使用
                    var mResultFilmList = ArrayList<FilmInfo>()
                    // Maps the row back to FilmInfo by reversing the search mapping: coverUrl
                    // becomes img_3_4, altTitle img_1_1 and subtitle img_16_9.
                    var mItem = FilmInfo()
                    mItem.fid = data!!.id
                    val simpleImage = SimpleImage()
                    simpleImage.img_3_4 = data.coverUrl
                    simpleImage.img_1_1 = data.altTitle
                    simpleImage.img_16_9 = data.subtitle
                    mItem.simpleImage = simpleImage
                    mItem.pubdate = data.year
                    // Splitting only non-empty strings keeps empty names out; for example, "A/B"
                    // becomes [A, B], while "" leaves the FilmInfo default in place.
                    if(data.actors.length > 0){
                        mItem.actor = data.actors.split("/")
                    }
                    if(data.directors.length > 0){
                        mItem.director = data.directors.split("/")
                    }
                    mItem.thumb_url_horizontal = data.subtitle
                    mItem.thumb_url_vertical = data.coverUrl
                    mItem.name = data.title
                    mItem.pingfen = data.rating
                    mItem.imdb_rating = data.doubanScore
                    mItem.short_title = data.genre
                    mResultFilmList.add(mItem)

                    var mResultIntent = Intent()
                    // Single mode returns a list of one under the same key that the confirm path
                    // uses.
                    mResultIntent.putParcelableArrayListExtra("film_ids_list", mResultFilmList)
                    setResult(RESULT_OK, mResultIntent)
                    finish()
                }
            }
        })
        mAdapterSearchFilmPrecise!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<FilmData> {
            override fun onItemClick(view: View, data: FilmData, viewHolder: BaseRecyclerViewAdapter.BaseViewHolder) {
                // Same rules as the upper list: related films are ignored and the limit applies
                // only when checking.
                if (mRelatedFilms.contains(data.id.toString())) {
                    return
                }
                if (isMultiMode) {

                    if (!data.checked && checkMaxNumRelateFilms()) {
                        var strMaxNumRel = getString(R.string.yf_article_max_relate_films)
                        val string = String.format(strMaxNumRel, maxNum)
                        ToastUtil.show(this@SearchResultActivity, string)
                        return
                    }
                    data.checked = !data.checked
                    // Refreshes the tapped row by its bound position instead of redrawing the
                    // whole list.
                    mAdapterSearchFilmPrecise!!.notifyItemChanged(viewHolder.bindPosition)
                    mContentAdapter.notifyItemChanged(viewHolder.bindPosition)
                    if(mListFilmSelect.containsKey(data.id) && !data.checked){
                        mListFilmSelect.remove(data.id)
                    }else if(!mListFilmSelect.containsKey(data.id) && data.checked){
                        mListFilmSelect[data.id] = data
                    }
                    val string = getString(R.string.yf_selected_relate_film_num_tip)
                    var strFinal = String.format(string, getSelectedFilmsNum())
                    mTipsSelectedNum.text = strFinal
                    updateStautsCertain()
                } else {
                    //单选模式下，重新处理一下数据，返回前端进行预览使用
                    var mResultFilmList = ArrayList<FilmInfo>()
                    var mItem = FilmInfo()
                    mItem.fid = data!!.id
                    val simpleImage = SimpleImage()
                    simpleImage.img_3_4 = data.coverUrl
                    simpleImage.img_1_1 = data.altTitle
                    simpleImage.img_16_9 = data.subtitle
                    mItem.simpleImage = simpleImage
                    mItem.pubdate = data.year
                    if(data.actors.length > 0){
                        mItem.actor = data.actors.split("/")
                    }
                    if(data.directors.length > 0){
                        mItem.director = data.directors.split("/")
                    }
                    mItem.thumb_url_horizontal = data.subtitle
                    mItem.thumb_url_vertical = data.coverUrl
                    mItem.name = data.title
                    mItem.pingfen = data.rating
                    mItem.imdb_rating = data.doubanScore
                    mItem.short_title = data.genre
                    mResultFilmList.add(mItem)

                    var mResultIntent = Intent()
                    mResultIntent.putParcelableArrayListExtra("film_ids_list", mResultFilmList)
                    setResult(RESULT_OK, mResultIntent)
                    finish()

                }
            }
        })
        // Loading starts only after the listeners are in place, so the first replies find the
        // adapters wired up.
        startBusi()
    }

    private fun startBusi() {
        startBusiGetWatchHistoryList()
    }

    /**
     * Must remove exactly the six events registered in initData so this activity stops receiving
     * replies.
     */
    override fun releaseResources() {
        mEvent.unregisterEvent(1414, this)
        mEvent.unregisterEvent(1415, this)
        mEvent.unregisterEvent(264, this)
        mEvent.unregisterEvent(265, this)
        mEvent.unregisterEvent(160, this)
        mEvent.unregisterEvent(161, this)
    }

    /**
     * Each request stores a fresh id from mEngine.nextBusiId(), and an event is handled only when
     * its busiId matches the id stored for that kind of request, so replies to an earlier request
     * are dropped. Events 1414/1415 answer startBusiGetWatchHistoryList (id in mBusiGetFavListId),
     * 264/265 answer startGetFilmFavList (id in mBusiIdGetWatchHistoryList), and 160/161 answer
     * the search.
     */
    override fun EventNotify(eventId: Int, eventParams: EventParams?) {
        if (eventId == 1414 && eventParams != null
                && eventParams.busiId == mBusiGetFavListId) {
            handleGetHistoryOk(eventParams)
            // 显示获取完我的历史，就开始获取影片的收藏列表
            startGetFilmFavList(1)
        } else if (eventId == 1415 && eventParams != null
                && eventParams.busiId == mBusiGetFavListId) {
            // History failure still goes on to the favorites request, so the list can fill from
            // favorites alone.
            startGetFilmFavList(1)
        } else if (eventId == 264 && eventParams != null
                && eventParams.busiId == mBusiIdGetWatchHistoryList) {
            handleGetCollectOk(eventParams)
        } else if (eventId == 265 && eventParams != null
                && eventParams.busiId == mBusiIdGetWatchHistoryList) {
            handleGetCollectFail(eventParams)
        }  else if (eventId == 160 && eventParams != null
                && eventParams.busiId == mBusiSreachFilm) {
            handleSearchFilmPrecise(eventParams)
        }  else if (eventId == 161 && eventParams != null
                && eventParams.busiId == mBusiSreachFilm) {
            handleSearchFilmPreciseFail(eventParams)
        }
    }

    /**
     * A failed first page empties both lists and shows the empty view; a failed later page keeps
     * the loaded results and sets footer type 2, from which onRetry resends the page.
     */
    private fun handleSearchFilmPreciseFail(eventParams: EventParams) {
        if(mPage == 1) {
            mDataList.clear()
            mContentAdapter.setData2(mDataList)
            mContentAdapter.notifyDataSetChanged()
            mListSearchFilmsResult.clear()
            mAdapterSearchFilmPrecise!!.setData2(mListSearchFilmsResult)
            mAdapterSearchFilmPrecise!!.notifyDataSetChanged()
            showEmptyView()
        }else{
            mLoadingMoreMgr.setShowType(2)
        }
    }

    private fun handleSearchFilmPrecise(eventParams: EventParams) {
        // The reply carries the page as a list of FilmInfo; arg2 equal to 1 selects footer type 3,
        // and any other value type 1.
        var list = eventParams.obj as List<FilmInfo>
        if(eventParams.arg2 == 1){
            mLoadingMoreMgr.setShowType(3)
        }else{
            mLoadingMoreMgr.setShowType(1)
        }
        val mTempList = ArrayList<FilmInfo>()
        mTempList.addAll(list)
        // Any non-empty result page empties the history/favorites list, so only search results
        // stay on screen.
        if(mTempList.isNotEmpty()) {
            mLoadingViewEmpty.visibility = View.GONE
            mDataList.clear()
            mContentAdapter.setData2(mDataList)
            mContentAdapter.notifyDataSetChanged()
            if (mPage == 1) {
                mListSearchFilmsResult.clear()
            }
            // Result count before appending, used to notify only the new rows.
            var index = mListSearchFilmsResult.size
            mTempList.forEach {
                // Each item is converted on its own, so one that throws is skipped and the rest of
                // the page is still shown.
                try {
                    val item = FilmData()
                    item.id = it.fid
                    item.year = it.pubdate
                    item.coverUrl = it.simpleImage.img_3_4
                    item.subtitle = it.simpleImage.img_16_9
                    item.altTitle = it.simpleImage.img_1_1
                    // title and genre both come from short_title.
                    item.title = it.short_title
                    item.directors = it.director.joinToString("/")
                    item.actors = it.actor.joinToString("/")
                    item.rating = it.pingfen
                    item.genre = it.short_title
                    item.doubanScore = it.imdb_rating
                    mListSearchFilmsResult.add(item)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            mListSearchResult.visibility = View.VISIBLE
            mAdapterSearchFilmPrecise!!.setData2(mListSearchFilmsResult)
            // For example, with 20 rows already loaded and 10 converted, rows 20 to 29 are
            // notified as inserted; a first page, where index is 0, redraws the whole list.
            if(index == 0) {
                mAdapterSearchFilmPrecise!!.notifyDataSetChanged()
            }
            else{
                mAdapterSearchFilmPrecise!!.notifyItemRangeInserted(index, mListSearchFilmsResult.size - index)
            }
            hideEmptyView()
        }else{
            if(mPage == 1) {
                mDataList.clear()
                mContentAdapter.setData2(mDataList)
                mContentAdapter.notifyDataSetChanged()
                mListSearchFilmsResult.clear()
                mAdapterSearchFilmPrecise!!.setData2(mListSearchFilmsResult)
                mAdapterSearchFilmPrecise!!.notifyDataSetChanged()
                showEmptyView()
            }else{
                // An empty later page ends paging; the list is hidden if the adapter reports one
                // item or none.
                mListSearchResult.visibility = if(mAdapterSearchFilmPrecise!!.itemCount <= 1) View.GONE else View.VISIBLE
            }
        }
    }

    private fun handleGetCollectFail(eventParams: EventParams) {
        // The empty label shows only when history also left nothing in the upper list.
        mLoadingViewEmpty?.visibility = if(mDataList.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun handleGetCollectOk(eventParams: EventParams) {
        val mListCollect = eventParams.obj as ArrayList<FavoriteInfo>
        val mTemp = ArrayList<FilmData>()
        // The favorites header is added when the reply has any entries, even if none of them has
        // type 3.
        if(mListCollect != null && !mListCollect.isEmpty()) {
            val mTitle = FilmData()
            mTitle.rowType = 1
            mTitle.title = getString(R.string.search_films_my_collect)
            mTemp.add(mTitle)
        }
        mListCollect.forEach {
            // Only entries of type 3 are turned into rows, and their extra must be a FilmInfo.
            if (it.type == 3){
                val item = FilmData()
                val filminfo = it.extra as FilmInfo
                item.id = filminfo.fid
                item.title = filminfo.short_title
                item.coverUrl = filminfo.simpleImage.img_3_4
                item.altTitle = filminfo.simpleImage.img_1_1
                item.subtitle = filminfo.simpleImage.img_16_9
                item.actors = filminfo.actor.joinToString("/")
                item.directors = filminfo.director.joinToString("/")
                item.year = filminfo.pubdate
                item.rating = filminfo.pingfen
                item.doubanScore = filminfo.imdb_rating
                item.genre = filminfo.short_title
                mTemp.add(item)
            }
        }
        // Favorites go after the history rows; for example, a header plus 3 history films puts the
        // inserted range at index 4.
        var index = mDataList.size
        mDataList.addAll(mTemp)
        mContentAdapter.setData2(mDataList)
        mContentAdapter.notifyItemRangeInserted(index, mTemp.size)
        mLoadingViewEmpty?.visibility = if(mDataList.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun handleGetHistoryOk(eventParams: EventParams) {
        val mHistoryResultInfo = eventParams.obj as HistoryResultInfo
        val mListHistory = ArrayList<FilmData>()
        // History rows replace mDataList, so the history reply must come before favorites;
        // EventNotify ensures this by requesting favorites only after the history reply.
        if(!mHistoryResultInfo.films.isEmpty()) {
            val mTitle = FilmData()
            mTitle.rowType = 1
            mTitle.title = getString(R.string.search_films_latest)
            mListHistory.add(0, mTitle)
        }
        // At most the first three history entries are shown.
        mHistoryResultInfo.films?.take(3)?.forEach {
            val item = FilmData()
            item.id = it.resId
            // Fields from the history entry are stored in the row fields that the return path
            // reads back.
            item.coverUrl = it.name
            item.subtitle = it.cacheKey
            item.altTitle = it.url
            item.year = it.status
            item.title = it.title
            item.genre = it.title

            val actors = StringBuilder()
            // Joins with "/" and removes the trailing slash; for example, [a, b] becomes "a/b/"
            // and then "a/b".
            it.images.forEach {
                actors.append(it).append("/")
            }
            if(actors.isNotEmpty()){
                actors.deleteCharAt(actors.lastIndex)
            }
            item.actors = actors.toString()
            val directors = StringBuilder()
            it.tags.forEach {
                directors.append(it).append("/")
            }
            if(directors.isNotEmpty()){
                directors.deleteCharAt(directors.lastIndex)
            }
            item.directors = directors.toString()
            item.rating = it.progress
            item.doubanScore = it.totalProgress
            mListHistory.add(item)
        }
        mDataList.clear()
        mDataList.addAll(mListHistory)
        mContentAdapter.setData2(mDataList)
        mContentAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.exit -> {
                // Leaving by exit returns RESULT_CANCELED with an empty intent.
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            }
            R.id.click_area_certain ->{
                // Without new picks the confirm tap does nothing; films already related are never
                // part of the result.
                if (mListFilmSelect.isNotEmpty()){
                    var mResultFilmList = ArrayList<FilmInfo>()

                    // Builds one FilmInfo per pick, in the order the films were picked; a pick
                    // whose conversion throws is left out.
                    mListFilmSelect.forEach {entry ->
                        val filmid = entry.key
                        val value = entry.value
                        try{
                            val mItem = FilmInfo()
                            mItem.fid = value.id
                            // Only the 3:4 image is set on this path, while the single-mode path
                            // also fills img_1_1 and img_16_9.
                            val simpleImage = SimpleImage()
                            simpleImage.img_3_4 = value.coverUrl
                            mItem.simpleImage = simpleImage
                            mItem.pubdate = value.year
                            if(value.actors.length > 0){
                                mItem.actor = value.actors.split("/")
                            }
                            if(value.directors.length > 0){
                                mItem.director = value.directors.split("/")
                            }
                            mItem.thumb_url_horizontal = value.subtitle
                            mItem.thumb_url_vertical = value.coverUrl
                            mItem.pingfen = value.rating
                            mItem.imdb_rating = value.doubanScore
                            mItem.name = value.title
                            mItem.short_title = value.genre
                            mResultFilmList.add(mItem)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    var mResultIntent = Intent()
                    mResultIntent.putParcelableArrayListExtra("film_ids_list", mResultFilmList)
                    setResult(Activity.RESULT_OK, mResultIntent)
                    finish()
                }
            }
            R.id.area_search ->{
                // Opens the search screen by its action string; its result comes back in
                // onActivityResult under REQUEST_CODE_SEARCH.
                Router.getInstance().startActivityForResult(this, Intent("com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.SearchFilmsActivity"), REQUEST_CODE_SEARCH)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_CODE_SEARCH && resultCode == 1000){

        }
        // Result code 1001 brings the entered name as "pre_name".
        if(requestCode == REQUEST_CODE_SEARCH && resultCode == 1001){
            val pre_name = data?.getStringExtra("pre_name")
            // A missing name becomes empty, which skips the search but still clears the hint
            // label.
            mCurSearchFilmName = pre_name ?: ""
            if(!TextUtils.isEmpty(mCurSearchFilmName)){
                // A new name always starts again from page 1, which makes the reply handlers
                // replace the previous results.
                mPage = 1
                startSearchBusiFilm(mCurSearchFilmName, mPage)
            }
            mLabelSearchHint?.text = mCurSearchFilmName
        }
    }

    private fun startBusiGetWatchHistoryList() {
        try {
            // The new id is stored before the packet is built, so replies to any earlier history
            // request no longer match.
            mBusiGetFavListId = mEngine.nextBusiId()
            // Packet type 729 carries the history paging fields in element 1, and element 0 is
            // serialized and sent.
            val jsStart = BusiProtocol.newBusiPacket(mBusiGetFavListId, 729)
            jsStart[1].put("history_page", 1)
            jsStart[1].put("history_page_startindex", 0)
            mEngine.startBusi(jsStart[0].toString())
        } catch (e: JSONException) {
            // If building fails nothing is sent, and because favorites are requested only from
            // history replies, favorites are not loaded either.
            e.printStackTrace()
        }

    }
    //获取影片收藏列表
    private fun startGetFilmFavList(page: Int) {
        try {
            // The id is stored in mBusiIdGetWatchHistoryList, which EventNotify matches against
            // events 264 and 265.
            mBusiIdGetWatchHistoryList = mEngine.nextBusiId()
            val jsonBusi = BusiProtocol.newBusiPacket(mBusiIdGetWatchHistoryList, 113)
            // Type 3 matches the filter in handleGetCollectOk; only page 1 is requested, at most
            // 10 entries.
            jsonBusi[1].put("type", 3)
            jsonBusi[1].put("page", page)
            jsonBusi[1].put("page_size", 10)
            mEngine.startBusi(jsonBusi[0].toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun startSearchBusiFilm(key:String, page:Int) {
        try {
            // A fresh id per page or name means a late reply to an earlier search is dropped.
            mBusiSreachFilm = mEngine.nextBusiId()
            val jsonBusi = BusiProtocol.newBusiPacket(mBusiSreachFilm, 70)
            jsonBusi[1].put("name", key)
            jsonBusi[1].put("page", page)
            mEngine.startBusi(jsonBusi[0].toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun updateStautsCertain() {
        // The colour depends only on new picks: colorTextApp2 when there are none, colorTextApp4
        // otherwise.
        mCertainBtn.setTextColor(if(mListFilmSelect.isEmpty()) resources.getColor(R.color.colorTextApp2) else resources.getColor(R.color.colorTextApp4))
    }

    /**
     * True once the limit is reached; for example, with maxNum 5, 2 related films and 3 picks, 5
     * >= 5 blocks a sixth.
     */
    private val checkMaxNumRelateFilms: () -> Boolean = {
        (mRelatedFilms.size + mListFilmSelect.size) >= maxNum
    }

    /**
     * Count shown in the tip: related films plus new picks.
     */
    private val getSelectedFilmsNum: () -> Int = {
        (mRelatedFilms.size + mListFilmSelect.size)
    }


    /**
     * Hides the result list and loading label and shows the image and two texts used for an empty
     * result.
     */
    private fun showEmptyView() {
        mListSearchResult.visibility = View.GONE
        mLoadingViewEmpty.visibility = View.GONE
        mEmptyImage?.visibility = View.VISIBLE
        mEmptyText1?.visibility = View.VISIBLE
        mEmptyText2?.visibility = View.VISIBLE
    }

    /**
     * Leaves the result list's visibility to the caller, which sets it before calling.
     */
    private fun hideEmptyView() {
        mEmptyImage?.visibility = View.GONE
        mEmptyText1?.visibility = View.GONE
        mEmptyText2?.visibility = View.GONE
    }

}
