/*
 * Holds one record as a flat, mutable value whose properties are all non-null constructor
 * parameters without defaults, so every value must be given when an instance is created.
 */
package com.edu.android.model

import java.io.Serializable

/**
 * As a data class, its equals, hashCode and copy cover all 27 properties, and since they are vars,
 * a changed instance also changes its hash. Serializable works without extra code because every
 * property is a String or a primitive.
 */
data class LiveBean(var status: String,
                    var info: String,
                    var subject_id: Int,
                    var stage_name: String,
                    var stage_id: Int,
                    var grade_id: Int,
                    var name: String,
                    var last_update_time: Long,
                    var subject_name: String,
                    var teacher: String,
                    var subject: String,
                    var rtmp_url: String,
                    var grade_name: String,
                    var price: Float,
                    var id: Int,
                    var state: Int,
                    var teacher_info: String,
                    var update_time: String,
                    var size: Long,
                    var stage: String,
                    var appointment: Int,
                    var create_time: String,
                    var cover: String,
                    var live_count: Int,
                    var begin_time: String,
                    var end_time: String,
                    var watch_num: Int
) : Serializable
