package com.norvira.tkg.idal;

/**
 * Rewarded-ad callbacks. onReward comes after onClosed, with isReward false when the view was not
 * completed.
 */
public interface ITKGRewardADCallback extends ITKGAdCallback {
    void onReward(String itemName, int count, boolean isReward);
}
