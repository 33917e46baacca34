/*
 * MIME type constants for share content, held in a source-retained annotation.
 */
package com.u8.sdk.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享内容的类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String TEXT = "text/plain";
    String IMAGE = "image/*";
    String VIDEO = "video/*";
    String AUDIO = "audio/*";
    /**
     * Wildcard MIME type that accepts any content.
     */
    String FILE = "*/*";
}
