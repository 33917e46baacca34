/*
 * Turns the ATAdInfo from a TopOn ad callback into the ECPMData record that is reported through
 * U8BX, as SplashAdActivity2.onAdShow does with ad type 1. Numeric values become strings by
 * appending "", so a null Double, for example, would become the text "null". The raw info object
 * is kept in extend_data next to the copied fields.
 */
package com.u8.sdk.ad.max;

import com.anythink.core.api.ATAdInfo;
import com.game.x6.sdk.bx.ECPMData;
import com.u8.sdk.log.Log;

public class ToponUtils {

    public static ECPMData parseECPMData(int adType, String adPosID, ATAdInfo info) {

        // A null info gives a null result, which the caller passes straight to onECPMCallback.
        if (info == null)
            return null;

        Log.d("Topon回调数据: " + info.toString());

        ECPMData data = new ECPMData();
        data.setAdPlatformType("TOPON");
        data.setAdType(adType);
        data.setAdPosID(adPosID);

        //标准字段：
        data.setEcpm(info.getEcpm() + "");					//ecpm
        data.setEcpmPrecision(info.getEcpmPrecision()); 	//ecpm 精度
        data.setEcpmLevel(info.getEcpmLevel() + "");		//ecpm 层级
        data.setCurrency(info.getCurrency()); 				//结算币种
        data.id = info.getShowId(); 						//本次展示的ID
        data.publisher_revenue = info.getPublisherRevenue() + ""; 		//开发者收益
        //拓展字段：
        data.country = info.getCountry(); 							//国家code
        data.adunit_id = info.getTopOnPlacementId(); 				//TopOn广告位ID
        data.adunit_format = info.getTopOnAdFormat();				//TopOn广告位对应的Format
        data.precision = info.getEcpmPrecision(); 					//同ecpm_precision
        data.network_type = info.getAdNetworkType(); 				//广告平台类型
        data.network_placement_id = info.getNetworkPlacementId(); 	//adsource的广告位ID
        data.ecpm_level = info.getEcpmLevel() + ""; 				//同ecpm_level
        data.segment_id = info.getSegmentId() + ""; 				//本次展示所在的segmentID
        data.scenario_id = info.getScenarioId(); 					//场景ID
        data.scenario_reward_name = info.getScenarioRewardName(); 	//激励视频奖励名称
        data.scenario_reward_number = info.getScenarioRewardNumber() + "";	//激励视频奖励数量
        data.channel = info.getChannel(); 							//开发者设置的渠道信息
        data.sub_channel = info.getSubChannel();					//开发者设置的二级渠道信息
        data.custom_rule = info.getCustomRule();					//自定义规则信息
        data.network_firm_id = info.getNetworkFirmId() + ""; 		//adsource的firmID
        data.adsource_id = info.getAdsourceId();						//adsource的ID
        data.adsource_index = info.getAdsourceIndex() + ""; 			//本次adsource所在的层级
        data.adsource_price = info.getEcpm() + ""; 								//本次adsource的价格
        data.adsource_isheaderbidding = info.isHeaderBiddingAdsource() + ""; 	//该adsource是否为Hb adsource
        data.ext_info = info.getExtInfoMap();//延伸字段

        // reward_custom_data is always the fixed text user_custom_data, and creativeIdentifier is
        // always empty.
        data.reward_custom_data = "user_custom_data";  //开发者回传数据。

        //暂时没有用到
        data.creativeIdentifier = "";

        data.extend_data = info;

        return data;
    }

}
