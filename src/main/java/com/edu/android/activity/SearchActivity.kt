/*
 * Runs a video search screen with a text box, subject tabs, a grid of recommended words fetched
 * from the server, and a tag list of past searches kept in ACache under "history". Every search
 * goes through searchWord, whether it is typed, picked from history or hot words, or re-run by a
 * tab change. searchWord saves the word, fetches on ioContext, then fills the shared results list
 * and its adapter on mainContext. The selected subject and the last keyword are fields that each
 * search reads. Emptying the text box swaps the results layout back to the hot-words layout.
 */
package com.edu.android.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.adapter.SearchHotAdapter
import app.adapter.TopicVideoAdapter
import app.base.CoroutineActivity
import app.util.collection.LimitedHistory
import app.common.decoration.SpaceItemDecoration
import app.common.listener.OnItemClickListener
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.ActivityNavigator
import app.common.util.CommonUtils
import app.common.util.KeyboardUtils

import com.edu.android.R
import com.edu.android.model.SearchRecBean
import com.edu.android.model.TopiVideoBean
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.lang.reflect.Type

import kotlinx.coroutines.launch

class SearchActivity : CoroutineActivity() {
    var adapter: TopicVideoAdapter? = null
    var subject=""
    var grade=""
    /**
     * Kept in step with the cached "history" JSON: searchWord adds to it and writes its recent
     * items back, and initHistory refills it from the cache.
     */
    var searchHistory = LimitedHistory<String>(5)
    /**
     * The result adapter and the click handler share this list, so a clicked position indexes
     * straight into it.
     */
    var results= arrayListOf<TopiVideoBean>()
    /**
     * Holds the last non-empty searched word, which a tab change searches again.
     */
    var keyword=""
    /**
     * Holds the words shown as history tags, newest first; initHistory replaces it with the list
     * Gson parses.
     */
    var dataList= arrayListOf<String>()
    /**
     * Each view property calls findViewById on every read, so none of them can be read before
     * setContentView in onCreate.
     */
    private val mytab: TabLayout get() = findViewById(R.id.mytab)
    private val cancel_tv: View get() = findViewById(R.id.cancel_tv)
    private val resultRecycler: XRecyclerView get() = findViewById(R.id.resultRecycler)
    private val search_edt: EditText get() = findViewById(R.id.search_edt)
    private val clear_iv: View get() = findViewById(R.id.clear_iv)
    private val result_layout: View get() = findViewById(R.id.result_layout)
    private val hot_layout: View get() = findViewById(R.id.hot_layout)
    private val deleteHis: View get() = findViewById(R.id.deleteHis)
    private val his_view: TagFlowLayout get() = findViewById(R.id.his_view)
    private val hot_view: XRecyclerView get() = findViewById(R.id.hot_view)
    private val no_data_tv: View get() = findViewById(R.id.no_data_tv)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initTabs()
    }

    fun initTabs() {
        mytab.addTab(mytab.newTab().setText("全部"))
        mytab.addTab(mytab.newTab().setText("语文"))
        mytab.addTab(mytab.newTab().setText("数学"))
        mytab.addTab(mytab.newTab().setText("英语"))
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab fires no callback and runs no search.
        mytab.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        initHot()

        initHistory()

        cancel_tv.setOnClickListener {
            finish()
        }

        resultRecycler.setPullRefreshEnabled(true)
        resultRecycler.setLoadingMoreEnabled(true)
        resultRecycler.layoutManager= LinearLayoutManager(this)
        // The adapter wraps the same results list that searchWord fills, so notifyDataSetChanged
        // is enough to refresh it.
        adapter= TopicVideoAdapter(this,results)
        resultRecycler.adapter=adapter!!
        adapter!!.setClickListener(object :OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val videoId=results[position].id
                ActivityNavigator.startWithExtra(this@SearchActivity,TopicDetailActivity::class.java,"id",videoId)
            }
        })

        search_edt.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH->{
                    searchWord(search_edt.text.toString())
                }
            }
            // Returning false leaves the editor action unconsumed.
            false
        }


        clear_iv.setOnClickListener {
            // Emptying the text runs the else branch of afterTextChanged, which shows the
            // hot-words layout again.
            search_edt.setText("")
        }

        search_edt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                if (p0?.isNotEmpty()!!){
                    clear_iv.visibility= View.VISIBLE
                }else{
                    //不显示搜索结果布局,显示搜索热词
                    clear_iv.visibility= View.GONE
                    result_layout.visibility=View.INVISIBLE
                    hot_layout.visibility=View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

        })
        search_edt.requestFocus()

        deleteHis.setOnClickListener {
            // The cached copy and the words in memory are removed. initHistory then rebuilds the
            // tag list from the now-empty cache.
            ACache.getInstance(this@SearchActivity).remove("history")
            searchHistory = LimitedHistory(5)
            initHistory()
        }


    }

    /**
     * Rebuilds the history tags from the cache; it runs at start, after clearing, and after each
     * search reply, so the tags follow the last saved list.
     */
    fun initHistory() {
        dataList.clear()
        val hisStr=ACache.getInstance(this).getAsString("history")
        if (hisStr!=null && hisStr.length>0) {
            val listType: Type = StringListTypeToken().type
            dataList =Gson().fromJson(hisStr, listType)
        }
        // The cache holds the newest first; addAll takes them oldest first.
        searchHistory.addAll(dataList.asReversed())
        his_view.adapter= object : TagAdapter<String>(dataList){
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val textView = LayoutInflater.from(this@SearchActivity).inflate(
                    R.layout.search_item_tv,
                    his_view,
                    false
                ) as TextView
                textView.text = s//设置内容
                return textView
            }
        }
        // Clicking a tag puts its word in the box and searches it; returning true marks the click
        // as handled.
        his_view.setOnTagClickListener { view, position, parent ->
            search_edt.setText(dataList[position])
            searchWord(dataList[position])
            true
        }
    }

    fun initHot() {
        // The request runs on ioContext and the UI is updated on mainContext; the !! calls require
        // both token and openId to be cached.
        launch(ioContext+exceptionHandler) {
            val token = ACache.getInstance(this@SearchActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@SearchActivity).getAsString("openId")!!
            val result=SuspendApi().searchRecommend(token,openId)
            launch(mainContext){
                if (result.code == 0) {
                    val mVals=result.data
                    // Hot words appear only for code 0 with a non-empty list; otherwise the grid
                    // is left without an adapter.
                    if (mVals!=null && mVals.isNotEmpty()){
                        showHotWords(mVals)
                    }
                } else {
                    CommonUtils.handleResponseError(this@SearchActivity, result)
                }
            }
        }
    }

    /**
     * An empty word returns at once, so a tab change before any search does nothing.
     */
    fun searchWord(word: String) {
        if (word.isEmpty())
            return
        keyword=word
        // Old rows are cleared before the request, so the list never shows results for an earlier
        // word while waiting.
        results.clear()
        adapter!!.notifyDataSetChanged()
        searchHistory.addItem(word)
        // This JSON is what initHistory parses again once the reply arrives.
        ACache.getInstance(this).put("history", Gson().toJson(searchHistory.getRecentItems()))
        launch(ioContext+exceptionHandler) {
            val token = ACache.getInstance(this@SearchActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@SearchActivity).getAsString("openId")!!
            // The stage comes from grade, and subject is blank while the "全部" tab is selected;
            // both are sent with the word.
            val stage=CommonUtils.toGradeStage(grade)
            val result=SuspendApi().searchVideo(token,openId,stage,subject,grade,word)
            launch(mainContext){
                if (result.code == 0) {
                    result_layout.visibility=View.VISIBLE
                    hot_layout.visibility=View.GONE
                    val topicList=result.data
                    if (topicList!=null && topicList.isNotEmpty()){
                        results.addAll(topicList)
                        adapter!!.notifyDataSetChanged()
                        no_data_tv.visibility= View.GONE
                    }else{
                        results.clear()
                        no_data_tv.visibility= View.VISIBLE
                    }
                    adapter!!.notifyDataSetChanged()
                } else {
                    CommonUtils.handleResponseError(this@SearchActivity, result)
                }
                // The keyboard is hidden and the history reloaded on both success and error
                // replies.
                KeyboardUtils.hideKeyboard(this@SearchActivity,search_edt)
                initHistory()
            }
        }

    }

    /**
     * Sets up a two-column grid; each call would add another SpaceItemDecoration, but its only
     * caller is initHot, which runs once from initTabs.
     */
    fun showHotWords(mVals: List<SearchRecBean>) {
        hot_view.setPullRefreshEnabled(false)
        hot_view.setLoadingMoreEnabled(false)
        hot_view.layoutManager= GridLayoutManager(this,2)
        val hotAdapter= SearchHotAdapter(this,mVals)
        hot_view.adapter=hotAdapter
        val space = HashMap<String, Int>()
        space.put("top_decoration", 20)
        hot_view.addItemDecoration(
            SpaceItemDecoration(
                this,
                space
            )
        )
        hotAdapter.setListener(object :OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Follows the same path as a history tag: fill the box, then search.
                search_edt.setText(mVals[position].value)
                searchWord(mVals[position].value)
            }
        })
    }

    /**
     * Walks the TabLayout children to reach each tab's title: child 0 is the strip, the child at
     * tab.position is the tab view, and that view's child 1 is cast to TextView, so the casts
     * depend on that internal layout.
     */
    private fun updateTabStyle(tab: TabLayout.Tab, isSelect: Boolean) {
        if (isSelect) {
            val tabView = mytab.getChildAt(0) as LinearLayout // 取出Tab的容器LinearLayout
            val linearLayout = tabView.getChildAt(tab.position) as LinearLayout// 取出每个Tab
            val tab_i = linearLayout.getChildAt(1) as TextView// 取出Tab中的TextView
            tab_i.typeface = Typeface.defaultFromStyle(Typeface.BOLD) // 处理Typeface来改变加粗效果
            tab_i.text=tab.text
            subject=tab.text!!.toString()
            // For example, selecting "数学" after searching "分数" sets subject to "数学" and runs
            // searchWord("分数"); selecting "全部" sends an empty subject.
            if (subject=="全部")
                subject=""
            searchWord(keyword)
        } else {
            val tabView = mytab.getChildAt(0) as LinearLayout// 取出Tab的容器LinearLayout
            val linearLayout = tabView.getChildAt(tab.position) as LinearLayout// 取出每个Tab
            val tab_i = linearLayout.getChildAt(1) as TextView// 取出Tab中的TextView
            tab_i.typeface = Typeface.defaultFromStyle(Typeface.NORMAL) // 处理Typeface来改变加粗效果
            tab_i.text=tab.text
        }
    }
}
