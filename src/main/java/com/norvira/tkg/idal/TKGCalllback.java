package com.norvira.tkg.idal;

/**
 * Receives every U8 SDK result code with its message.
 */
public interface TKGCalllback {
    void onResult(int code, String msg);
}
