package com.norvira.stub;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * Stand-in for the store app's install-referrer service (a host program), as the
 * install-referrer library binds it: answers every query with the referrer data it is given.
 */
public class StubReferrerService extends IGetInstallReferrerService.Stub {

    private final String referrerUrl;
    private final long clickTimestampSeconds;
    private final long installBeginTimestampSeconds;
    private final boolean googlePlayInstant;

    public StubReferrerService(String referrerUrl, long clickTimestampSeconds,
                               long installBeginTimestampSeconds, boolean googlePlayInstant) {
        this.referrerUrl = referrerUrl;
        this.clickTimestampSeconds = clickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
        this.googlePlayInstant = googlePlayInstant;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrerUrl);
        answer.putLong("referrer_click_timestamp_seconds", clickTimestampSeconds);
        answer.putLong("install_begin_timestamp_seconds", installBeginTimestampSeconds);
        answer.putBoolean("google_play_instant", googlePlayInstant);
        return answer;
    }
}
