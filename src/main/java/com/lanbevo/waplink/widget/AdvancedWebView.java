package com.lanbevo.waplink.widget;
import android.content.*; import android.util.AttributeSet;
public class AdvancedWebView extends android.webkit.WebView {
 public AdvancedWebView(Context c, AttributeSet a){super(c,a);}
 public void onActivityResult(int a,int b,Intent c){} public boolean isCustomViewShown(){return false;} public void hideCustomView(){}
}
