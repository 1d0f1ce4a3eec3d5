/*
 * Lets the user type a search term, shows suggested keywords for it and returns the chosen term to
 * the calling screen. Each non-blank text change calls startSearchKeyLinkBusi, which sends a
 * request through the engine under a fresh id kept in mBusiSearchKey. EventNotify applies a reply
 * to the adapter only when its busiId matches that id. Pressing Enter or tapping a suggestion
 * finishes with result 1001 and the term under "pre_name", while cancel finishes with 1000.
 * initData must run before initView, which reads the adapter, and initView before initListener,
 * which reads the views.
 */
package com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import com.welnolio.unitevideo.App.FilmtalentApplication
import com.welnolio.unitevideo.App.constants.BusiProtocol
import com.welnolio.unitevideo.Engine.core.EngineApi as IEngine
import com.welnolio.unitevideo.Event.EventParams
import com.welnolio.unitevideo.Event.EventApi as IEvent
import com.welnolio.unitevideo.Event.EventListener as IEventListener
import com.welnolio.unitevideo.R
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity
import com.welnolio.unitevideo.UI.Views.Adapter.SearchKeyAdapter
import com.dravilix.base.utils.Log
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter
import org.json.JSONException

/** 搜索电影activity */
class SearchFilmsActivity : BaseActivity(),View.OnClickListener,IEventListener
{
    private lateinit var mSearchInput: EditText
    // Id of the most recent suggestion request; -1 until the first one is sent.
    private var mBusiSearchKey = -1
    private var mBusiSreachFilm = -1
    private lateinit var mEngine: IEngine
    private lateinit var mEvent: IEvent
    private lateinit var mBtnClearEditText: Button
    private lateinit var mSearchKeyAdapter: SearchKeyAdapter
    // Last trimmed text that was acted on, kept so the watcher can skip edits that do not change
    // it.
    private var mCurKey = ""




    /**初始化所有数据:开始只初始化资源类资源*/
    override fun initData() {
        mSearchKeyAdapter = SearchKeyAdapter(this)
        mEngine = FilmtalentApplication.queryPlugin("ENGINE_MGR") as IEngine
        mEvent = FilmtalentApplication.queryPlugin("EVENT_MGR") as IEvent
        // releaseResources unregisters these same two ids.
        mEvent.registerEvent(914, this)
        mEvent.registerEvent(915, this)
    }

    /**初始化所有view*/
    override fun initView() {
        setContentView(R.layout.activity_search_films)
        mSearchInput = findViewById(R.id.et_search) as EditText
        val mListHint = findViewById(R.id.hint_rv) as RecyclerView
        val mLayoutManger = LinearLayoutManager(this)
        mListHint.layoutManager = mLayoutManger
        mListHint.adapter = mSearchKeyAdapter
        mBtnClearEditText = findViewById(R.id.btn_erasure_search_edit) as Button
    }

    /**初始化所有事件*/
    override fun initListener() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        mBtnClearEditText.setOnClickListener(this)
        mSearchInput.setOnKeyListener( object :View.OnKeyListener
        {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean
            {
                // Sends the trimmed text back with the same key and result code a suggestion tap
                // uses, so the caller handles both paths alike.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    var imm = this@SearchFilmsActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(this@SearchFilmsActivity.currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    var intent = Intent()
                    var searchText = mSearchInput.text.toString().trim()
                    intent.putExtra("pre_name",searchText)
                    this@SearchFilmsActivity.setResult(1001,intent)
                    this@SearchFilmsActivity.finish()
                }
                // Returning false lets the EditText keep processing every key, Enter included.
                return false
            }
        })

        mSearchInput.addTextChangedListener( object : TextWatcher
        {
            override fun afterTextChanged(s: Editable?) {
                // Only whitespace changes are skipped, e.g. "abc" to "abc " trims to the same key
                // and sends no request.
                if (mCurKey == mSearchInput.text.toString().trim()) return
                mCurKey = mSearchInput.text.toString().trim()

                // Blank text sends no request, and the list keeps its old rows until the clear
                // button is pressed.
                if (mCurKey.isBlank()) {
                    mBtnClearEditText.visibility = View.GONE
                } else {
                    mBtnClearEditText.visibility = View.VISIBLE
                    startSearchKeyLinkBusi(mCurKey)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        mSearchKeyAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<String>
        {
            override fun onItemClick(view: View?, data: String?, viewHolder: BaseRecyclerViewAdapter.BaseViewHolder?) {
                var intent = Intent()
                intent.putExtra("pre_name",data)
                this@SearchFilmsActivity.setResult(1001,intent)
                this@SearchFilmsActivity.finish()
            }
        })
    }

    fun addOverallView() {

    }

    /**注销应用的各种资源,包括注销监听事件,应用等资源*/
    override fun releaseResources() {
        mEvent.unregisterEvent(914, this)
        mEvent.unregisterEvent(915, this)
    }

    override fun onClick(v: View?) {
        // Cancel finishes with 1000 and no result intent.
        if (v?.id == R.id.tv_cancel) {
            setResult(1000)
            finish()
        } else if (v?.id == R.id.btn_erasure_search_edit) {
            // Clearing the field also fires afterTextChanged with blank text; the list is emptied
            // here because that path does not touch it.
            mSearchInput.text.clear()
            var list = ArrayList<String>()
            mSearchKeyAdapter.setData2(list)
            mSearchKeyAdapter.notifyDataSetChanged()
            mBtnClearEditText.visibility = View.GONE
        }
    }

    override fun EventNotify(eventId: Int, eventParams: EventParams?) {
        when(eventId) {
        // 处理查询关联词成功事件
            914 -> {
                // Replies to older requests are dropped. Typing "a" then "ab" sends ids n and n+1,
                // so a late reply for n is ignored.
                if (eventParams?.busiId == this.mBusiSearchKey) {
                    handleSearchKeyWordsOk(eventParams)
                }
            }
        }
    }

    /**处理查询关联词成功事件*/
    private fun handleSearchKeyWordsOk(eventParams: EventParams?) {
        var lists = eventParams?.obj as List<String>
        // Sets the keyword before the rows are swapped in and the list is redrawn.
        mSearchKeyAdapter.setKeyword(mCurKey)
        mSearchKeyAdapter.setData2(lists)
        mSearchKeyAdapter.notifyDataSetChanged()
    }

    /**开始搜索关联词*/
    private fun startSearchKeyLinkBusi(key: String) {
        try {
            // Stored before the request is sent, so EventNotify checks replies against this
            // request.
            this.mBusiSearchKey = mEngine.nextBusiId()
            // The key goes into jsonBusi[1] before jsonBusi[0] is serialized and handed to the
            // engine.
            val jsonBusi = BusiProtocol.newBusiPacket(this.mBusiSearchKey, 553)
            jsonBusi[1].put("key", key)
            mEngine.startBusi(jsonBusi[0].toString())
        } catch (e: JSONException) {
            Log.d("BaseActivity", e.toString())
        }
    }
}
