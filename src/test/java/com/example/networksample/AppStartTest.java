/*
 * Checks the launch path: LaunchActivity finishes during setup, and the intent it started opens a
 * WapLink screen that loads the home_url string resource.
 */
package com.example.networksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanbevo.waplink.WapLinkScreen;
import com.ucmed.networksample.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheHomePage() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // isFinishing confirms that the launcher hands off to the web screen instead of staying
        // open.
        assertTrue(launcher.isFinishing());
        WapLinkScreen screen = new WapLinkScreen(shadowOf(launcher).getNextStartedActivity());
        assertEquals(launcher.getString(R.string.home_url), screen.lastUrl());
    }
}
