// Stand-in for the ucmed Umeng share module's ShareListener: told when a share starts and completes.
package com.ucmed.umeng.share.Listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public interface ShareListener {
    void onComplete(SHARE_MEDIA media, int stCode, SocializeEntity entity);

    void onStart();
}
