/*
 * Wraps the header views of the WapLink screen layout. The constructor looks each view up once in
 * the activity, so it must run after setContentView with a layout that has these IDs. Setters
 * change visibility, colors, text and click handlers, and applyStyle picks icons from the screen's
 * status codes.
 */
package com.lanbevo.waplink.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbevo.waplink.R;
import com.lanbevo.waplink.activity.WapLinkMainActivity;

/**
 * layout_interhos_wap的标题栏
 */
public class InterHosHeader {

    /**
     * WHITE is the only style.
     */
    public enum HeaderStyle {
        WHITE
    }

    final View root;
    final ImageButton left;
    final TextView leftExtra;
    final TextView title;
    final ImageButton right;

    public InterHosHeader(Activity activity) {
        root = activity.findViewById(R.id.interhos_header);
        left = (ImageButton) activity.findViewById(R.id.interhos_header_left);
        leftExtra = (TextView) activity.findViewById(R.id.interhos_header_left_extra);
        title = (TextView) activity.findViewById(R.id.interhos_header_title);
        right = (ImageButton) activity.findViewById(R.id.interhos_header_right);
    }

    public void setHidden(boolean hidden) {
        // GONE removes the header from the layout, not just from view.
        root.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setHeaderColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setHeaderColorRes(int colorRes) {
        // Resolves a color resource ID; setHeaderColor takes a color value instead.
        root.setBackgroundColor(root.getResources().getColor(colorRes));
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setLeftExtraClickListener(View.OnClickListener listener) {
        leftExtra.setOnClickListener(listener);
    }

    public void setLeftExtraVisible(boolean visible) {
        leftExtra.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftExtraText(String text) {
        leftExtra.setText(text);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setTitleResource(int resId) {
        title.setText(resId);
    }

    public void setRightActionVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, unlike leftExtra, which uses GONE.
        right.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightBackground(int resId) {
        right.setBackgroundResource(resId);
    }

    public void setLeftHidden(boolean hidden) {
        // Also INVISIBLE, so hiding the left button keeps its space.
        left.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * @param status 1返回，3回首页；51分享，52更多
     */
    public void applyStyle(HeaderStyle style, int status) {
        // Only WHITE recolors the title and left-extra text; nothing here resets them.
        if (style == HeaderStyle.WHITE) {
            title.setTextColor(Color.WHITE);
            leftExtra.setTextColor(Color.WHITE);
        }
        // Back and home change only the left icon. Share and more change the right icon and make
        // it visible. Any other status leaves both icons as they were. Example: STATE_MORE sets
        // the more icon and shows the right button without touching the left one.
        switch (status) {
            case WapLinkMainActivity.STATUS_BACK:
                left.setImageResource(R.drawable.ic_interhos_back);
                break;
            case WapLinkMainActivity.STATUS_GO_HOME:
                left.setImageResource(R.drawable.ic_interhos_home);
                break;
            case WapLinkMainActivity.STATE_SHARE:
                right.setImageResource(R.drawable.ic_interhos_share);
                setRightActionVisible(true);
                break;
            case WapLinkMainActivity.STATE_MORE:
                right.setImageResource(R.drawable.ic_interhos_more);
                setRightActionVisible(true);
                break;
        }
    }
}
