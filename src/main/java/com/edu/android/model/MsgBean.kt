/*
 * Holds one message as a serializable data class; isSelf is a plain flag set by whoever builds it.
 */
package com.edu.android.model

import java.io.Serializable

data class MsgBean(var title: String, var content: String, var headUrl: String, var isSelf: Boolean): Serializable
