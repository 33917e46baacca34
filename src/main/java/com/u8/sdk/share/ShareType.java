package com.u8.sdk.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareType {
    /**
     * 系统自带分享
     */
    int LOCAL_SHARE = 0;

    /**
     * 自定义分享
     */
    int CUSTOM_SHARE = 1;
}
