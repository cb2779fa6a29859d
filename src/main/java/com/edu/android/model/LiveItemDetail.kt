/*
 * Holds a single non-null rtmp_url string in a Serializable data class.
 */
package com.edu.android.model

import java.io.Serializable

data class LiveItemDetail(var rtmp_url: String) : Serializable
