/*
 * Builds a video list screen with subject tabs bound to a ViewPager, one VideoItemFragment per
 * entry in subjectNames, and a popup for picking a grade or school stage. Tab selection is
 * debounced through a Handler. Each selection cancels the pending TabSelectTask and posts a new
 * one 200 ms later, which bolds the tab and records its subject in subjectFilter. Picking a grade
 * sets gradeStr, stageStr and the gradeTv label, remembers the index in tmpGrade, posts a
 * TextState on the default EventBus and dismisses the popup. While the popup is shown the host
 * window is dimmed, and the dismiss listener restores full alpha.
 */
package app.exercise.fragment

import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.adapter.FragmentTabAdapter
import app.base.CoroutineFragment
import app.common.util.ActivityNavigator
import app.common.util.AppState
import app.common.util.CommonUtils
import app.exercise.state.TextState
import com.edu.android.R
import com.edu.android.activity.SearchActivity
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

//视频列表
class VideoFragment : CoroutineFragment() {
    var grade1Tv: TextView? = null
    var grade2Tv: TextView? = null
    var grade3Tv: TextView? = null
    /**
     * Text of the last selected tab, stored as an empty string when the selected tab is "全部". It
     * is sent in the TextState event after a grade is picked.
     */
    var subjectFilter: String = ""
    lateinit var myTab: TabLayout
    lateinit var myPager: ViewPager
    lateinit var gradeTv: TextView
    var grade0Tv: TextView? = null
    var grade4Tv: TextView? = null
    var grade5Tv: TextView? = null
    var grade6Tv: TextView? = null
    var grade7Tv: TextView? = null
    var grade8Tv: TextView? = null
    var grade9Tv: TextView? = null
    var grade10Tv: TextView? = null
    /**
     * The pending debounced tab-style task, kept so that the next tab selection can cancel it
     * before posting its own.
     */
    var tabSelectTask: TabSelectTask? = null
    var popup: PopupWindow? = null
    private val subjectNames = listOf("全部", "语文", "数学", "英语")
    private val fragments = ArrayList<VideoItemFragment>()      //存储Fragment集合
    private val handler = Handler()
    /**
     * Index order matters: 0..8 hold grade1Tv..grade9Tv, 9 holds grade0Tv (小学) and 10 holds
     * grade10Tv (初中), which are the indices selectGrade receives.
     */
    var tvList = ArrayList<TextView>()
    var gradeStr: String = ""
    var stageStr: String = ""
    /**
     * Index into tvList of the current grade choice; -1 means nothing has been picked yet.
     */
    var tmpGrade = -1
    /**
     * Set in onCreateView and read by the search icon's click handler to start SearchActivity.
     */
    var weakReference: WeakReference<Activity>? = null
    lateinit var rootView: View

    /**
     * Changes the alpha of the host activity's window; requires the fragment to be attached,
     * because activity!! throws otherwise.
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        val lp = activity!!.getWindow().getAttributes()
        lp.alpha = bgAlpha  //0.0-1.0
        activity!!.getWindow().attributes = lp
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_video, container, false)
        // The cast throws if the fragment has no activity at this point.
        weakReference = WeakReference(activity as Activity)
        initViews()

        return rootView

    }

    /**
     * Must run after rootView is inflated, since every view lookup goes through it.
     */
    fun initViews() {
        gradeTv = rootView.findViewById<TextView>(R.id.grade_tv)
        myTab = rootView.findViewById<TabLayout>(R.id.mytab)
        myPager = rootView.findViewById<ViewPager>(R.id.myPager)
        //使用循环创建tab
        for (subject in subjectNames) {
            // Tabs and child fragments are built in the same loop, so page i and tab i share
            // subjectNames[i], and each child receives it under the "title" argument.
            var tab = myTab.newTab()
            tab.setText(subject)
            myTab.addTab(tab)
            // 创建子Fragment
            val bundle = Bundle()
            bundle.putString("title", subject)
            var video = VideoItemFragment()
            video.arguments = bundle
            fragments.add(video)
        }
        // 设置ViewPager适配器
        myPager.adapter = FragmentTabAdapter(childFragmentManager, fragments, subjectNames)
        // 设置缓存页数
        myPager.offscreenPageLimit = 1
        //去搜索
        rootView.findViewById<View>(R.id.search_iv).setOnClickListener {
            var activity=weakReference!!.get()
            ActivityNavigator.start(activity, SearchActivity::class.java)
        }
        //选择年级
        gradeTv.setOnClickListener {
            showGradePopup()
        }
        myTab.setupWithViewPager(myPager)
        myTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Cancels the previous pending task, so rapid tab switching only bolds the tab
                // that is still selected 200 ms later.
                tabSelectTask?.let {
                    handler.removeCallbacks(it)
                }
                this@VideoFragment.tabSelectTask = TabSelectTask(tab)
                handler.postDelayed(this@VideoFragment.tabSelectTask!!, 200)
            }

            // Un-styling is immediate, unlike selection, so the old tab reverts at once.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        //tab选中
        myTab.getTabAt(0)!!.select()//默认选中第一项
    }

    //显示年级
    fun showGradePopup() {
        // Prevents a second popup from being built while one is on screen.
        if(popup!=null&&popup!!.isShowing){
            return
        }
        val contentView = layoutInflater.inflate(R.layout.grade_layout, null)
        // Width is screen width minus 40 density units, e.g. 1080 px at density 3 gives 1080 - 120
        // = 960 px. Height is half the screen height.
        popup = PopupWindow(
            contentView, (AppState.instance.screenWidth
                    - 40 * AppState.instance.density).toInt(),
            (AppState.instance.getScreenHeight() * 0.5f).toInt()
        )
        // Each call inflates fresh views, so the list is rebuilt; the add order below fixes the
        // index mapping used by selectGrade.
        tvList.clear()
        grade1Tv = contentView.findViewById<TextView>(R.id.grade1)
        grade2Tv = contentView.findViewById<TextView>(R.id.grade2)
        grade3Tv = contentView.findViewById<TextView>(R.id.grade3)
        grade4Tv = contentView.findViewById<TextView>(R.id.grade4)
        grade5Tv = contentView.findViewById<TextView>(R.id.grade5)
        grade6Tv = contentView.findViewById<TextView>(R.id.grade6)
        grade7Tv = contentView.findViewById<TextView>(R.id.grade7)
        grade8Tv = contentView.findViewById<TextView>(R.id.grade8)
        grade9Tv = contentView.findViewById<TextView>(R.id.grade9)
        grade0Tv = contentView.findViewById<TextView>(R.id.grade0)
        grade10Tv = contentView.findViewById<TextView>(R.id.grade10)
        tvList.add(grade1Tv!!)
        tvList.add(grade2Tv!!)
        tvList.add(grade3Tv!!)
        tvList.add(grade4Tv!!)
        tvList.add(grade5Tv!!)
        tvList.add(grade6Tv!!)
        tvList.add(grade7Tv!!)
        tvList.add(grade8Tv!!)
        tvList.add(grade9Tv!!)
        tvList.add(grade0Tv!!)
        tvList.add(grade10Tv!!)
        //小学
        grade0Tv!!.setOnClickListener {
            selectGrade(9)
        }
        //初中
        grade10Tv!!.setOnClickListener {
            selectGrade(10)
        }
        grade1Tv!!.setOnClickListener {
            selectGrade(0)
        }
        grade2Tv!!.setOnClickListener {
            selectGrade(1)
        }
        grade3Tv!!.setOnClickListener {
            selectGrade(2)
        }
        grade4Tv!!.setOnClickListener {
            selectGrade(3)
        }
        grade5Tv!!.setOnClickListener {
            selectGrade(4)
        }
        grade6Tv!!.setOnClickListener {
            selectGrade(5)
        }
        grade7Tv!!.setOnClickListener {
            selectGrade(6)
        }
        grade8Tv!!.setOnClickListener {
            selectGrade(7)
        }
        grade9Tv!!.setOnClickListener {
            selectGrade(8)
        }
        // Re-highlights the previous choice in the newly inflated views.
        if (tmpGrade!=-1) {
            tvList[tmpGrade].isSelected=true
        }
        popup!!.isFocusable = true // 使其聚集
        // Focusable plus a background drawable lets touches outside the popup dismiss it.
        popup!!.setBackgroundDrawable(BitmapDrawable())// 设置允许在外点击消失
        // 设置背景颜色变暗
        setBackgroundAlpha(0.5f)
        popup!!.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        popup!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Undoes the 0.5 dimming applied just before the popup was shown.
                setBackgroundAlpha(1f)
                popup!!.dismiss()
            }
        })
    }

    fun selectGrade(index: Int) {
        // Picking the already-chosen entry returns early, leaving the popup open and sending no
        // event.
        if (tmpGrade==index) {
            return
        }
        if(index==9){
           stageStr="小学"
            gradeTv.text = stageStr
            gradeStr=""
        } else if (index==10) {
            stageStr="初中"
            gradeStr=""
            gradeTv.text = stageStr
        } else{
            // Indices 0..8 read the grade label from the clicked view, and the stage is derived
            // from it; for example, index 2 takes grade3Tv's text.
            val tv = tvList[index]
            gradeStr = tv.text.toString()
            stageStr= CommonUtils.toGradeStage(gradeStr)
            gradeTv.text = gradeStr
        }
        // Clears all highlights so only the chosen entry stays selected.
        tvList.forEach {
            it.isSelected = false
        }
        val tv = tvList[index]
        tv.isSelected = true
        tmpGrade=index
        // The posted event carries the current subject filter; the grade and stage are left in
        // gradeStr and stageStr.
        val textState = TextState()
        textState.text = subjectFilter
        EventBus.getDefault().post(textState)
        // The dismiss that follows fires the listener, which sets alpha back to 1.
        setBackgroundAlpha(0F)
        popup!!.dismiss()//执行popupwindow消失
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a popup that is still showing, which also runs its dismiss listener.
        if(popup!=null){
            if(popup!!.isShowing){
                setBackgroundAlpha(0F)
                popup!!.dismiss()//执行popupwindow消失
            }
        }
    }

    //处理选中的tab标签
    fun updateTabStyle(tab: TabLayout.Tab, isSelect: Boolean) {
        if (isSelect) {
            // 加粗当前选中的TAB，使用自定义的TAB样式
            val linearlayout = myTab!!.getChildAt(0) as LinearLayout
            val tabLayout_child = linearlayout.getChildAt(tab.getPosition()) as LinearLayout
            val textView = tabLayout_child.getChildAt(1) as TextView
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            textView.setText(tab.getText())
            // subjectFilter changes only on selection; unselecting leaves it untouched.
            subjectFilter = tab.getText()!!.toString()
            if(subjectFilter=="全部"){
                subjectFilter=""
            }
        } else {
            // 设置未选中的TAB文字样式
            val linearlayout = myTab!!.getChildAt(0) as LinearLayout
            val linearlayout_child = linearlayout.getChildAt(tab.getPosition()) as LinearLayout
            val textView = linearlayout_child.getChildAt(1) as TextView
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            textView.setText(tab.getText())
        }
    }

    /**
     * Intentionally empty; called from onDestroyView.
     */
    override fun releaseResources() {
    }

    /**
     * Inner class so run can call updateTabStyle on this fragment with the tab captured at
     * selection time.
     */
    inner class TabSelectTask constructor(val tab: TabLayout.Tab) : Runnable {
        override fun run() {
            updateTabStyle(tab, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }
}
