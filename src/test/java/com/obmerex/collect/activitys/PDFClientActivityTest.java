/*
 * Each test only forwards PDFClientActivity.class to the static routine of the same name in the
 * waplink PDFClientActivityTest, so what is loaded and asserted depends entirely on that routine.
 */
package com.obmerex.collect.activitys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collect viewer through the routines of the waplink viewer's test. */
@RunWith(RobolectricTestRunner.class)
public class PDFClientActivityTest {

    @Test
    public void readsThreePages() throws Exception {
        com.lanbevo.waplink.activity.PDFClientActivityTest.readsThreePages(PDFClientActivity.class);
    }

    @Test
    public void tipsOnBadFile() throws Exception {
        com.lanbevo.waplink.activity.PDFClientActivityTest.tipsOnBadFile(PDFClientActivity.class);
    }
}
