/*
 * Holds the fields behind live_set_info, with ids and counts as Int and every other property as a
 * non-null String.
 */
package com.edu.android.model

/**
 * Unlike LiveDescBean, it does not implement Serializable.
 */
data class LiveDetailBean(var status: String, var info: String, var appointment: Int, var name: String, var cover: String,
                          var teacher: String, var end_time: String, var begin_time: String, var stage_name: String,
                          var id: Int, var live_count: Int, var subject_name: String)
