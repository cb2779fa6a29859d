/*
 * Pairs a nullable TopiVideoBean list with total_num, an Int kept separately from the list's size.
 */
package com.edu.android.model

import java.io.Serializable

data class TopiVideoListBean(
    var dissertations: List<TopiVideoBean>?,
    var total_num: Int
) : Serializable
