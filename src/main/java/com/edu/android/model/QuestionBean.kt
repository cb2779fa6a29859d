/*
 * Holds one question record; only answer and stem accept null, so every other field needs a value.
 */
package com.edu.android.model

data class QuestionBean(var status: Int, var index: Int, var analysis: String, var id: Int,
                        var type: Int, var answer: String?, var stem: String?)
