package com.obmerex.collect;

/**
 * 采集模块的配置常量
 */
public class ConfigConstant {

    /** 是否输出调试日志 */
    public static boolean DEBUG = false;
}
