/*
 * Hosts the main three-tab screen. The tabs swap three fragments in fl_content by hiding and
 * showing them, so each keeps its state once added; every tab click also restyles all three tab
 * icons and labels. On start it fetches a notice, shown as a centred popup that dims the window.
 * It also enqueues a download of the current user's head image into the shared bitmap cache. The
 * token and openId must already be in ACache when this screen opens.
 */
package com.edu.android.activity

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.base.CoroutineActivity
import app.common.ViewIds
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.UserSession
import app.common.util.CommonUtils.showToast
import app.exercise.fragment.LiveFragment
import app.exercise.fragment.ProfileFragment
import app.exercise.fragment.VideoFragment
import com.edu.android.R
import com.edu.android.view.ScrollLinearLayout
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * tab1 shows homeFragment (a VideoFragment), tab2 shows liveFragment and tab3 shows
 * profileFragment.
 */
class MainActivity : CoroutineActivity() {
    private val homeFragment = VideoFragment()
    private val liveFragment = LiveFragment()
    private val profileFragment = ProfileFragment()

    /**
     * The fragment now visible; switchFragment hides it before showing another.
     */
    private var currentFragment : Fragment? = null

    /**
     * Kept so showNotice can tell whether a popup is already up and onDestroy can dismiss it.
     */
    private var noticePopup: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initTabs()

        loadNotice()

        loadHeadImage()
    }


    fun initTabs() {
        // homeFragment is added first and set as currentFragment, so switchFragment always has a
        // non-null fragment to hide. It replaces the tabs that a recreated activity gets back.
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fl_content, homeFragment)
        currentFragment = homeFragment
        ft.commit()

        // Each tab listener switches fragments, then gives its own tab the selected icon and
        // colour and the other two the normal ones.
        findViewById<LinearLayout>(ViewIds.tab1_layout).setOnClickListener{
            switchFragment(homeFragment)
            findViewById<ImageView>(ViewIds.tab1).setImageResource(R.mipmap.tab_video_sel)
            findViewById<ImageView>(ViewIds.tab2).setImageResource(R.mipmap.tab_live_nor)
            findViewById<ImageView>(ViewIds.tab3).setImageResource(R.mipmap.tab_my_nor)
            findViewById<TextView>(ViewIds.tab1_tv).setTextColor(resources.getColor(R.color.tab_sel_color))
            findViewById<TextView>(ViewIds.tab2_tv).setTextColor(resources.getColor(R.color.tab_nor_color))
            findViewById<TextView>(ViewIds.tab3_tv).setTextColor(resources.getColor(R.color.tab_nor_color))
        }


        findViewById<LinearLayout>(ViewIds.tab2_layout).setOnClickListener{
            switchFragment(liveFragment)
            findViewById<ImageView>(ViewIds.tab1).setImageResource(R.mipmap.tab_video_nor)
            findViewById<ImageView>(ViewIds.tab2).setImageResource(R.mipmap.tab_live_sel)
            findViewById<ImageView>(ViewIds.tab3).setImageResource(R.mipmap.tab_my_nor)
            findViewById<TextView>(ViewIds.tab1_tv).setTextColor(resources.getColor(R.color.tab_nor_color))
            findViewById<TextView>(ViewIds.tab2_tv).setTextColor(resources.getColor(R.color.tab_sel_color))
            findViewById<TextView>(ViewIds.tab3_tv).setTextColor(resources.getColor(R.color.tab_nor_color))
        }


        findViewById<LinearLayout>(ViewIds.tab3_layout).setOnClickListener{
            switchFragment(profileFragment)
            findViewById<ImageView>(ViewIds.tab1).setImageResource(R.mipmap.tab_video_nor)
            findViewById<ImageView>(ViewIds.tab2).setImageResource(R.mipmap.tab_live_nor)
            findViewById<ImageView>(ViewIds.tab3).setImageResource(R.mipmap.tab_my_sel)
            findViewById<TextView>(ViewIds.tab1_tv).setTextColor(resources.getColor(R.color.tab_nor_color))
            findViewById<TextView>(ViewIds.tab2_tv).setTextColor(resources.getColor(R.color.tab_nor_color))
            findViewById<TextView>(ViewIds.tab3_tv).setTextColor(resources.getColor(R.color.tab_sel_color))
        }

    }

    /**
     * Clicking the tab already shown does nothing. A fragment not yet added is added over the
     * hidden current one; later visits only show it again. commitAllowingStateLoss lets the switch
     * go through even after state has been saved, though such a change may be lost on restore.
     */
    private fun switchFragment(targetFragment : Fragment) {
        if (currentFragment != targetFragment) {
            val transaction = supportFragmentManager.beginTransaction()
            if (!targetFragment.isAdded) {
                transaction.hide(currentFragment!!)
                transaction.add(R.id.fl_content, targetFragment)
                transaction.commitAllowingStateLoss()
            } else {
                transaction.hide(currentFragment!!).show(targetFragment).commitAllowingStateLoss()
            }
            currentFragment = targetFragment
        }
    }

    fun loadNotice() {
        // The notice is fetched on the IO context and handled back on mainContext, since the
        // result touches views.
        launch(ioContext+exceptionHandler) {
            // Throws when token or openId is missing from ACache.
            val result = SuspendApi().getNotice(ACache.getInstance(this@MainActivity).getAsString("token")!!, ACache.getInstance(this@MainActivity).getAsString("openId")!!)

            launch(mainContext) {
                if (result.code == 0) {
                    val noticeBean = result.data
                    val conStr = noticeBean?.value
                    if (conStr != null && conStr.isNotEmpty()) {
                        // The popup is posted one second later; showNotice checks isDestroyed in
                        // case the activity is gone by then.
                        findViewById<ImageView>(ViewIds.tab1).postDelayed({ showNotice(conStr) }, 1000)
                    }
                } else {
                    showToast("请求失败", Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * Only enqueues the download; BitmapLoadCallback decodes the image on OkHttp's thread and
     * stores it in AppState, so nothing here waits for it. Errors building the request, such as a
     * malformed URL, are caught and printed.
     */
    fun loadHeadImage() {
        try {
            // 创建okHttpClient对象
            val mOkHttpClient = OkHttpClient()
            // 创建一个Request
            val request = Request.Builder()
                .url(UserSession.currentUser.head_img_url)
                .build()
            val call = mOkHttpClient.newCall(request)
            call.enqueue(BitmapLoadCallback())

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun showNotice(conStr: String?) {
        // Only one notice popup is shown at a time; later calls are ignored while it is showing,
        // and none is shown once the screen is gone.
        if (isDestroyed || noticePopup != null && noticePopup!!.isShowing)
            return
        val topView: View = layoutInflater.inflate(R.layout.notice_layout, null)

        // WRAP_CONTENT sizes the popup to notice_layout.
        noticePopup = PopupWindow(
            topView,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val contentTv = topView.findViewById<TextView>(R.id.content)
        contentTv.text = conStr

        // The close button restores full window alpha before dismissing.
        topView.findViewById<View>(R.id.btn_close).setOnClickListener {
            setBackgroundAlpha(1f)
            noticePopup!!.dismiss()
        }

        // Focusable with a background drawable set, the popup is dismissed by touches outside it
        // and by the back key.
        noticePopup!!.isFocusable = true
        noticePopup!!.setBackgroundDrawable(BitmapDrawable())

        //设置背景半透明
        setBackgroundAlpha(0.5f)

        //通过 showAtLocation  设置显示的位置
        noticePopup!!.showAtLocation(findViewById<ScrollLinearLayout>(ViewIds.root_view), Gravity.CENTER, 0, 0)
        //popupWindow消失的监听 ，在此可设置恢复背景的透明
        noticePopup!!.setOnDismissListener {
            // However the popup closes, the window alpha returns to 1.
            setBackgroundAlpha(1f)
            noticePopup!!.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps the popup from outliving its window.
        noticePopup?.dismiss()
        super.onDestroy()
    }

    /**
     * Changes the whole window's alpha: 0.5f dims it behind the popup, 1f restores it.
     */
    private fun setBackgroundAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }
}
