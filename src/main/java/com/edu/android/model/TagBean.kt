/*
 * Holds a tag's numeric id and name; TopiVideoBean nests a list of these as its tags.
 */
package com.edu.android.model

import java.io.Serializable

data class TagBean(
    var id: Int,
    var name: String
) : Serializable
