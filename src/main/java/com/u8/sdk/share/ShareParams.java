/*
 * Plain mutable holder with no checks on its values. Until a setter runs, shareType reads 0, and
 * content and contentType read null.
 */
package com.u8.sdk.share;

/**
 * What to share: a ShareType, the content and its ShareContentType.
 */
public class ShareParams {
    private int shareType;
    private String content;
    private String contentType;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
