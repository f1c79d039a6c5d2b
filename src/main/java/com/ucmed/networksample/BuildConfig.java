package com.ucmed.networksample;

/**
 * 应用的构建配置（手写，本项目不由构建工具生成）
 */
public final class BuildConfig {

    /** WapLink标题栏颜色 */
    public static final Integer WAPLINK_HEADER_COLOR = 0xFF1E88E5;
}
