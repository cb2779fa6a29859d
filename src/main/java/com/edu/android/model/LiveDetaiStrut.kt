/*
 * Pairs a LiveDetailBean with a list of LiveDescBean entries, and either may be null.
 */
package com.edu.android.model

data class LiveDetaiStrut(var live_set_info: LiveDetailBean?, var lives: List<LiveDescBean>?)
