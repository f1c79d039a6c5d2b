// Stand-in for the ucmed Umeng share module's ShareDialog: a plain dialog showing the content, sharing through Android's ACTION_SEND.
package com.ucmed.umeng.share.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucmed.umeng.share.Listener.ShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog {

    private final Activity activity;

    public String title;
    public String text;
    public String url;
    public int iconRes;
    public ShareListener listener;
    public TextView contentView;
    public Button shareButton;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setShareContent(String title, String text, String url, int iconRes) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.iconRes = iconRes;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        contentView = new TextView(activity);
        contentView.setText(nonNull(title) + "\n" + nonNull(text) + "\n" + nonNull(url));
        layout.addView(contentView);

        shareButton = new Button(activity);
        shareButton.setText("分享");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        layout.addView(shareButton);

        setContentView(layout);
        super.show();
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, nonNull(text) + " " + nonNull(url));
        if (listener != null) {
            listener.onStart();
        }
        activity.startActivity(Intent.createChooser(send, title));
        if (listener != null) {
            listener.onComplete(SHARE_MEDIA.MORE, 200, null);
        }
        dismiss();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
