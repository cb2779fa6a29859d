/*
 * Decodes an OkHttp response body into a bitmap and keeps it, softly referenced, in the shared
 * AppState cache; request failures are only logged.
 */
package com.edu.android.activity

import android.graphics.BitmapFactory
import android.util.Log
import app.common.util.AppState
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.lang.ref.SoftReference

class BitmapLoadCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Log.e("error", e.localizedMessage)
    }

    override fun onResponse(call: Call, response: Response) {
        val inis = response.body()?.byteStream()!!

        val bmp = BitmapFactory.decodeStream(inis)
        // The SoftReference lets the garbage collector drop the bitmap under memory pressure.
        AppState.instance.bitmapCache = SoftReference(bmp)

        inis.close()
    }

}
