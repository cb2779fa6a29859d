/*
 * Carries one video record as a mutable data class of plain fields, with equality and copy
 * generated from every constructor property.
 */
package com.edu.android.model

import java.io.Serializable

/**
 * Serializable lets an instance be passed whole where Java serialization is used; no field accepts
 * null, including all three URL strings.
 */
data class LiveVideoBean(var status: Int, var cdn_url: String, var watch_num: Int, var times: Int,
                         var name: String, var subject: String, var stage: String, var id: Int,
                         var size: Long, var teacher: String, var create_time: String,
                         var update_time: String, var tumbnail: String, var score: Int,
                         var oldid: Int, var cdn_320_url: String, var cdn_480_url: String,
                         var progress_rate: Int): Serializable
