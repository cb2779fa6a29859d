/*
 * Supplies Gson the ArrayList<String> type for parsing the cached search history.
 */
package com.edu.android.activity

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class StringListTypeToken : TypeToken<ArrayList<String>>()
