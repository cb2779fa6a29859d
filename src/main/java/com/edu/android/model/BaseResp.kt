/*
 * Generic response wrapper; checkUser treats code 0 as success and reads data.
 */
package com.edu.android.model

import java.io.Serializable

data class BaseResp<T>(
	var message:String? = null,
	var code: Int = 0,
	val data: T?
):Serializable
