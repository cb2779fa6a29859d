/*
 * Shows the signed-in user's profile header, a horizontal list of learning history, and rows that
 * open other screens, check for upgrades, share to WeChat or log out. onCreateView inflates the
 * layout and wires every view through initViews, and then onResume refreshes the history through
 * loadData. The histories list is shared between the adapter and loadData: it is changed in place
 * and the adapter is told to redraw. Network work runs on ioContext, and view updates are posted
 * back on mainContext.
 */
package app.exercise.fragment

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.edu.android.R
import com.edu.android.activity.FeedBackActivity
import com.edu.android.activity.FillInfoActivity
import com.edu.android.activity.HistoryActivity
import com.edu.android.activity.LoginActivity
import com.edu.android.activity.MyCollectedActivity
import com.edu.android.activity.TopicDetailActivity
import com.edu.android.base.MainApp
import com.edu.android.model.HistoryBean
import com.edu.android.view.HorizontalListView
import com.facebook.drawee.view.SimpleDraweeView
import com.tencent.bugly.beta.Beta
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import app.adapter.HistoryAdapter
import app.base.CoroutineFragment
import app.common.dialog.DialogHelper
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.ActivityNavigator
import app.common.util.AppState
import app.common.util.CommonUtils
import app.common.util.UserSession
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ProfileFragment : CoroutineFragment() {

    private lateinit var rootView: View
    /**
     * Each call site uses get(), so it gets null once the host activity has been collected, and
     * the navigation helpers receive that value.
     */
    private lateinit var mactivity: WeakReference<Activity>
    private lateinit var hisRecycler: HorizontalListView
    private var historyAdapter: HistoryAdapter? = null
    /**
     * The adapter holds this same instance, so an item position in the list view indexes straight
     * into it.
     */
    private val histories = ArrayList<HistoryBean>()

    private lateinit var headView: SimpleDraweeView
    private lateinit var nameTv: TextView
    private lateinit var gradeTv: TextView
    private lateinit var versionTv: TextView

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_my, container, false)
        // The !! throws if the fragment is not attached, but onCreateView runs while a host
        // activity exists.
        mactivity = WeakReference(activity!!)
        initViews()
        return rootView
    }

    fun initViews() {
        headView = rootView.findViewById(R.id.head_img)
        nameTv = rootView.findViewById(R.id.name_tv)
        gradeTv = rootView.findViewById(R.id.grade_tv)
        versionTv = rootView.findViewById(R.id.versionTv)
        hisRecycler = rootView.findViewById(R.id.his_list)

        historyAdapter = HistoryAdapter(mactivity.get() as Context, histories)
        hisRecycler.adapter = historyAdapter
        // The position is looked up in histories at click time, so it matches whatever loadData
        // last put there.
        hisRecycler.setOnItemClickListener { _, _, position, _ ->
            val id = histories[position].dissertation_id
            ActivityNavigator.startWithExtra(mactivity.get(), TopicDetailActivity::class.java, "id", id)
        }
        versionTv.setText(MainApp.getVersionName())

        rootView.findViewById<View>(R.id.tv_logout).setOnClickListener {
            // The session and the cached sign-in are cleared before LoginActivity starts, and the
            // host activity is finished so going back does not return to this profile.
            UserSession.currentUser = null
            ACache.getInstance(mactivity.get()).remove("token")
            ACache.getInstance(mactivity.get()).remove("openId")
            ActivityNavigator.start(mactivity.get(), LoginActivity::class.java)
            mactivity.get()?.finish()
        }
        // CheckUpgradeListener holds no state, so one shared object serves this row.
        rootView.findViewById<View>(R.id.rl_appVersion).setOnClickListener(CheckUpgradeListener)

        // 收藏的课堂
        rootView.findViewById<View>(R.id.collect_tv)
                .setOnClickListener { ActivityNavigator.start(mactivity.get(), MyCollectedActivity::class.java)}

        // 个人资料
        rootView.findViewById<View>(R.id.top_layout)
                .setOnClickListener { ActivityNavigator.startWithExtra(mactivity.get(), FillInfoActivity::class.java, "type", 1) }

        // 分享
        rootView.findViewById<View>(R.id.rl_share).setOnClickListener{ shareApp() }
        rootView.findViewById<View>(R.id.rl_feedback).setOnClickListener{ ActivityNavigator.start(mactivity.get(), FeedBackActivity::class.java) }

        // Hide test button
        rootView.findViewById<View>(R.id.rl_test).visibility = View.GONE

        // 学习记录
        rootView.findViewById<View>(R.id.rl_history).setOnClickListener{ ActivityNavigator.start(mactivity.get(), HistoryActivity::class.java) }

        // The header is filled only here, at view creation, and only when a session user exists;
        // otherwise the layout's own defaults stay.
        if (UserSession.currentUser != null) {
            nameTv.text = UserSession.currentUser?.nick_name + ""
            gradeTv.text = UserSession.currentUser?.grade + ""
            headView.setImageURI(Uri.parse(UserSession.currentUser!!.head_img_url))
        }
    }


    fun loadData() {
        // onResume calls this each time, so the old entries are dropped to keep the result from
        // being appended twice, and their rows with them.
        histories.clear()
        historyAdapter?.notifyDataSetChanged()
        // The cached token and openId are read inside the IO block, and both go to the
        // learn-history request. An exception there goes to exceptionHandler, so the main-thread
        // block below does not run.
        launch(ioContext + exceptionHandler) {
            val token = ACache.getInstance(mactivity.get()).getAsString("token")
            val openId = ACache.getInstance(mactivity.get()).getAsString("openId")
            val result = SuspendApi().getLearnHistory(token, openId)
            // Views may be touched only on the main thread, so the result is handled in
            // mainContext.
            launch(mainContext) {
                // The loading dialog is dismissed before the response code is checked, so it
                // closes on success and on error codes alike.
                DialogHelper.dismissLoading()
                // Code 0 is success. A null or empty data list hides the row, and a non-empty one
                // shows it and refills the cleared list. Any other code is handed to
                // handleResponseError.
                when(result.code) {
                    0->{
                        val dataBeans = result.data
                        if(dataBeans != null) {
                            if (dataBeans.isNotEmpty()) {
                                hisRecycler.visibility = View.VISIBLE
                                histories.addAll(dataBeans)
                                historyAdapter?.notifyDataSetChanged()
                            } else {
                                hisRecycler.visibility = View.GONE
                            }
                        } else {
                            hisRecycler.visibility = View.GONE
                        }
                    }
                    else -> CommonUtils.handleResponseError(mactivity.get(), result)
                }
            }
        }
    }


    /**
     * Beta.checkUpgrade asks the Bugly upgrade module to look for a newer build.
     */
    private object CheckUpgradeListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Beta.checkUpgrade()
        }
    }


    /**
     * Builds a web-page message carrying the user's name in both the link and the title, then
     * sends it to the WeChat timeline scene. currentUser!! throws if no one is signed in. The
     * thumbnail comes from a weak bitmap reference, so it may be null.
     */
    fun shareApp() {
        val mWebPage = WXWebpageObject()
        mWebPage.webpageUrl = "http://share.example:8890/share_app?user_name=" + UserSession.currentUser!!.name
        val msg = WXMediaMessage(mWebPage)
        msg.title = "还没开始？" + UserSession.currentUser!!.name + "正在南山名师课堂免费听讲座，你还不试试"
        msg.description = "南山名师课堂，是面向南部山区学生的学习类应用软件, APP内部汇聚了大量经典名师讲座，微课。先进技术手段提供家庭教育、孩子成长等服务"
        val bitmapRef = AppState.instance.bitmapCache
        msg.setThumbImage(bitmapRef?.get())
        val req = SendMessageToWX.Req()
        // With type "webpage" at 12345 ms this gives "webpage12345", and a null type gives just
        // "12345".
        req.transaction = createTransactionId("webpage")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        MainApp.wxApi.sendReq(req)
    }

    // Builds a unique transaction id for the WeChat request
    fun createTransactionId(type: String?): String {
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else type + System.currentTimeMillis()
    }

    /**
     * Nothing is held that needs freeing, so the body is empty, and onDestroyView calls it after
     * its super call.
     */
    override fun releaseResources() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
