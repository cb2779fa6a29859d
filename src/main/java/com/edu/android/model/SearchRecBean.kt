/*
 * Holds one serializable record whose four fields are all mutable and none accepts null.
 */
package com.edu.android.model

import java.io.Serializable

data class SearchRecBean(var status: Int, var id: Int, var type: String, var value: String): Serializable
