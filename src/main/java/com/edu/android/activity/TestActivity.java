/*
 * Inflates the phone layout and logs the intent's "name" extra, logging the text "null" when there
 * are no extras or no such key.
 */
package com.edu.android.activity;

import android.os.Bundle;
import android.util.Log;

import com.edu.android.R;

import app.base.CoroutineActivity;

public final class TestActivity extends CoroutineActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone);

        Bundle extras = getIntent().getExtras();
        String data = extras != null ? extras.getString("name") : null;
        Log.e("data", data + "");

    }


}
