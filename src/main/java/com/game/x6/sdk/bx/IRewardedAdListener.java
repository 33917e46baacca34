package com.game.x6.sdk.bx;

/**
 * Rewarded ad callbacks; onReward passes the item name and count given to the show call.
 */
public interface IRewardedAdListener extends IAdListener {

    void onReward(String itemName, int itemNum);
}
