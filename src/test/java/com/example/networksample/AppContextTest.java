/*
 * Robolectric check that the running application is AppContext and that it has filled the shared
 * WapLink configuration singleton. It expects debug on, app mode, the right action and
 * reload-home-on-back enabled, and the white header style. It also expects the sample header
 * colour resource, the colour constant from BuildConfig, and a header that is not hidden.
 */
package com.example.networksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.widget.InterHosHeader;
import com.ucmed.networksample.BuildConfig;
import com.ucmed.networksample.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void applicationConfiguresWapLink() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        AppWapLinkConfig config = AppWapLinkConfig.getInstance();
        assertTrue(AppWapLinkConfig.debug);
        assertTrue(config.isAppMode());
        assertTrue(config.isRightActionEnabled());
        assertTrue(config.isReloadHomeOnBack());
        assertEquals(InterHosHeader.HeaderStyle.WHITE, config.getHeaderStyle());
        assertEquals(R.color.sample_header, config.getHeaderColorRes());
        assertEquals(BuildConfig.WAPLINK_HEADER_COLOR, config.getHeaderColor());
        assertFalse(config.isHeaderHidden());
    }
}
