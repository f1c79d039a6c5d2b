/*
 * Application subclass that sets up the process-wide SDKs when the app starts: the monitoring
 * agent, ManagerConstant debug mode, and the WapLink web container. Header, share-key and color
 * options are then set on the builder taken from the WapLink config. attachBaseContext installs
 * MultiDex before onCreate runs.
 */
package com.example.networksample;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bonree.agent.android.Bonree;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.config.ConfigBuilder;
import com.lanbevo.waplink.widget.InterHosHeader;
import com.tencent.qcloud.sdk.ManagerConstant;
import com.ucmed.networksample.BuildConfig;
import com.ucmed.networksample.R;

public class AppContext extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, so each SDK receives a fully created Application.
        initSdks();
    }

    private void initSdks() {
        Bonree.withApplicationToken("YOUR_BONREE_APP_TOKEN").withConfigUrl("https://sdkconfig.reedoun.com/config/").start(this);
        ManagerConstant.debug(true);

        /* 配置WapLink */
        AppWapLinkConfig.setDebug(true);
        AppWapLinkConfig.init(this, true);
        /* 自定义配置*/
        final ConfigBuilder builder = AppWapLinkConfig.getInstance().getBuilder();
        // Chained setters on the shared builder: right action on, home page reloaded on back,
        // white header style, header color resource, header shown.
        builder.setRightActionEnabled(true).reloadHomeOnBack().setHeaderStyle(InterHosHeader.HeaderStyle.WHITE).setHeaderColorRes(R.color.sample_header).setHeaderHidden(false);
        builder.setShareKeys("YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        builder.setHeaderColor(BuildConfig.WAPLINK_HEADER_COLOR.intValue());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files here, before onCreate, so the SDK classes they hold can
        // load when initSdks runs.
        MultiDex.install(this);
    }
}
