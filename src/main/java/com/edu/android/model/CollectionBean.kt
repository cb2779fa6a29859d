/*
 * Collection result: the total_num count plus the listed TopiVideoBean dissertations.
 */
package com.edu.android.model

data class CollectionBean(
	var total_num: Int,
	var dissertations: List<TopiVideoBean>
)
