/*
 * Activity that logs its creation, passes itself to c_2.z on every resume, and relaunches its own
 * class when onTestEvent fires.
 */
package com.norvinor.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import ee.britebex.android.dustlandsudoku.R;

public class AiwuRealNameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("king_log","onCreate");

        setContentView(R.attr.actionBarDivider);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume, so it runs again whenever the activity returns to the foreground,
        // not only once.
        c_2.z(this);
    }

    public void onTestEvent(View view) {
        startActivity(new Intent(this, AiwuRealNameActivity.class));
    }
}
