// Stand-in for the Umeng social SDK's SHARE_MEDIA: the share targets; MORE is Android's own share sheet.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    MORE
}
