/*
 * Plain framework Activity that sets its layout and places a new ReadBookFragment in frame_read
 * through the framework fragment manager rather than the support one.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.app.Activity;
import android.os.Bundle;

import com.welsalix.xikai.R;
import com.welsalix.xikai.ui.fragment.independentstudy.ReadBookFragment;

public class ReadBookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readbook);
        getFragmentManager().beginTransaction().
                replace(R.id.frame_read, new ReadBookFragment()).commit();
    }
}
