/*
 * Pairs a nullable id and value, so either may be absent; unlike some siblings it is not
 * Serializable.
 */
package com.edu.android.model

data class NoticeBean(var id: Int?, var value: String?)
