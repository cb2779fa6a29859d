/*
 * Shows one topic's video list with a player, keeps the topic's collected state in step with the
 * server, reports watch progress when the user switches videos, and builds a share image from two
 * screenshots. onCreate reads the topic id, registers with EventBus and calls initView, which
 * sizes the player area and starts getTopic; its result goes to bindTopicDetail, which sets the
 * collected flag, picks the starting video and wires the list's click listener. Each server call
 * reads token and openId from ACache on the I/O context and applies the result on the main
 * context. lastViewVideoId is shared state: getQuestion queries exercises for it, and a list click
 * uploads progress for it before replacing it.
 */
package com.edu.android.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.danikula.videocache.HttpProxyCacheServer
import com.edu.android.R
import com.edu.android.base.MainApp
import com.edu.android.model.BaseResp
import com.edu.android.model.TopicDetailBean
import com.edu.android.model.VideoBean
import com.edu.android.services.UploadService
import com.edu.android.view.VideoPlayer
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import app.adapter.TopicDetailAdapter
import app.common.network.SuspendApi
import app.base.CoroutineActivity
import app.common.dialog.DialogHelper
import app.exercise.state.BlankState
import app.exercise.state.StateHolder
import app.common.listener.OnItemClickListener
import app.common.util.ACache
import app.common.util.AppState
import app.common.util.CommonUtils
import app.common.util.ImageUtil
import screenshot.ScreenShot
import screenshot.model.ScreenBitmap
import modules.screen.shot.bitmap.callback.CaptureCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicDetailActivity : CoroutineActivity() {

    /**
     * Taken from the intent extra "id", 0 when absent, and sent unchanged to the topic, collect,
     * uncollect and upload calls.
     */
    private var topicId: Int = 0
    private var videoList: List<VideoBean>? = null
    private var videoAdapter: TopicDetailAdapter? = null
    /**
     * Mirrors the server's store flag and decides whether a click on the collect icon calls
     * collectTopic or unCollectTopic; it changes only after the server answers with code 0.
     */
    private var collected = false
    /**
     * Arrow icon drawn at the right of info_btn; a new drawable is assigned on every expand or
     * collapse.
     */
    private lateinit var tarDrawable: Drawable
    /**
     * Every video URL passes through this cache proxy's getProxyUrl before it reaches the player.
     */
    private lateinit var proxy: HttpProxyCacheServer
    private var progress = 0
    /**
     * Id of the video loaded in the player; 0 means none yet, so no progress upload is sent on the
     * first switch.
     */
    private var lastViewVideoId = 0
    /**
     * Set by getQuestion and read by handlerState to decide whether the exercise button may
     * appear.
     */
    private var exerciseVisible = false
    /**
     * Created on the first share and reused afterwards, with only its content view replaced.
     */
    private var popupWindow: PopupWindow? = null
    private var infoExpanded = true
    /**
     * Each getter calls findViewById on every access, so these views are usable only after
     * setContentView in onCreate.
     */
    private val root_view: View get() = findViewById(R.id.root_view)
    private val top_layout: RelativeLayout get() = findViewById(R.id.top_layout)
    private val videoplayer: VideoPlayer get() = findViewById(R.id.videoplayer)
    private val cap_view: View get() = findViewById(R.id.cap_view)
    private val info_layout: LinearLayout get() = findViewById(R.id.info_layout)
    private val info_btn: TextView get() = findViewById(R.id.info_btn)
    private val collect_iv: ImageView get() = findViewById(R.id.collect_iv)
    private val share_iv: View get() = findViewById(R.id.share_iv)
    private val exercise_tv: View get() = findViewById(R.id.exercise_tv)
    private val his_layout: View get() = findViewById(R.id.his_layout)
    private val last_course: TextView get() = findViewById(R.id.last_course)
    private val total_tv: TextView get() = findViewById(R.id.total_tv)
    private val teacher_tv: TextView get() = findViewById(R.id.teacher_tv)
    private val course_tv: TextView get() = findViewById(R.id.course_tv)
    private val info_tv: TextView get() = findViewById(R.id.info_tv)
    private val stage_tv: TextView get() = findViewById(R.id.stage_tv)
    private val time_tv: TextView get() = findViewById(R.id.time_tv)
    private val watch_tv: TextView get() = findViewById(R.id.watch_tv)
    private val videorecylerview: RecyclerView get() = findViewById(R.id.videorecylerview)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayUseLogoEnabled(false)
        setContentView(R.layout.activity_topic_detail)
        // Needed before bindTopicDetail, which the getTopic call in initView eventually reaches.
        proxy = MainApp.getProxy()
        topicId = intent.getIntExtra("id", 0)
        // Paired with the unregister in onDestroy; the two @Subscribe handlers below receive
        // events only between these calls.
        EventBus.getDefault().register(this)
        initView()
    }

    fun initView() {
        val w = AppState.instance.screenWidth
        // Player area is 16:9 of the screen width: a width of 1080 gives 607.5, cut to 607 by
        // toInt below.
        val h = w.toFloat() * 9f / 16
        if (infoExpanded) {
            info_layout.visibility = View.VISIBLE
            tarDrawable = getDrawable(R.mipmap.tv_bottom)!!
            // Density is truncated before multiplying, so a density of 2.75 gives 2 * 18 = 36 px,
            // not 49.5.
            tarDrawable.setBounds(0, 0, AppState.instance.density.toInt() * 18, AppState.instance.density.toInt() * 18)
            info_btn.setCompoundDrawables(null, null, tarDrawable, null)
        } else {
            info_layout.visibility = View.GONE
            tarDrawable = getDrawable(R.mipmap.tv_top)!!
            tarDrawable.setBounds(0, 0, AppState.instance.density.toInt() * 18, AppState.instance.density.toInt() * 18)
            info_btn.setCompoundDrawables(null, null, tarDrawable, null)
        }

        val layoutParams = LinearLayout.LayoutParams(w, h.toInt())
        top_layout.layoutParams = layoutParams
        videorecylerview.layoutManager = LinearLayoutManager(this)

        collect_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (collected) {
                    unCollectTopic()
                } else {
                    collectTopic()
                }
            }
        })
        getTopic()
        share_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Captures the info area and the video list; the popup opens once both are ready
                var bitmap: Bitmap? = null
                var bitmap2: Bitmap? = null
                // Both captures start in one main-context coroutine and write the two local
                // bitmaps; only the second callback checks for both, so the popup opens only if
                // the info-area capture has finished first.
                launch(mainContext + exceptionHandler) {
                    ScreenShot.tools.impl.capture(this@TopicDetailActivity, cap_view, object: CaptureCallback{
                        override fun onCapture(screenBitmap: ScreenBitmap?) {
                            // The info-area bitmap goes through ImageUtil.fillColor with the white
                            // colour resource, while the list bitmap is stored unchanged.
                            bitmap = ImageUtil.fillColor(screenBitmap?.bitmap!!, R.color.white)
                            Log.e("cache", "111")
                        }
                    })
                    ScreenShot.tools.impl.capture(this@TopicDetailActivity, videorecylerview, object: CaptureCallback{
                        override fun onCapture(screenBitmap: ScreenBitmap?) {
                            bitmap2 = screenBitmap?.bitmap!!
                            if (bitmap != null && bitmap2 != null) {
                                showSharePopup(bitmap!!, bitmap2!!)
                            }
                        }
                    })
                }
            }

        })
    }

    fun getTopic() {
        // The dialog is hidden once the response arrives, or in onPause if the activity leaves
        // first.
        DialogHelper.showLoading(this)
        launch(ioContext + exceptionHandler) {
            // The !! throws if either key is missing from the cache, so no request is sent without
            // both values.
            val token = ACache.getInstance(this@TopicDetailActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@TopicDetailActivity).getAsString("openId")!!
            val baseResp: BaseResp<TopicDetailBean> = SuspendApi().getTopicDetail(token, openId, topicId)
            // UI work moves back to the main context inside the I/O coroutine.
            launch(mainContext) {
                DialogHelper.hideLoading()
                if (baseResp.code == 0) {
                    val topicDetail: TopicDetailBean? = baseResp.data
                    // Binding happens only when both data and videos_data are present; otherwise
                    // the dialog just closes and the screen stays empty.
                    if (topicDetail?.videos_data != null) {
                        bindTopicDetail(baseResp.data!!)
                    }
                } else {
                    CommonUtils.handleResponseError(this@TopicDetailActivity, baseResp)
                }
            }
        }
    }

    /**
     * Sends the collect request; on code 0 it sets collected and the filled icon, and on any other
     * code it leaves both unchanged.
     */
    private fun collectTopic() {
        launch(ioContext + exceptionHandler) {
            val token = ACache.getInstance(this@TopicDetailActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@TopicDetailActivity).getAsString("openId")!!
            val baseResp: BaseResp<Any> = SuspendApi().collect(token, openId, topicId)
            launch(mainContext){
                if (baseResp.code == 0) {
                    collected = true
                    collect_iv.setImageResource(R.mipmap.collected_icon)
                    CommonUtils.showToast("收藏成功", Toast.LENGTH_SHORT)
                } else {
                    CommonUtils.handleResponseError(this@TopicDetailActivity, baseResp)
                }
            }
        }
    }

    /**
     * Same flow as collectTopic, but clears collected and shows the empty icon.
     */
    private fun unCollectTopic() {
        launch(ioContext + exceptionHandler){
            val token = ACache.getInstance(this@TopicDetailActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@TopicDetailActivity).getAsString("openId")!!
            val baseResp: BaseResp<Any> = SuspendApi().uncollect(token, openId, topicId)
            launch(mainContext){
                if (baseResp.code == 0) {
                    collected = false
                    collect_iv.setImageResource(R.mipmap.uncollect_icon)
                    CommonUtils.showToast("取消收藏", Toast.LENGTH_SHORT)
                } else {
                    CommonUtils.handleResponseError(this@TopicDetailActivity, baseResp)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sensor landscape in fullscreen, portrait otherwise
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        super.onPause()
        // Stops every player so playback does not go on after the screen leaves the foreground.
        Jzvd.releaseAllVideos()
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Covers a getTopic request still pending when the activity pauses.
        DialogHelper.hideLoading()
    }

    /**
     * Applies the loaded topic: collected state, info toggle, list adapter, starting video, text
     * fields and button listeners.
     */
    fun bindTopicDetail(data: TopicDetailBean) {
        collect_iv.isClickable = true
        val dessertation = data.dessertation_info
        // The !! throws when dessertation_info or its is_store is null, so nothing below runs in
        // that case.
        if (dessertation?.is_store!!) {
            collected = true
            collect_iv.setImageResource(R.mipmap.collected_icon)
        } else {
            collected = false
            collect_iv.setImageResource(R.mipmap.uncollect_icon)
        }
        // The info toggle works only after data is bound; until then the panel keeps the state
        // initView set.
        info_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                infoExpanded = !infoExpanded
                if (infoExpanded) {
                    info_layout.visibility = View.VISIBLE
                    tarDrawable = getDrawable(R.mipmap.tv_bottom)!!
                    tarDrawable.setBounds(0, 0, AppState.instance.density.toInt() * 18, AppState.instance.density.toInt() * 18)
                    info_btn.setCompoundDrawables(null, null, tarDrawable, null)
                } else {
                    info_layout.visibility = View.GONE
                    tarDrawable = getDrawable(R.mipmap.tv_top)!!
                    tarDrawable.setBounds(0, 0, AppState.instance.density.toInt() * 18, AppState.instance.density.toInt() * 18)
                    info_btn.setCompoundDrawables(null, null, tarDrawable, null)
                }
            }
        })
        // getTopic already checked videos_data for null, so this branch always builds the adapter.
        videoList = data.videos_data
        if (videoList != null) {
            total_tv.text = videoList?.size.toString()
            videoAdapter = TopicDetailAdapter(this@TopicDetailActivity, videoList)
            videorecylerview.adapter = videoAdapter
        }
        videoAdapter?.setListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A click on the video already loaded does nothing; a null id on that item throws.
                if (lastViewVideoId == videoList?.get(position)?.id!!){
                    return
                }
                // Hidden until getQuestion finds questions for the new video and a StateHolder
                // event with state 1 arrives.
                exercise_tv.visibility = View.GONE
                if (lastViewVideoId != 0) {
                    // Report how far the previous video was watched
                    progress = videoplayer.progressBar.progress
                    val intent: Intent = Intent(this@TopicDetailActivity, UploadService::class.java)
                    intent.putExtra("videoId", lastViewVideoId)
                    intent.putExtra("topicId", topicId)
                    intent.putExtra("progress", progress)
                    startService(intent)
                }
                // Old players are released before the new source is set up.
                Jzvd.releaseAllVideos()
                val imgUrl = videoList?.get(position)?.tumbnail
                Picasso.get().load(imgUrl).into(videoplayer.thumbImageView)
                val proxyUrl: String = proxy.getProxyUrl(videoList?.get(position)?.cdn_320_url)
                videoplayer.setUp(proxyUrl, videoList?.get(position)?.name, 0)
                // Clicking the start button starts playback of the source just set.
                videoplayer.startButton.performClick()
                // Updated before getQuestion, which reads this field to fetch questions for the
                // new video.
                lastViewVideoId = videoList?.get(position)?.id!!
                getQuestion()
                videoAdapter?.setSelectedIndex(position)
            }
        })
        // Server's last viewed video; the !! throws if it is null.
        lastViewVideoId = dessertation?.last_view_video_id!!
        if (lastViewVideoId != 0) {
            his_layout.visibility = View.VISIBLE
            // Loads whichever item matches the id; if none matches, the player is not set up and
            // nothing is selected, but getQuestion still runs with that id.
            for (i in videoList!!.indices) {
                if (lastViewVideoId == videoList?.get(i)?.id!!) {
                    val proxyUrl: String = proxy.getProxyUrl(videoList?.get(i)?.cdn_320_url)
                    videoplayer.setUp(proxyUrl, videoList?.get(i)?.name, 0)
                    last_course.text = videoList?.get(i)?.name
                    videoAdapter?.setSelectedIndex(i)
                }
            }
            getQuestion()
        } else {
            // With no viewing history the first video is loaded, so this branch needs a non-empty
            // list; his_layout keeps its layout visibility here.
            lastViewVideoId = videoList?.get(0)?.id!!
            val proxyUrl: String = proxy.getProxyUrl(videoList?.get(0)?.cdn_320_url)
            videoplayer.setUp(proxyUrl, videoList?.get(0)?.name, 0)
            last_course.text = videoList?.get(0)?.name
            videoAdapter?.setSelectedIndex(0)
            videoAdapter?.setSelectedIndex(0)
            getQuestion()
        }
        teacher_tv.text = "讲师:" + dessertation?.teacher
        course_tv.text = dessertation?.name
        info_tv.text = dessertation?.info
        // Joined with no separator, and a null part appears as the text "null" through Kotlin's
        // nullable string concatenation.
        stage_tv.text = dessertation?.stage_name + dessertation?.subject_name
        // Shows the first 10 characters, so create_time needs at least 10 of them or substring
        // throws.
        time_tv.text = dessertation?.create_time?.substring(0, 10)
        watch_tv.text = dessertation?.watch_num.toString() + "次观看"
        last_course.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts the video already set up above.
                videoplayer.startButton.performClick()
            }
        })
        if (dessertation?.cover != null) {
            // The topic cover replaces the thumbnail; a list click later loads that video's own
            // thumbnail instead.
            Picasso.get().load(dessertation?.cover).into(videoplayer.thumbImageView)
        }
        exercise_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // No extras are passed; the questions reach ExerciseActivity through
                // AppState.instance.questions, set in getQuestion.
                val intent: Intent = Intent(this@TopicDetailActivity, ExerciseActivity::class.java)
                startActivity(intent)
            }
        })
    }

    fun getQuestion() {
        launch(ioContext+ exceptionHandler) {
            val token = ACache.getInstance(this@TopicDetailActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@TopicDetailActivity).getAsString("openId")!!
            // lastViewVideoId is read when this coroutine runs, not when getQuestion is called.
            val baseResp = SuspendApi().getQuestionList(token, openId, lastViewVideoId)
            launch(mainContext) {
                if (baseResp.code == 0) {
                    // Only a non-empty list is stored; when it is empty, AppState keeps the
                    // previous questions and only the flag is cleared.
                    if (baseResp.data != null && !baseResp.data!!.isEmpty()) {
                        exerciseVisible = true
                        AppState.instance.questions = baseResp.data!!
                    } else {
                        exerciseVisible = false
                    }
                } else {
                    CommonUtils.handleResponseError(this@TopicDetailActivity, baseResp)
                }
            }
        }
    }

    override fun onDestroy() {
        // Dismissed before the activity is destroyed so the popup does not stay attached to a dead
        // window.
        popupWindow?.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Shows the exercise button only for state 1 when questions were found; this handler never
     * hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerState(event: StateHolder) {
        if (event.state == 1 && exerciseVisible) {
            exercise_tv.visibility = View.VISIBLE
        }
    }

    /**
     * Any BlankState event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerState(event: BlankState) {
        finish()
    }

    /**
     * Shows the two captured bitmaps stacked in a scrolling popup with a download button; any
     * popup already showing is dismissed first.
     */
    fun showSharePopup(bitmap1: Bitmap, bitmap2: Bitmap){
        if (popupWindow != null){
            if (popupWindow!!.isShowing()){
                popupWindow?.dismiss()
            }
        }
        val w1 = bitmap1.getWidth()
        val h1 = bitmap1.getHeight()
        val w2 = bitmap2.getWidth()
        val h2 = bitmap2.getHeight()
        val view = layoutInflater.inflate(R.layout.share_layout, null)
        val img1: ImageView = view.findViewById(R.id.img1)
        val img2: ImageView = view.findViewById(R.id.img2)
        var scrollview: ScrollView = view.findViewById(R.id.scrollview)
        val downTv: TextView = view.findViewById(R.id.download_tv)
        img1.setBackgroundDrawable(BitmapDrawable(bitmap1))
        img2.setBackgroundDrawable(BitmapDrawable(bitmap2))
        // Each image view gets its bitmap's exact pixel size, so the images are shown 1:1 without
        // scaling.
        img1.layoutParams = LinearLayout.LayoutParams(w1, h1)
        img2.layoutParams = LinearLayout.LayoutParams(w2, h2)
        downTv.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Captures the whole scroll view content, not only the visible part, and saves it
                // through ImageUtil.
                ImageUtil.saveBitmap(ImageUtil.captureScrollView(scrollview))
                CommonUtils.showToast("下载成功", Toast.LENGTH_SHORT)
            }
        })
        if (popupWindow == null){
            // Full-screen and focusable, so the popup takes input while it is shown.
            popupWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT, true)
            popupWindow?.setOutsideTouchable(true)
            // Colour 0 gives a transparent background; outside touches only take effect when a
            // background is set.
            popupWindow?.setBackgroundDrawable(ColorDrawable(0))
            popupWindow?.setTouchable(true)
        } else {
            // A reused popup keeps its settings and only gets the newly inflated content.
            popupWindow!!.contentView = view
        }
        // Placed at the top of root_view with no offset; since the popup fills the screen, it
        // covers the whole activity.
        popupWindow!!.showAtLocation(root_view, Gravity.TOP, 0, 0)
    }
}
