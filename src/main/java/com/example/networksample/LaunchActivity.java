/*
 * Entry screen that opens WapLinkMainActivity on the home_url string resource, passed as the "url"
 * extra, then closes itself.
 */
package com.example.networksample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.ucmed.networksample.R;

/**
 * 启动页：打开WapLink首页
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, WapLinkMainActivity.class);
        intent.putExtra("url", getString(R.string.home_url));
        startActivity(intent);
        // Finishing removes this blank screen from the back stack.
        finish();
    }
}
