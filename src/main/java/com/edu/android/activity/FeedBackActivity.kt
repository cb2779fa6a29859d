/*
 * Sends the user's feedback text to the server with the token and openId from ACache, after
 * checking that the text is not empty. A successful result shows a toast and closes the screen,
 * and any other result goes to handleResponseError.
 */
package com.edu.android.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.base.CoroutineActivity
import app.common.ViewIds
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.CommonUtils
import com.edu.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedBackActivity : CoroutineActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initViews()

    }

    fun initViews() {
        findViewById<ImageView>(ViewIds.leftImg).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.rightTv).visibility = View.GONE
        findViewById<TextView>(ViewIds.headTitle).text = "反馈与建议"

        findViewById<Button>(ViewIds.commit_btn).setOnClickListener {
            commitFeedback()
        }
    }

    fun commitFeedback() {
        val content = findViewById<EditText>(ViewIds.feed_content).text.toString()
        // Only an empty field is rejected, so text made only of spaces is still sent.
        if (content.isEmpty()) {
            CommonUtils.showToast("请输入内容", Toast.LENGTH_SHORT)
            return
        }

        launch(ioContext + exceptionHandler) {
            val token = ACache.getInstance(this@FeedBackActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@FeedBackActivity).getAsString("openId")!!
            val result = SuspendApi().sendFeedback(token, openId,
                findViewById<EditText>(ViewIds.feed_content).text.toString())
            // withContext switches to the main dispatcher so the toast and finish run on the UI
            // thread.
            withContext(Dispatchers.Main) {
                if (result.code == 0) {
                    CommonUtils.showToast("提交成功", Toast.LENGTH_SHORT)
                    finish()
                } else {
                    CommonUtils.handleResponseError(this@FeedBackActivity, result)
                }
            }
        }
    }


}
