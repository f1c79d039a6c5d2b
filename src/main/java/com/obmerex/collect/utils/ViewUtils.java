/*
 * Switches a view between visible and either gone, which frees its layout space, or invisible,
 * which keeps that space.
 */
package com.obmerex.collect.utils;

import android.view.View;

public class ViewUtils {

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }
}
