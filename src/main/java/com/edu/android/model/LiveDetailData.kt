/*
 * Wraps one LiveItemDetail in the live_data property, which may be null.
 */
package com.edu.android.model

data class LiveDetailData(var live_data: LiveItemDetail?)
