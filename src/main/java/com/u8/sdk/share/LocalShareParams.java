/*
 * Share parameters that set their type to the local system share on construction.
 */
package com.u8.sdk.share;

/**
 * 调用系统分享的参数
 */
public class LocalShareParams extends ShareParams {
    public LocalShareParams(){
        setShareType(ShareType.LOCAL_SHARE);
    }
}
