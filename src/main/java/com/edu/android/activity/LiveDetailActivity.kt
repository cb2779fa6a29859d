/*
 * Shows one live course set: a header with its description, teacher, dates, viewer count and
 * cover, above a list of its lessons. The set's id comes from the "live_id" extra. loadLive
 * fetches the detail in a coroutine with the cached token and openId, then passes a successful
 * result to bindData on the main context. bindData refills liveList, which LiveDetailAdapter
 * shares, and fills the header views. Pull to refresh calls loadLive again, and tapping a lesson
 * shows a toast, opens VideoActivity or opens LivePlayActivity, depending on the lesson's state.
 */
package com.edu.android.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ViewIds
import app.adapter.LiveDetailAdapter
import app.base.CoroutineActivity
import app.common.dialog.DialogHelper
import app.common.listener.OnItemClickListener
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.CommonUtils
import com.edu.android.R
import com.edu.android.model.LiveDescBean
import com.edu.android.model.LiveDetaiStrut
import com.facebook.drawee.view.SimpleDraweeView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.coroutines.launch

open class LiveDetailActivity : CoroutineActivity() {
    private var totalTv: TextView? = null
    private var contentTv: TextView? = null
    private var teacherTv: TextView? = null
    private var courseTv: TextView? = null
    private var stageTv: TextView? = null
    private var countTv: TextView? = null
    private var infoTv: TextView? = null
    private var expendTv: TextView? = null
    /**
     * Starts true; the first tap on expendTv sets it to false and hides contentTv.
     */
    private var expanded = true;
    private var adapter: LiveDetailAdapter? = null
    /**
     * Stays 0 when the intent has no "live_id" extra, and 0 is still sent to getLiveTopDetail.
     */
    private var liveId: Int = 0
    private var liveList = mutableListOf<LiveDescBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_detail)
        liveId = intent.getIntExtra("live_id", 0)
        initViews()
    }

    private fun initViews() {
        // Inflated against the content view to get layout params but not attached, because
        // addHeaderView below inserts it into the list.
        var header = LayoutInflater.from(this).inflate(
            R.layout.live_detail_header,
            findViewById<ViewGroup>(android.R.id.content), false
        );
        this.totalTv = header.findViewById(R.id.total_tv)
        this.contentTv = header.findViewById(R.id.content_tv)
        this.teacherTv = header.findViewById(R.id.teacher_tv)
        this.courseTv = header.findViewById(R.id.course_tv)
        this.stageTv = header.findViewById(R.id.stage_tv)
        this.countTv = header.findViewById(R.id.count_tv)
        this.infoTv = header.findViewById(R.id.info_tv)
        this.expendTv = header.findViewById(R.id.expend_tv)


        findViewById<XRecyclerView>(ViewIds.livesView).addHeaderView(header)
        findViewById<XRecyclerView>(ViewIds.livesView).setPullRefreshEnabled(true);
        findViewById<XRecyclerView>(ViewIds.livesView).setLoadingMoreEnabled(false);
        findViewById<XRecyclerView>(ViewIds.livesView).layoutManager = LinearLayoutManager(this)
        this.findViewById<ImageView>(ViewIds.back_iv).setOnClickListener {
            finish()
        }


        // Toggles the course description and the arrow icon
        expendTv?.setOnClickListener {
            if (expanded) {
                expanded = false;
            } else {
                expanded = true;
            }
            var drawable = if (expanded) {
                resources.getDrawable(R.mipmap.expend_bottom)
            } else {
                resources.getDrawable(R.mipmap.expend_top)
            }
            if (expanded) {
                contentTv?.visibility = View.VISIBLE
            } else {
                contentTv?.visibility = View.GONE
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            expendTv?.setCompoundDrawables(null, null, drawable, null)
        }

        findViewById<XRecyclerView>(ViewIds.livesView).setLoadingListener(object: XRecyclerView.LoadingListener{
            override fun onRefresh() {
                loadLive()
                // refreshComplete runs right after loadLive starts its coroutine, so the refresh
                // indicator stops before the new data arrives.
                findViewById<XRecyclerView>(ViewIds.livesView).refreshComplete();
            }

            override fun onLoadMore() {
                // Load-more is turned off above; this only clears the loading state if it is ever
                // triggered.
                findViewById<XRecyclerView>(ViewIds.livesView).loadMoreComplete();
            }

        })
        loadLive()
    }

    private fun loadLive() {
        launch(ioContext + exceptionHandler) {
            var api = SuspendApi();
            var token = ACache.getInstance(this@LiveDetailActivity).getAsString("token")!!
            var openId = ACache.getInstance(this@LiveDetailActivity).getAsString("openId")!!
            val dataResult = api.getLiveTopDetail(token,openId,liveId)
            // Back on the main thread to update the views
            launch(mainContext) {
                DialogHelper.dismissLoading()
                // Success needs code 0; a successful result with null data leaves the screen as it
                // was.
                if (dataResult.code == 0) {
                    if (dataResult.data != null) {
                        bindData(dataResult.data!!)
                    }
                } else {
                    CommonUtils.handleResponseError(this@LiveDetailActivity, dataResult)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun bindData(data: LiveDetaiStrut) {
        // liveList is the same list the adapter holds, so it is refilled in place; null lives
        // leaves it empty, and totalTv then shows 0.
        liveList.clear()
        data.lives?.let { it1 -> liveList.addAll(it1) }

        totalTv?.text = "" + liveList.size
        // The adapter and its click listener are created on the first bind only; later binds, such
        // as after a refresh, just notify the existing adapter.
        if (adapter == null) {
            adapter = LiveDetailAdapter(this, liveList)
            findViewById<XRecyclerView>(ViewIds.livesView).adapter = adapter
            adapter?.setListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // State 0 only shows a toast, state 2 opens VideoActivity with the lesson's
                    // urls and title, and every other state opens LivePlayActivity with the lesson
                    // id.
                    if (liveList.get(position).state == 0) {
                        CommonUtils.showToast("直播还未开始", Toast.LENGTH_SHORT)
                    } else {
                        Log.e("live_id", liveList.get(position).id.toString())
                        if (liveList.get(position).state == 2) {
                            var intent = Intent(
                                this@LiveDetailActivity,
                                VideoActivity::class.java
                            )
                            intent.putStringArrayListExtra(
                                "urls",
                                liveList.get(position).vurls
                            )
                            intent.putExtra("state", 2)
                            intent.putExtra("title", liveList.get(position).lesson_name)
                            startActivity(intent)
                        } else {
                            var intent = Intent(
                                this@LiveDetailActivity,
                                LivePlayActivity::class.java
                            )
                            intent.putExtra("liveid", liveList.get(position)?.id!!)
                            startActivity(intent)
                        }

                    }

                }
            })
        } else {
            adapter?.notifyDataSetChanged()
        }
        val videoBean = data.live_set_info
        contentTv?.text = videoBean?.info
        teacherTv?.text = "讲师:" + videoBean?.teacher
        courseTv?.text = videoBean?.name
        // Kotlin string concatenation turns a null part into the text "null", so a missing
        // videoBean or field shows up as "null" in these labels.
        stageTv?.text = videoBean?.stage_name + videoBean?.subject_name
        countTv?.text = "${videoBean?.appointment}" + "人观看"
        // substring(5, 10) keeps characters 5 through 9, so a time shaped like yyyy-MM-dd HH:mm:ss
        // yields MM-dd; a string shorter than 10 characters throws.
        val begin_time = videoBean?.begin_time?.substring(5, 10)
        val end_date = videoBean?.end_time?.substring(5, 10)
        infoTv?.text =
            "${CommonUtils.formatMonthDay(begin_time)}-${CommonUtils.formatMonthDay(end_date)}     ${liveList.size}课时"
        // Any exception while parsing or setting the cover, including one from a null cover, is
        // caught and only printed, and the image is left unchanged.
        try {
            this.findViewById<SimpleDraweeView>(ViewIds.video_img)
                .setImageURI(Uri.parse(videoBean?.cover))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
