package com.norvira.tkg.idal;

/**
 * Like UserSourceCallback, plus the campaign type from CampaignNamePaser.getCNTypeByLocal().
 */
public interface UserSourceCallbackWithType {
    void onResult(boolean isOrganic, String userSource, int campaignType);
}
