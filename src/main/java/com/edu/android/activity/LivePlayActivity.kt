/*
 * Plays one room's live video stream and runs a socket.io chat beside it. onCreate reads the room
 * id and wires the views, then fetchLiveDetail loads the stream URL on an IO coroutine and, back
 * on the main context, setupPlayer hands that URL to the KSYVideoView and opens the socket. One
 * second later sendAuth announces the user to the room. Socket events are moved onto the UI thread
 * and routed by their cmd field to handleResponse or handleBroadcast, which update the online
 * count and append to the shared messages list through addMessage. onDestroy stops the player,
 * drops pending callbacks, sends leave and closes the socket.
 */
package com.edu.android.activity

import android.annotation.TargetApi
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.MsgAdapter
import app.base.CoroutineActivity
import app.common.ViewIds
import app.common.network.SuspendApi
import app.common.dialog.DialogHelper
import app.common.util.ACache
import app.common.util.CommonUtils
import app.common.util.KeyboardUtils
import app.common.util.UserSession
import com.edu.android.R
import com.edu.android.model.LiveDetailData
import com.edu.android.model.LiveItemDetail
import com.edu.android.model.MsgBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.ksyun.media.player.IMediaPlayer
import com.ksyun.media.player.KSYVideoView
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException

class LivePlayActivity : CoroutineActivity() {

    /**
     * Set only from the fetched detail's rtmp_url, and stays null when that detail has no
     * live_data; infoListener reuses it to reload the stream.
     */
    private var streamUrl: String? = null
    /**
     * Taken from the "liveid" intent extra, 0 when absent; sent both to getLiveItem and as room_id
     * in the auth payload.
     */
    private var liveId = 0
    /**
     * Built at the end of setupViews; addMessage checks it for null before use.
     */
    private var msgAdapter: MsgAdapter? = null
    /**
     * Null until setupPlayer calls connectSocket, which is why every sender and onDestroy check it
     * first.
     */
    private var socketClient: Socket? = null
    // Toggled by the screen button; the screen starts in portrait.
    private var isPortrait = true
    // Toggled by the fit-mode button
    private var isFitMode = true
    /**
     * Single backing list shared with msgAdapter; it is only ever appended to, never trimmed or
     * cleared.
     */
    private val messages = ArrayList<MsgBean>()

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * authRunnable runs on the main thread.
     */
    private val handler = Handler()
    /**
     * Posted once from setupPlayer, 1000 ms after connectSocket; removeCallbacksAndMessages(null)
     * in onDestroy drops it if the activity goes away first.
     */
    private val authRunnable = object : Runnable {
        override fun run() {
            sendAuth()
        }
    }
    private val completionListener = object : IMediaPlayer.OnCompletionListener {
        override fun onCompletion(p0: IMediaPlayer?) {
            if (findViewById<KSYVideoView>(ViewIds.videoview) != null) {
                findViewById<KSYVideoView>(ViewIds.videoview).stop()
                findViewById<KSYVideoView>(ViewIds.videoview).release()
            }
        }
    }

    /**
     * Forces scaling mode 1 at every preparation regardless of isFitMode, then starts playback,
     * because prepareAsync returns before the stream is ready.
     */
    private val preparedListener = object : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(p0: IMediaPlayer?) {
            if (findViewById<KSYVideoView>(ViewIds.videoview) != null) {
                findViewById<KSYVideoView>(ViewIds.videoview).setVideoScalingMode(1)
                findViewById<KSYVideoView>(ViewIds.videoview).start()
            }
        }
    }
    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, and the annotation tells lint to
     * treat this method as targeting that level.
     */
    @TargetApi(21)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep screen on during playback
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Locked to portrait so the screen matches isPortrait's initial true value.
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Clearing the translucent flag and adding bar-background drawing lets the window paint
        // the status bar itself.
        window.run {
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.activity_live)
        liveId = intent.getIntExtra("liveid", 0)
        // Views and the adapter must exist before the fetch, because its result and any chat
        // message touch them.
        setupViews()
        fetchLiveDetail()
    }

        /**
         * Runs only after a successful detail fetch: listeners first, then buffer limits, then the
         * data source and prepareAsync, so no player event is missed.
         */
        private fun setupPlayer() {
        // Player interface configuration
        findViewById<KSYVideoView>(ViewIds.videoview).setOnCompletionListener(completionListener)
        findViewById<KSYVideoView>(ViewIds.videoview).setOnPreparedListener(preparedListener)
        findViewById<KSYVideoView>(ViewIds.videoview).setOnInfoListener(infoListener)
        findViewById<KSYVideoView>(ViewIds.videoview).setOnVideoSizeChangedListener(videoSizeListener)
        findViewById<KSYVideoView>(ViewIds.videoview).setOnErrorListener(errorListener)
        findViewById<KSYVideoView>(ViewIds.videoview).setOnVideoSizeChangedListener(videoSizeListener)

        // Set the processing timeout of the streaming media and the maximum cache
        findViewById<KSYVideoView>(ViewIds.videoview).setBufferTimeMax(2.0f)
        // Network timeouts passed to the player as 10 and 30.
        findViewById<KSYVideoView>(ViewIds.videoview).setTimeout(10, 30)

        // Set the stream source and prepare asynchronously
        try {
            // An IOException here is only printed; the socket connection below still goes ahead.
            findViewById<KSYVideoView>(ViewIds.videoview).setDataSource(streamUrl)
            findViewById<KSYVideoView>(ViewIds.videoview).prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        connectSocket()
        // The delay gives connect() a head start before the auth event is emitted.
        handler.postDelayed(authRunnable, 1000)
    }
    /**
     * Shows the loading dialog on the main thread, does the request on ioContext under
     * exceptionHandler, then handles the result on mainContext.
     */
    private fun fetchLiveDetail() {
        DialogHelper.showLoading(this)
        launch(this.ioContext + this.exceptionHandler) {
            // The !! throws if the value is not cached; inside the coroutine that exception
            // reaches exceptionHandler.
            val token = ACache.getInstance(this@LivePlayActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@LivePlayActivity).getAsString("openId")!!
            val response = SuspendApi().getLiveItem(token, openId,liveId)
            // Switches back to the main context because the dialog, views and player must be
            // touched on the UI thread.
            launch(mainContext) {
                DialogHelper.dismissLoading()
                // Code 0 means success; every other code goes to handleResponseError.
                if (response.code == 0) {
                    // Success — parse data as LiveDetailData
                    if (response.data != null) {
                        // data may be present while live_data is null, and then streamUrl becomes
                        // null.
                        var liveItem: LiveItemDetail? = (response.data as LiveDetailData).live_data
                        streamUrl = liveItem?.rtmp_url
                        setupPlayer()


                    }
                } else {
                    CommonUtils.handleResponseError(this@LivePlayActivity, response)
                }
            }
        }
    }

    private fun setupViews() {
        findViewById<View>(R.id.back_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // When already landscape screen, just go back to portrait instead of exit
                if (!isPortrait) {
                    // Reusing the screen button's click keeps isPortrait, orientation and icon in
                    // step.
                    findViewById<View>(R.id.screen_iv).performClick()

                } else {
                    finish()
                }
            }
        })
        findViewById<View>(R.id.screen_iv).setOnClickListener( object : View.OnClickListener{
            override fun onClick(it: View?) {
                // Flip first, then derive the rest: starting from true it becomes false,
                // requesting landscape and showing the shrink icon.
                isPortrait = !isPortrait
                requestedOrientation = if(!isPortrait) android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE   else android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                if(isPortrait){
                    findViewById<android.widget.ImageView>(ViewIds.screen_iv).setImageResource(R.drawable.jz_enlarge)
                }else{
                    findViewById<android.widget.ImageView>(ViewIds.screen_iv).setImageResource(R.drawable.jz_shrink)
                }
            }
        })
        // Applies the initial fit mode (true gives 1) before any stream is prepared.
        applyFitModeLayout()

        findViewById<RelativeLayout>(ViewIds.root).setOnClickListener { it ->
            KeyboardUtils.hideKeyboard(
                this@LivePlayActivity,
                findViewById<EditText>(ViewIds.contentEdt)
            )
        }
        findViewById<Button>(ViewIds.btn_fitmode).setOnClickListener {
            isFitMode = !isFitMode
            applyFitModeLayout()
        }
        // Refresh and load-more are off, so the list only grows through addMessage.
        findViewById<XRecyclerView>(ViewIds.msgListView).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(ViewIds.msgListView).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(ViewIds.msgListView).setLayoutManager(LinearLayoutManager(this))
        findViewById<Button>(ViewIds.sendBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Content validation: not empty and not all spaces
                val content = findViewById<EditText>(ViewIds.contentEdt).text
                // Only plain spaces are stripped: "   " is rejected, but text made only of tabs or
                // newlines passes.
                if (content.isNotEmpty() &&
                    findViewById<EditText>(ViewIds.contentEdt).text.toString().replace(" ", "").isNotEmpty()  ) {
                    // Payload carries from, uid and content.
                    val map = JSONObject()
                    map.put("from", UserSession.currentUser.name)
                    map.put("uid", UserSession.currentUser.id)
                    map.put("content", findViewById<EditText>(ViewIds.contentEdt).text.toString())

                    // The message is still added to the local list when there is no socket, so the
                    // local echo never depends on the server.
                    if (socketClient != null) {
                        socketClient!!.emit("talk", map)
                    }
                    // A null head image becomes an empty string because addMessage takes a
                    // non-null String.
                    val path = if(UserSession.currentUser.head_img_url!=null) UserSession.currentUser.head_img_url as String else ""
                    addMessage(UserSession.currentUser.name!!,
                        findViewById<EditText>(ViewIds.contentEdt).text.toString(), path,true)
                    // The input is cleared only after its text has been sent and added.
                    findViewById<EditText>(ViewIds.contentEdt).setText("")
                    KeyboardUtils.hideKeyboard(this@LivePlayActivity, findViewById<EditText>(ViewIds.contentEdt))

                } else {
                    CommonUtils.showToast("请输入内容", Toast.LENGTH_SHORT)
                }

            }
        })

        // The adapter receives the same messages list that addMessage appends to.
        msgAdapter = MsgAdapter(this, messages)
        findViewById<com.jcodecraeer.xrecyclerview.XRecyclerView>(ViewIds.msgListView).setAdapter(msgAdapter)
    }

    /**
     * Applies the current fit mode: fit (1), or fit with cropping (2).
     */
    private fun applyFitModeLayout() {
        // true selects mode 1 and false mode 2.
        findViewById<KSYVideoView>(ViewIds.videoview).setVideoScalingMode(if (isFitMode) 1 else 2)
    }

    

    override fun onPause() {
        super.onPause()
       
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRestart() {
        super.onRestart()

        // Restarts playback that onStop stopped when the activity returns from the background.
        if (findViewById<KSYVideoView>(ViewIds.videoview) != null) {
            findViewById<KSYVideoView>(ViewIds.videoview).start()
        }
    }

    override fun onStop() {
        if (findViewById<KSYVideoView>(ViewIds.videoview) != null) {
            // Pairs with onRestart: the player is stopped whenever the activity is no longer
            // visible.
            findViewById<KSYVideoView>(ViewIds.videoview).stop()
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (findViewById<KSYVideoView>(ViewIds.videoview) != null) {
            // Stop before release so the player is halted before its resources go.
            findViewById<KSYVideoView>(ViewIds.videoview).stop()
            findViewById<KSYVideoView>(ViewIds.videoview).release()
        }

        // A null token removes every pending callback and message, including a not-yet-run
        // authRunnable.
        handler.removeCallbacksAndMessages(null)
        if (socketClient != null) {
            // leave is emitted while the socket is still connected; disconnectSocket then removes
            // listeners and closes the client.
            sendLeave()
            socketClient!!.disconnect()
            disconnectSocket()
        }
        super.onDestroy()
    }

    /**
     * Media player error callback; errors are not handled here.
     */
    private val errorListener = object : IMediaPlayer.OnErrorListener{
        override fun onError(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
            // Returns false for every error code and takes no action.
            return false
        }

    }

    /**
     * Media player message callback
     */
    private val infoListener = object : IMediaPlayer.OnInfoListener{
        override fun onInfo(p0: IMediaPlayer?, what: Int, p2: Int): Boolean {
            // Only code 40020 acts, by reloading the stream; the other cases just log.
            when(what) {
                40020 ->{ // Reload the current stream URL
                    if (findViewById<KSYVideoView>(ViewIds.videoview) != null) {
                        // Reloads the same streamUrl, passing false as the second argument.
                        findViewById<KSYVideoView>(ViewIds.videoview).reload(streamUrl, false)
                    }
                }
                IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> // Start rendering video
                    Log.d("video" ,"开始渲染视频")

                IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START -> // Start playing audio
                    Log.d("video" ,"开始播放音频")

                IMediaPlayer.MEDIA_INFO_BUFFERING_START -> // Start buffering data
                    Log.d("video" ,"开始缓冲数据")

                IMediaPlayer.MEDIA_INFO_BUFFERING_END -> // Complete buffering
                    Log.d("video" ,"数据缓冲完毕")

                50001 -> // Reload succeeded notification
                    Log.d("video" ,"reload成功的消息通知")

            }
            // false for every info code.
            return false
        }

    }

    /**
     * Media player size listener, called when video size changes
     */
    private val videoSizeListener = object : IMediaPlayer.OnVideoSizeChangedListener{
        override fun onVideoSizeChanged(p0: IMediaPlayer?, p1: Int, p2: Int, p3: Int, p4: Int) {

        }

    }

    /**
     * Called on the UI thread from the broadcast listener; getJSONObject, getString and getInt
     * throw JSONException when a key is missing.
     */
    fun handleBroadcast(jobj: JSONObject) {
        val data = jobj.getJSONObject("data")
        val cmd = jobj.getString("cmd")
        when (cmd) {
            "join_notify" -> {
                // For example user_num 12 yields "12" followed by the online suffix in num_tv.
                val userNum = data.getInt("user_num")
                findViewById<TextView>(ViewIds.num_tv).setText(userNum.toString() + "人在线")
                val content = data.getString("user_name") + "进入教室"
                val path =  data.getString("head_img_url")
                // Join and leave notices use an empty title and isSelf false, so they show as
                // others' messages.
                addMessage("",content,path,false)
            }
            "leave_notify" -> {
                val userNum = data.getInt("user_num")
                findViewById<TextView>(ViewIds.num_tv).setText(userNum.toString() + "人在线")
                val content = data.getString("user_name") + "离开教室"
                val path =  data.getString("head_img_url")
                addMessage("",content,path,false)
            }
            "talk" -> {
                val path =  data.getString("head_img_url")
                val name = data.getString("user_name")
                val msg =  data.getString("content")
                // Chat from others carries the sender's name as the title.
                addMessage(name, msg,path,false)
            }
            else -> {
            }
        }
    }

    /**
     * Already running on the UI thread from the response listener; runOnUiThread runs its task at
     * once when called from the UI thread.
     */
    fun handleResponse(jobj: JSONObject) {

        val cmd = jobj.getString("cmd")
        when (cmd) {
            "auth_response" -> {
                val uNum = jobj.getJSONObject("data").getInt("user_num")
                runOnUiThread(object : Runnable {
                    override fun run() {
                        findViewById<TextView>(ViewIds.num_tv).setText(uNum.toString() + "人在线")
                    }
                })
            }
            "join_response" -> {
                val uNum = jobj.getJSONObject("data").getInt("user_num")
                runOnUiThread(object : Runnable {
                    override fun run() {
                        findViewById<TextView>(ViewIds.num_tv).setText(uNum.toString() + "人在线")
                    }
                })
            }
            else -> {
            }
        }
    }

    private fun sendLeave() {
        if (socketClient != null) {
            // Emits leave with no payload.
            socketClient!!.emit("leave")
        }
    }

    /**
     * Reconnect interval: 3s
     */
    private val RECONNECT_INTERVAL = 3000L

    /**
     * Connection timeout: 30s
     */
    private val CONNECT_TIMEOUT = 30000L
    /**
     * Sets options, registers every listener, then calls connect(), so no event can arrive before
     * its handler exists.
     */
    private fun connectSocket() {
        val opt = IO.Options()
        // Enable automatic reconnection
        opt.reconnection = true
        //设置重连间隔时长(ms)
        opt.reconnectionDelay = RECONNECT_INTERVAL
        // Connection timeout (ms)
        opt.timeout = CONNECT_TIMEOUT
        // Server URL comes from the "edu.chat.url" system property, with a fixed default.
        val url = System.getProperty("edu.chat.url", "http://chat.example:5000/test")

        // IO.socket creates the client without connecting it.
        socketClient = IO.socket(url, opt)
        socketClient!!.on("response", object : Emitter.Listener {
            override fun call(vararg args: Any) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        Log.e("event_response",args[0].toString())
                        // Only JSONObject payloads are dispatched; anything else is just logged.
                        if(args[0] is JSONObject){
                            handleResponse(args[0] as JSONObject)
                        }
                    }
                })

            }

        })

        socketClient!!.on("broadcast", object : Emitter.Listener {
            override fun call(vararg args: Any) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        Log.e("event_broadcast",args[0].toString())
                        // The payload is cast to JSONObject without a type check.
                        handleBroadcast(args[0] as JSONObject)
                    }
                })

            }

        })

        socketClient!!.on("connect", object : Emitter.Listener {
            override fun call(vararg args: Any) {
                // Connection lifecycle events only log, through the nested Runnable classes.
                runOnUiThread(ConnectEventTask())
            }

        })

        socketClient!!.on("disconnect", object : Emitter.Listener {
            override fun call(vararg args: Any) {
                runOnUiThread(DisconnectEventTask())
            }

        })

        socketClient!!.on("connect_timeout", object : Emitter.Listener {
            override fun call(vararg args: Any) {
                runOnUiThread(TimeoutEventTask())
            }

        })

        socketClient!!.on("connect_error", object : Emitter.Listener {
            override fun call(vararg args: Any) {
                runOnUiThread(ConnectErrorEventTask())
            }

        })

        socketClient!!.connect()
    }

    private fun disconnectSocket() {
        // off() removes all listeners so no callback reaches the activity after close.
        socketClient?.off()

        socketClient?.close()
    }

    private fun sendAuth() {
        val map = JSONObject()
        // org.json removes a key whose value is null, so a missing token or head image is left out
        // of the payload rather than sent as null.
        map.put("token", ACache.getInstance(this).getAsString("token"))
        map.put("uid", UserSession.currentUser.id)
        map.put("room_id", liveId)
        map.put("head_img_url",  UserSession.currentUser.head_img_url)
        map.put("user_name",UserSession.currentUser.name)
        if (socketClient != null) {
            socketClient!!.emit("auth", map)
        }
        val path = if(UserSession.currentUser.head_img_url!=null) UserSession.currentUser.head_img_url as String else ""
        // The local join line is added whether or not the emit happened.
        addMessage(UserSession.currentUser.name!!,"进入了教室",path,true)
    }

    /**
     * Appends, hands the list back to the adapter, then scrolls to the last index: with 5 messages
     * it scrolls to position 4.
     */
    private fun addMessage(title:String ,content: String,headUrl:String ,isSelf: Boolean) {

        messages.add(MsgBean(title,content,headUrl,isSelf))
        if (msgAdapter != null) {
            msgAdapter!!.setMessages(messages)
        }
        findViewById<com.jcodecraeer.xrecyclerview.XRecyclerView>(ViewIds.msgListView).smoothScrollToPosition(messages.size-1)
        Log.e("data_change", "addMsg")
    }

    /**
     * Nested classes without inner, so they hold no reference to the activity and only log.
     */
    class ConnectEventTask : Runnable {
        override fun run() {
            Log.e("event_connect","connect")

        }
    }

    class DisconnectEventTask : Runnable {
        override fun run() {
            Log.e("event_disconnect","disconnect")
        }
    }

    class TimeoutEventTask : Runnable {
        override fun run() {
            Log.e("event_timeout","timeout")
        }
    }

    class ConnectErrorEventTask : Runnable {
        override fun run() {
            Log.e("event_connect_error","connect_error")
        }
    }
}
