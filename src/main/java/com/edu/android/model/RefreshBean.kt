/*
 * Pairs access_token and open_id as non-null strings; generated equality compares both fields.
 */
package com.edu.android.model

data class RefreshBean(var access_token: String, var open_id: String)
