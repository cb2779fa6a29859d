/*
 * Shows a pull-to-refresh list of live sessions, fetched 20 per request, and opens
 * LiveDetailActivity with the tapped session's id. initView wires the list, the adapter and both
 * listeners, then starts the first load. loadData empties the shared liveList, fetches on
 * ioContext with the cached token and open id, and refills the list on mainContext. Loading more
 * is disabled and page is never changed, so every refresh requests the first page again.
 */
package app.exercise.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.LiveAdapter
import app.base.CoroutineFragment
import app.common.decoration.SpaceItemDecoration
import app.common.listener.OnItemClickListener
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.ActivityNavigator
import app.common.util.CommonUtils
import com.edu.android.R
import com.edu.android.activity.LiveDetailActivity
import com.edu.android.model.LiveBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class LiveFragment : CoroutineFragment() {
    private var rootView: View? = null
    /**
     * Holds the host activity without keeping it alive, so get() returns null once it is
     * collected.
     */
    private var activityRef: WeakReference<Activity>? = null

    private var recyclerView: XRecyclerView? = null
    private var adapter: LiveAdapter? = null
    /**
     * The adapter receives this same instance, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private val liveList = ArrayList<LiveBean>()

    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_live, container, false)
        // This throws if the fragment is not attached when its view is created.
        activityRef = WeakReference(activity!!)

        initView()

        return rootView
    }

    private fun initView() {
        recyclerView = rootView!!.findViewById(R.id.liverecylerview)
        recyclerView!!.setPullRefreshEnabled(true)
        recyclerView!!.setLoadingMoreEnabled(false)
        recyclerView!!.layoutManager = LinearLayoutManager(activityRef!!.get())

        //分割线
        val decorationMap = HashMap<String, Int>()
        decorationMap["top_decoration"] = 30
        decorationMap["backgound"] = 10
        recyclerView!!.addItemDecoration(SpaceItemDecoration(activity, decorationMap))

        adapter = LiveAdapter(activityRef!!.get(), liveList)
        recyclerView!!.adapter = adapter

        recyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadData()
                // loadData only launches a coroutine and returns, so the refresh indicator ends
                // before the response arrives.
                recyclerView!!.refreshComplete()
            }

            override fun onLoadMore() {
                // Load-more is disabled above; this only resets the loading state in case it is
                // triggered.
                recyclerView!!.loadMoreComplete()
            }
        })

        adapter!!.setListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes liveList directly to pick the id, and the navigator may
                // receive a null activity.
                ActivityNavigator.startWithExtra(activityRef?.get(), LiveDetailActivity::class.java, "live_id", liveList[position].id)
            }
        })

        // load data
        loadData()
    }

    private fun loadData() {
        // The list empties right away and stays empty if the request fails or returns no items.
        liveList.clear()
        adapter!!.notifyDataSetChanged()
        launch(ioContext + exceptionHandler) {
            val api = SuspendApi()
            val token = ACache.getInstance(activity).getAsString("token")
            val open_id = ACache.getInstance(activity).getAsString("openId")
            val response = api.getLiveList(token, open_id, "", "", "", page, 20)

            // Adapter and list changes must happen on the main context, so the result is handed
            // back here.
            launch(mainContext) {
                when (response.code) {
                    0 -> {
                        if (response.data != null) {
                            val result = response.data as Collection<LiveBean>
                            // An empty page leaves the list empty, because it was already cleared
                            // before the request.
                            if (result.isNotEmpty()) {
                                // A load still running when the next one started must not add a
                                // second copy.
                                liveList.clear()
                                liveList.addAll(result)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                    else -> CommonUtils.handleResponseError(activityRef!!.get(), response)
                }
            }
        }
    }

    override fun releaseResources() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // releaseResources is empty, so this call currently does nothing beyond the superclass
        // teardown.
        releaseResources()
    }
}
