/*
 * Holds one live lesson's properties in a data class that implements java.io.Serializable, so an
 * instance can be serialized whole.
 */
package com.edu.android.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Every property is a non-null var, and vurls is an ArrayList, which is itself Serializable.
 */
data class LiveDescBean(var status: String, var appointment: Int, var watch_num: Int,
                        var id: Int, var state: Int, var lesson_name: String, var cover: String,
                        var teacher: String, var end_time: String, var begin_time: String,
                        var key: String, var stage: String, var subject: String, var vurls: ArrayList<String>) : Serializable
