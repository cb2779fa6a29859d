/*
 * Shows the user's study history in a list with pull-to-refresh and load-more turned off, and
 * opens TopicDetailActivity for a tapped entry. initViews sets up the header and list, binds
 * HistoryAdapter2 to the shared historyList, then calls getData. getData fetches the history in a
 * coroutine using the cached token and openId, then fills that same list on the main context.
 */
package com.edu.android.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ViewIds
import app.adapter.HistoryAdapter2
import app.base.CoroutineActivity
import app.common.dialog.DialogHelper
import app.common.listener.OnItemClickListener
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.ActivityNavigator
import app.common.util.CommonUtils
import com.edu.android.R
import com.edu.android.model.HistoryBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.coroutines.launch
import java.io.Serializable
import java.lang.ref.WeakReference

class HistoryActivity : CoroutineActivity() {
    /**
     * Backing list handed to HistoryAdapter2 by reference; getData changes this same instance in
     * place, so the adapter sees every update.
     */
    private var historyList = ArrayList<HistoryBean>()
    private var adapter: HistoryAdapter2? = null
    private var activityRef: WeakReference<Activity>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        activityRef = WeakReference(this)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(ViewIds.leftImg).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.rightTv).visibility = View.GONE
        findViewById<TextView>(ViewIds.headTitle).text = "学习记录"

        // With both refresh and load-more off, getData runs only once, from initViews.
        findViewById<XRecyclerView>(ViewIds.hisrecylerview).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(ViewIds.hisrecylerview).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(ViewIds.hisrecylerview).layoutManager = LinearLayoutManager(activityRef?.get())
        adapter = HistoryAdapter2(activityRef?.get(), historyList)
        findViewById<XRecyclerView>(ViewIds.hisrecylerview).adapter = adapter

        adapter?.setListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The tapped row's dissertation_id is cast to Serializable and sent as the "id"
                // extra; the cast throws if the value is null.
                val dissertation_id = historyList.get(position).dissertation_id
                ActivityNavigator.startWithExtra(
                    activityRef?.get(),
                    TopicDetailActivity::class.java,
                    "id",
                    dissertation_id as Serializable
                )
            }
        })
        getData()
    }

    private fun getData() {
        // Emptied first so a repeated call does not append to earlier rows.
        historyList.clear()
        DialogHelper.showLoading(this)
        launch(ioContext + exceptionHandler) {
            var api = SuspendApi();
            // The !! throws inside the coroutine if the token or openId is not cached, before any
            // request is made, so the list stays empty.
            var token =
                ACache.getInstance(this@HistoryActivity).getAsString("token")!!
            var openId =
                ACache.getInstance(this@HistoryActivity).getAsString("openId")!!
            val listdata = api.getLearnHistory(token, openId)
            // Back on the main thread to update the list
            launch(mainContext) {
                DialogHelper.dismissLoading()
                // Only code 0 counts as success; any other code is passed to
                // CommonUtils.handleResponseError.
                if (listdata.code == 0) {
                    var data = listdata.data
                    if (data != null) {
                        // Null or empty data leaves historyList empty, and the adapter is not
                        // notified.
                        if (!data.isEmpty()) {
                            historyList.addAll(data)
                            adapter?.notifyDataSetChanged()

                        }
                    }
                } else {
                    CommonUtils.handleResponseError(activityRef?.get(), listdata)
                }
            }
        }
    }
}
