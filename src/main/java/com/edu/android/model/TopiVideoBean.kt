/*
 * Describes one topic with its subject, stage and grade details, teacher, cover, counts and
 * viewing progress, and nests its tags as TagBean objects.
 */
package com.edu.android.model

import java.io.Serializable

/**
 * Every property is a mutable var, and the generated equals and hashCode compare all twenty
 * properties, tags included.
 */
data class TopiVideoBean(
    var info: String,
    var is_store: Boolean,
    var update_time: String,
    var name: String,
    var subject_id: Int,
    var stage_id: Int,
    var subject_name: String,
    var id: Int,
    var last_view_video_id: Int,
    var status: Int,
    var create_time: String,
    var grade_name: String,
    var stage_name: String,
    var grade_id: Int,
    var teacher: String,
    var cover: String,
    var video_count: Int,
    var watch_num: Int,
    var progress_rate: Float,
    var tags: List<TagBean>
) : Serializable
