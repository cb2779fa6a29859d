/*
 * User info payload; when info is null, checkUser sends the user to the login screen.
 */
package com.edu.android.model

data class InfoBean(var info: UserBean?)
