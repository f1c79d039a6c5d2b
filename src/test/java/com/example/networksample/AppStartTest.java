package com.example.networksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.lanbevo.waplink.widget.AdvancedWebView;
import com.ucmed.networksample.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheHomePage() {
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent started = shadowOf(launcher.get()).getNextStartedActivity();
        assertTrue(launcher.get().isFinishing());
        WapLinkMainActivity main = Robolectric.buildActivity(WapLinkMainActivity.class, started).setup().get();
        AdvancedWebView webView = main.findViewById(R.id.wb_main);
        assertEquals(main.getString(R.string.home_url), shadowOf(webView).getLastLoadedUrl());
    }
}
