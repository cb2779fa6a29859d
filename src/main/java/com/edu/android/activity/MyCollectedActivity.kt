/*
 * Shows the user's collected topic videos in a pull-to-refresh list, loaded from the server in
 * pages of 20. Setup wires the list, adapter and loading listener, then starts the first load.
 * Refresh resets the paging state before reloading, and load-more advances the page. The network
 * call runs on the IO context, and the result is applied on the main context to the shared videos
 * list that the adapter reads. Tapping an item opens TopicDetailActivity with that item's id.
 */
package com.edu.android.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.TopicVideoAdapter
import app.base.CoroutineActivity
import app.common.ViewIds
import app.common.decoration.SpaceItemDecoration
import app.common.listener.OnItemClickListener
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.ActivityNavigator
import app.common.util.CommonUtils
import com.edu.android.R
import com.edu.android.model.CollectionBean
import com.edu.android.model.TopiVideoBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.coroutines.launch

class MyCollectedActivity : CoroutineActivity() {

    /**
     * The adapter is given this same list instance, so it must be changed in place and never
     * reassigned.
     */
    private val videos: ArrayList<TopiVideoBean> = ArrayList()
    private var adapter: TopicVideoAdapter? = null

    /**
     * Page numbers start at 1, and a totalCount of 0 means the total is unknown.
     */
    private var page = 1
    private var totalCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect)
        initViews()
    }

    fun initViews() {
        findViewById<TextView>(ViewIds.headTitle).text = "我的收藏"
        findViewById<TextView>(ViewIds.rightTv).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.rightTv).text = "编辑"
        findViewById<ImageView>(ViewIds.leftImg).setImageResource(R.mipmap.back_icon_black)
        findViewById<ImageView>(ViewIds.leftImg).setOnClickListener { finish() }

        findViewById<XRecyclerView>(ViewIds.xRecyclerView).setPullRefreshEnabled(true)
        findViewById<XRecyclerView>(ViewIds.xRecyclerView).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(ViewIds.xRecyclerView).layoutManager = LinearLayoutManager(this)

        val attrs = HashMap<String, Int>()
        attrs["top_decoration"] = 30
        attrs["backgound"] = 10
        findViewById<XRecyclerView>(ViewIds.xRecyclerView).addItemDecoration(SpaceItemDecoration(this, attrs))

        adapter = TopicVideoAdapter(this, videos)
        findViewById<XRecyclerView>(ViewIds.xRecyclerView).adapter = adapter!!
        findViewById<XRecyclerView>(ViewIds.xRecyclerView).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                page = 1
                totalCount = 0
                loadCollections()
                // This runs as soon as the load is launched, because loadCollections returns
                // before the request finishes.
                findViewById<XRecyclerView>(ViewIds.xRecyclerView).refreshComplete()
            }

            override fun onLoadMore() {
                // Pages hold 20 items; load the next one only while more remain
                if (totalCount == 0 || totalCount != 0 && page * 20 < totalCount) {
                    page++
                    loadCollections()
                } else {
                    CommonUtils.showToast("暂无更多视频", Toast.LENGTH_SHORT)
                }
                findViewById<XRecyclerView>(ViewIds.xRecyclerView).loadMoreComplete()
            }
        })
        adapter?.setClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                ActivityNavigator.startWithExtra(this@MyCollectedActivity, TopicDetailActivity::class.java, "id", videos[position].id)
            }
        })

        loadCollections()
    }

    fun loadCollections() {
        // On page 1, old items are dropped before fetching, so a refresh replaces the list instead
        // of appending to it.
        if (page == 1 && videos.size > 0) {
            videos.clear()
            adapter?.notifyDataSetChanged()
        }
        launch(ioContext + exceptionHandler) {
            // The !! on the cached token and openId throws inside this coroutine if either value
            // is missing.
            val result = SuspendApi().collectList(ACache.getInstance(this@MyCollectedActivity).getAsString("token")!!,
                    ACache.getInstance(this@MyCollectedActivity).getAsString("openId")!!, page, 20, "", "", "")
            // The list and the adapter are only touched on the main context.
            launch(mainContext) {
                if (result.code == 0) {
                    if (result.data != null) {
                        val data = result.data as CollectionBean
                        if (data.dissertations!!.size > 0) {
                            videos.addAll(data.dissertations!!)
                            // The total from the server drives the load-more check.
                            totalCount = data.total_num
                        } else {
                            // An empty page clears every item, including items from earlier pages.
                            videos.clear()
                            totalCount = 0
                        }
                    } else {
                        videos.clear()
                        totalCount = 0
                    }
                    adapter?.notifyDataSetChanged()
                } else {
                    // On a non-zero code, the list and totalCount stay as they were.
                    CommonUtils.handleResponseError(this@MyCollectedActivity, result)
                }
            }
        }
    }
}
