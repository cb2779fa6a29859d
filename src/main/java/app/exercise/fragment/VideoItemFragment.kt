/*
 * Shows one paged list of topic videos inside a VideoFragment parent, filtered by the parent's
 * stage and grade and by this page's title. initViews sets up the recycler, footer, refresh and
 * load-more listeners, then loads page 1. getData reads the parent's filters, fetches on the io
 * context and applies the answer on the main context. lazyLoad and a matching sticky TextState
 * event both start again from page 1; every such restart resets page and totalCount before calling
 * getData. The fragment needs a "title" argument and a VideoFragment parent.
 */
package app.exercise.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.TopicVideoAdapter
import app.base.CoroutineFragment
import app.common.listener.OnItemClickListener
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.ActivityNavigator
import app.common.util.AppState
import app.common.util.CommonUtils
import app.exercise.state.TextState
import app.exercise.state.TitleHolder
import com.edu.android.R
import com.edu.android.activity.TopicDetailActivity
import com.edu.android.model.TopiVideoBean
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class VideoItemFragment : CoroutineFragment() {

    lateinit var rootView: View
    private val handle = Handler()
    /**
     * Read through get() by the adapter, the click navigation and the cache lookups in the
     * background fetch.
     */
    private var activityRef: WeakReference<Activity>? = null
    private lateinit var xRecyclerView: XRecyclerView
    private var adapter: TopicVideoAdapter? = null
    private val videoList = arrayListOf<TopiVideoBean>()
    /**
     * The 1-based page last requested; totalCount holds the server's total_num, with 0 meaning not
     * yet known.
     */
    private var page = 1
    private var totalCount = 0
    private lateinit var footer: TextView
    private lateinit var noDataTv: TextView
    private var title = ""
    // the stage and grade of the last load, to bring a built page up to the parent's choice
    private var loadedStage: String? = null
    private var loadedGrade: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_video_item, container, false)
        activityRef = WeakReference(activity!!)
        EventBus.getDefault().register(this)
        title = arguments!!.getString("title")!!
        // The "全部" argument becomes an empty title filter, and refreshData then matches only an
        // event whose text is empty.
        if (title == "全部") {
            title = ""
        }
        Log.e("title", "title" + title)
        initViews()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews has already loaded and recorded the filters, so this reloads only if the
        // parent's stage or grade changed in between.
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can run before the view exists; lazyLoad's view check makes that call do nothing.
        lazyLoad()
    }

    private fun initViews() {
        noDataTv = rootView.findViewById(R.id.no_data_tv)
        xRecyclerView = rootView.findViewById(R.id.liverecylerview)
        xRecyclerView.setPullRefreshEnabled(true)
        xRecyclerView.setLoadingMoreEnabled(true)
        xRecyclerView.layoutManager = LinearLayoutManager(activityRef!!.get())
        footer = TextView(activity)
        footer.text = "没有更多内容了"
        footer.gravity = Gravity.CENTER
        footer.visibility = View.INVISIBLE
        // The footer is 50 dp tall in pixels; with density 3 it is 150 px.
        footer.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (50 * AppState.instance.density).toInt())
        xRecyclerView.setFootView(footer, FooterListener())
        adapter = TopicVideoAdapter(activityRef!!.get(), videoList)
        xRecyclerView.adapter = adapter!!

        xRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                footer.visibility = View.INVISIBLE
                // Resetting totalCount makes onLoadMore treat the total as unknown until page 1
                // answers; refreshComplete runs as soon as the request starts, not when data
                // arrives.
                page = 1
                totalCount = 0
                getData()
                xRecyclerView.refreshComplete()
            }

            override fun onLoadMore() {
                // pages hold 20 items; an unknown total (0) always allows another page
                if (totalCount == 0 || page * 20 < totalCount) {
                    page += 1
                    getData()
                } else {
                    // With totalCount 45, page 2 gives 40 < 45, so page 3 is fetched; at page 3,
                    // 60 ≥ 45 and the footer shows instead.
                    footer.visibility = View.VISIBLE
                }
                xRecyclerView.loadMoreComplete()
            }
        })
        adapter!!.setClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The adapter was built on this same videoList, so a row position indexes it
                // directly.
                val id = videoList[position].id
                ActivityNavigator.startWithExtra(activityRef!!.get(), TopicDetailActivity::class.java, "id", id)
            }
        })
        // A rebuilt view (the same fragment back from the adapter) starts again from page 1.
        page = 1
        totalCount = 0
        getData()
    }

    private fun getData() {
        noDataTv.visibility = View.GONE
        footer.visibility = View.INVISIBLE
        // The cast fails unless parentFragment is a VideoFragment.
        val stage = (parentFragment as VideoFragment).stageStr
        val grade = (parentFragment as VideoFragment).gradeStr
        Log.e("params", "$stage:$grade")
        // The filters are recorded before the answer comes, so a failed request still counts as
        // loaded for lazyLoad.
        loadedStage = stage
        loadedGrade = grade
        // The page asked for; page itself may move on before the answer comes.
        val requestPage = page
        launch(ioContext + exceptionHandler) {
            val token = ACache.getInstance(activityRef?.get()).getAsString("token")
            val openid = ACache.getInstance(activityRef?.get()).getAsString("openId")
            val result = SuspendApi().getTopicList(token, openid, stage, title, grade, requestPage, 20)
            launch(mainContext) {
                // The page check and list changes run on the main thread, the same thread that
                // updates the adapter.
                if (requestPage == 1 && videoList.isNotEmpty()) {
                    videoList.clear()
                    adapter?.notifyDataSetChanged()
                }
                when (result.code) {
                    0 -> {
                        // A non-empty page is appended, and its total_num then limits onLoadMore.
                        if (result.data?.dissertations != null && result.data?.dissertations?.size!! > 0) {
                            videoList.addAll(result.data?.dissertations!!)
                            totalCount = result.data?.total_num!!
                            if (requestPage == 1) {
                                // Only page-1 results are posted, under the title plus "_chche";
                                // writeCache receives them.
                                EventBus.getDefault().post(TitleHolder("${title}_chche", result.data!!))
                            }
                        } else if (requestPage == 1) {
                            videoList.clear()
                            totalCount = 0
                            noDataTv.visibility = View.VISIBLE
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    else -> CommonUtils.handleResponseError(activityRef?.get(), result)
                }
            }
        }
    }

    fun lazyLoad() {
        // A visible page with its view loads page 1 again when the parent's stage or grade
        // changed since its last load.
        if (userVisibleHint && view != null) {
            val parent = parentFragment as VideoFragment
            if (loadedStage != parent.stageStr || loadedGrade != parent.gradeStr) {
                page = 1
                totalCount = 0
                getData()
            }
        }
    }

    override fun releaseResources() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshData(event: TextState) {
        Log.e("refresh data", "title:" + title + ":" + event.text)
        if (event.text == title) {
            Log.e("refresh data", "refresh complete")
            page = 1
            totalCount = 0
            getData()
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun writeCache(event: TitleHolder) {
        Log.e("write data", "" + event.title.toString())
    }

    /**
     * These callbacks only log; the "no more" footer is shown and hidden through footer.visibility
     * in onLoadMore, onRefresh and getData.
     */
    private class FooterListener : CustomFooterViewCallBack {
        override fun onLoadingMore(yourFooterView: View) {
            Log.e("setFootView", "onLoadingMore")
        }

        override fun onLoadMoreComplete(yourFooterView: View) {
            Log.e("setFootView", "onLoadMoreComplete")
        }

        override fun onSetNoMore(yourFooterView: View, noMore: Boolean) {
            Log.e("setFootView", "onSetNoMore")
        }
    }

}
