/*
 * Keeps the dialog in a companion field shared by every caller, so whichever screen opened it, a
 * dismiss from any other code closes it.
 */
package app.common.dialog

import android.app.Activity
import android.app.ProgressDialog

/**
 * The app's one loading dialog: showLoading opens it over an activity, dismissLoading or
 * hideLoading closes it. A second showLoading while it shows keeps the one already open.
 */
class DialogHelper {
    companion object {
        private var progress: ProgressDialog? = null

        fun showLoading(activity: Activity) {
            if (progress?.isShowing == true) return
            val dialog = ProgressDialog(activity)
            dialog.setMessage("加载中...")
            // Not cancelable, so the back key leaves it up and only the dismiss calls take it
            // down.
            dialog.setCancelable(false)
            dialog.show()
            progress = dialog
        }

        fun dismissLoading() {
            if (progress?.isShowing == true) progress?.dismiss()
            progress = null
        }

        fun hideLoading() = dismissLoading()
    }
}
