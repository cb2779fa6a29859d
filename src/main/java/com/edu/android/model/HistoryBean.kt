/*
 * Watch-history entry linking dissertation and video ids; being Serializable, it can travel in
 * Intent or Bundle extras.
 */
package com.edu.android.model

import java.io.Serializable

data class HistoryBean(
	var name: String,
	var subject_name: String,
	var dissertation_id: Int,
	var video_id: Int,
	var tumbnail: String,
	var teacher: String,
	var progress_rate: Int
):Serializable
