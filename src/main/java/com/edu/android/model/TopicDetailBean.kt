/*
 * Combines one nullable TopiVideoBean with a nullable VideoBean list; unlike the other beans here,
 * it is not Serializable.
 */
package com.edu.android.model

data class TopicDetailBean(
    var dessertation_info: TopiVideoBean?,
    var videos_data: List<VideoBean>?
)
