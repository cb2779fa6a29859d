/*
 * Shows and submits a profile form for the session user, with name, school and grade required. The
 * "type" intent extra picks the flow: 0 is a first-time fill that hides the back arrow and routes
 * onward after saving, and any other value only closes after saving. The school list loads from
 * the network while the school field stays disabled. Grades come from a popup of cells, and the
 * name is edited in NameActivity and passed back through AppState newName. A successful update is
 * written into the cached UserBean and then into UserSession.
 */
package com.edu.android.activity

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import app.base.CoroutineActivity
import app.common.network.SuspendApi
import app.common.util.ActivityNavigator
import app.common.util.AppState
import app.common.util.CommonUtils
import app.common.util.KeyboardUtils
import app.common.util.ACache
import app.common.util.UserSession
import com.edu.android.R
import com.edu.android.model.BaseResp
import com.edu.android.model.UserBean
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.coroutines.launch

class FillInfoActivity : CoroutineActivity() {
    private lateinit var rightTv: TextView
    private lateinit var schoolEdt: EditText
    private lateinit var gradeEdt: EditText
    private lateinit var nameView: TextView
    private lateinit var phoneEdt: EditText
    private lateinit var nickEdt: EditText
    private lateinit var areaEdt: EditText
    private lateinit var headImg: SimpleDraweeView

    private var userBean: UserBean? = null
    /**
     * Read from the intent in onCreate with a default of 0, and checked again in fillInfo to
     * decide whether to open a next screen before finishing.
     */
    private var type: Int = 0
    private var gradePopup: PopupWindow? = null

    private lateinit var grade1View: TextView
    private lateinit var grade2View: TextView
    private lateinit var grade3View: TextView
    private lateinit var grade4View: TextView
    private lateinit var grade5View: TextView
    private lateinit var grade6View: TextView

    private lateinit var grade7View: TextView
    private lateinit var grade8View: TextView
    private lateinit var grade9View: TextView
    private lateinit var headTitle: TextView

    /**
     * Text of the last tapped grade cell; it is copied into gradeEdt, and gradeEdt is what gets
     * validated and sent.
     */
    private var selectedGrade: String = ""
    /**
     * Empty until initSchool succeeds; the school field is disabled until then.
     */
    private var schoolList: MutableList<String> = mutableListOf()
    private lateinit var rootView: View

    /**
     * Index i holds cell grade(i+1) of the currently inflated popup; the list is rebuilt on every
     * showGradePopup.
     */
    private val gradeViews = ArrayList<TextView>()
    /**
     * -1 means no grade was tapped in this activity; otherwise an index into gradeViews. It is not
     * derived from the saved grade, so a prefilled grade is not highlighted on the first popup.
     */
    private var tmpGrade = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fill)
        type = intent.getIntExtra("type", 0)
        // May be null, in which case the form starts empty.
        userBean = UserSession.currentUser
        initViews()
    }

    private fun initViews() {
        rightTv = findViewById(R.id.rightTv)
        headTitle = findViewById(R.id.headTitle)
        nickEdt = findViewById(R.id.nick_edt)
        schoolEdt = findViewById(R.id.school_edt)
        gradeEdt = findViewById(R.id.grade_edt)
        areaEdt = findViewById(R.id.area_edt)
        nameView = findViewById(R.id.name_edt)
        phoneEdt = findViewById(R.id.phone_edt)
        rootView = findViewById(R.id.rootView)
        headImg = findViewById(R.id.headImg)

        // In the type 0 flow, both the back arrow and the skip text are hidden, so saving is the
        // way to leave the screen from here.
        if (type == 0) {
            headTitle.text = "完善资料"
            rightTv.text = "跳过"
            findViewById<View>(R.id.leftImg).visibility = View.GONE
            rightTv.visibility = View.GONE
            findViewById<Button>(R.id.btn_fill).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.leftImg).visibility = View.VISIBLE
            headTitle.text = "个人资料"
            rightTv.visibility = View.GONE
            findViewById<Button>(R.id.btn_fill).visibility = View.VISIBLE

            findViewById<View>(R.id.leftImg).setOnClickListener {
                finish()
            }
        }

        // Prefill runs only when a session user exists; the phone row is shown whether or not the
        // phone is empty.
        userBean?.let {
            if (!it.phone.isNullOrEmpty()) {
            }
            findViewById<View>(R.id.phone_layout).visibility = View.VISIBLE
            phoneEdt.setText(it.phone)

            // If head_img_url is null, Uri.parse throws, and the catch keeps the fields set before
            // it.
            try {
                // A non-empty AppState newName takes priority over the user's own name for nameView;
                // onDestroy resets it to "" so the next launch falls back to it.name.
                if (AppState.instance.newName.isNullOrEmpty()) {
                    nameView.text = it.name
                } else {
                    nameView.text = AppState.instance.newName
                }
                nickEdt.setText(it.nick_name)
                schoolEdt.setText(it.school)
                gradeEdt.setText(it.grade)
                headImg.setImageURI(Uri.parse(it.head_img_url))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The name is not typed here: NameActivity stores its result in AppState newName, and
        // onResume copies it in.
        nameView.setOnClickListener {
            ActivityNavigator.start(this, NameActivity::class.java)
        }
        gradeEdt.setOnClickListener {
            showGradePopup()
        }
        schoolEdt.setOnClickListener {
            // Hides the soft keyboard so it does not stay over the picker.
            KeyboardUtils.hideKeyboard(this, schoolEdt)
            showSchoolPicker()
        }
        areaEdt.setOnClickListener {
        }

        rightTv.setOnClickListener {
            ActivityNavigator.start(this, MainActivity::class.java)
            finish()
        }

        // The school request starts as soon as the listeners are wired.
        initSchool()

        findViewById<Button>(R.id.btn_fill).setOnClickListener {
            // Only the space character is stripped, so "  " counts as empty. All three checks must
            // pass, and any failure falls through to the toast. Nickname and area are not checked.
            if (schoolEdt.text.toString().replace(" ", "").isNotEmpty()) {
                if (gradeEdt.text.toString().replace(" ", "").isNotEmpty()) {
                    if (nameView.text.toString().replace(" ", "").isNotEmpty()) {
                        fillInfo()
                        return@setOnClickListener
                    }
                }
            }
            CommonUtils.showToast("请补充完用户信息", Toast.LENGTH_SHORT)
        }
    }

    private fun initSchool() {
        // Disabled before the request so the picker cannot open on an empty list.
        schoolEdt.setEnabled(false)
        launch(ioContext + exceptionHandler) {
            // A missing cache entry makes the `!!` throw inside this IO coroutine before any
            // request is sent.
            var token = ACache.getInstance(this@FillInfoActivity).getAsString("token")!!
            var openId = ACache.getInstance(this@FillInfoActivity).getAsString("openId")!!
            val result = SuspendApi().getSchoolList(token, openId)
            // Views and schoolList are touched only on the main context.
            launch(mainContext) {
                if (result.code == 0) {
                    schoolEdt.setEnabled(true)
                    schoolList = (result.data as List<String>).toMutableList()
                    // "其他" is always appended last, so n schools give n+1 options; with 3 schools,
                    // index 3 is "其他".
                    schoolList.add("其他")
                } else {
                    schoolEdt.setEnabled(false)
                    CommonUtils.handleResponseError(this@FillInfoActivity, result)
                }
            }
        }
    }

    fun showSchoolPicker() {
        // The picker is single-level, so only options1 is used as an index into schoolList.
        val pvOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                schoolEdt.setText(schoolList[options1])
            }).setTitleText("")
            .setContentTextSize(20)
            .setDividerColor(Color.WHITE)
            .setSelectOptions(0, 0)
            .setBgColor(Color.WHITE)
            .setTitleBgColor(Color.WHITE)
            .setTitleColor(Color.WHITE)
            .setCancelColor(Color.GRAY)
            .setSubmitColor(Color.RED)
            .setTextColorCenter(Color.BLACK)
            .isCenterLabel(false)
            .setLabels("", "", "")
            .setOutSideColor(0x66000000)
            .build<String>()
        // The picker receives a copy of the list as it is at the time of opening.
        pvOptions.setPicker(schoolList.toList())//添加数据源
        // Starts on the first entry every time, not on the school already in the field.
        pvOptions.setSelectOptions(0)
        pvOptions.show()
    }

    private fun fillInfo() {
        launch(ioContext + exceptionHandler) {
            var token = ACache.getInstance(this@FillInfoActivity).getAsString("token")!!
            var openId = ACache.getInstance(this@FillInfoActivity).getAsString("openId")!!
            // Sends name, grade and school plus two empty strings; the nickname and area fields
            // are not part of the request.
            val result = SuspendApi().updateUser(
                token,
                openId,
                nameView.text.toString(),
                gradeEdt.text.toString(),
                schoolEdt.text.toString(),
                "",
                ""
            )
            launch(mainContext) {
                if (result.code == 0) {
                    // The cached user is changed only after code 0, so UserSession matches what
                    // the server accepted.
                    userBean?.grade = gradeEdt.text.toString()
                    userBean?.school = schoolEdt.text.toString()
                    userBean?.name = nameView.text.toString()
                    UserSession.currentUser = userBean
                    if (type == 0) {
                        // Elvis binds tighter than `>`, so this reads (length ?: 0) > 0. A null
                        // user, a null phone or "" gives 0 and leads to BindPhoneActivity.
                        if (userBean?.phone?.length ?: 0 > 0) {
                            ActivityNavigator.start(
                                this@FillInfoActivity,
                                MainActivity::class.java
                            )
                        } else {
                            ActivityNavigator.start(
                                this@FillInfoActivity, BindPhoneActivity::class.java
                            )
                        }
                    }
                    // Runs in both flows; in the non-zero type flow it is the only step after
                    // saving.
                    finish()
                } else {
                    CommonUtils.handleResponseError(this@FillInfoActivity, result)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The form is built once in onCreate; returning from NameActivity only brings back the
        // new name, so the grade and school picked before stay.
        if (!AppState.instance.newName.isNullOrEmpty()) {
            nameView.text = AppState.instance.newName
        }
    }

    /** 显示年级popup */
    private fun showGradePopup() {
        // Keeps a second popup from stacking on top of one that is still open.
        if (gradePopup != null && gradePopup!!.isShowing()) {
            return
        }
        // 获取主界面PopupWindow的布局view
        val contentView: View = layoutInflater.inflate(
            R.layout.grade_layout,
            null
        )
        // 参数设置
        gradePopup = PopupWindow(
            contentView,
            (AppState.instance.screenWidth - 40 * AppState.instance.density).toInt(),
            (0.5f * AppState.instance.screenHeight).toInt()
        )
        // Each call inflates a new content view, so the list is cleared and refilled to keep
        // indices 0..8 pointing at the new cells. The popup is screen width minus 40 dp wide and
        // half the screen tall; for example, 1080 px at density 3 gives 960 px.
        gradeViews.clear()

        //年级
        // 绑定年级控件
        grade1View = contentView.findViewById<TextView>(R.id.grade1)
        grade2View = contentView.findViewById<TextView>(R.id.grade2)
        grade3View = contentView.findViewById<TextView>(R.id.grade3)
        grade4View = contentView.findViewById<TextView>(R.id.grade4)
        grade5View = contentView.findViewById<TextView>(R.id.grade5)
        grade6View = contentView.findViewById<TextView>(R.id.grade6)

        grade7View = contentView.findViewById<TextView>(R.id.grade7)
        grade8View = contentView.findViewById<TextView>(R.id.grade8)
        grade9View = contentView.findViewById(R.id.grade9)

        // grade0 and grade10 are disabled, so only grade1 through grade9 respond to taps.
        contentView.findViewById<View>(R.id.grade0).setEnabled(false)
        contentView.findViewById<View>(R.id.grade10).setEnabled(false)

        gradeViews.add(grade1View)
        gradeViews.add(grade2View)
        gradeViews.add(grade3View)
        gradeViews.add(grade4View)
        gradeViews.add(grade5View)
        gradeViews.add(grade6View)
        gradeViews.add(grade7View)
        gradeViews.add(grade8View)
        gradeViews.add(grade9View)
        // Each listener passes its cell number minus one, so grade3 selects index 2.
        grade1View.setOnClickListener {
            selectGrade(0)
        }
        grade2View.setOnClickListener {
            selectGrade(1)
        }
        grade3View.setOnClickListener {
            selectGrade(2)
        }
        grade4View.setOnClickListener {
            selectGrade(3)
        }
        grade5View.setOnClickListener {
            selectGrade(4)
        }
        grade6View.setOnClickListener {
            selectGrade(5)
        }
        grade7View.setOnClickListener {
            selectGrade(6)
        }
        grade8View.setOnClickListener {
            selectGrade(7)
        }
        grade9View.setOnClickListener {
            selectGrade(8)
        }

        // Restores the highlight of the last pick onto the freshly inflated cells.
        if (tmpGrade != -1) {
            gradeViews.get(tmpGrade).isSelected = true
        }

        // 设置此参数获得焦点，否则无法点击
        gradePopup!!.isFocusable = true
        // 设置点击窗口外边窗口消失
        gradePopup!!.setBackgroundDrawable(BitmapDrawable())
        // Dims the activity window while the popup is open; the dismiss listener sets it back to
        // 1.
        setWindowAlpha(0.5f)
        gradePopup!!.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        gradePopup!!.setOnDismissListener {
            setWindowAlpha(1f)
            gradePopup!!.dismiss()
        }
    }

    /**
     * Makes the selection exclusive by clearing every cell before marking the chosen one. It
     * remembers the index for the next popup and dismisses, which fires the dismiss listener and
     * sets alpha from 0 back to 1.
     */
    private fun selectGrade(index: Int) {
        selectedGrade = gradeViews.get(index).text.toString()
        gradeEdt.setText(selectedGrade)
        for (a in gradeViews) {
            a.isSelected = false
        }
        gradeViews.get(index).isSelected = true
        tmpGrade = index
        setWindowAlpha(0f)
        gradePopup!!.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared name so the next launch falls back to the session user's name.
        AppState.instance.newName = ""
        // Dismisses a popup that is still open, which also triggers its dismiss listener.
        if (gradePopup != null && gradePopup!!.isShowing()) {
            setWindowAlpha(0f)
            gradePopup!!.dismiss()
        }
    }

    /**
     * lp.alpha sets the opacity of the whole activity window, from 0 (transparent) to 1 (opaque),
     * and setAttributes applies it.
     */
    fun setWindowAlpha(bgAlpha: Float) {
        val window: Window = getWindow()
        val lp: WindowManager.LayoutParams = window.getAttributes()
        lp.alpha = bgAlpha
        getWindow().setAttributes(lp)
    }
}
