/*
 * Declares the callbacks through which U8SDK reports to the game. The shown U8SDK.onResult calls
 * onResult on each registered listener, in the order they were added, for example with code 6000
 * after the agreement.
 */
package com.u8.sdk.base;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * Receives U8SDK results; registered with U8SDK.setSDKListener. msg and realNameInfo may be null.
 */
public interface IU8SDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String data);

    void onSwitchAccount(String data);

    void onSwitchAccount();

    void onLogout();

    void onAuthResult(UToken authResult);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onSinglePayResult(int code, U8Order order);

    void onRealNameResult(URealNameInfo realNameInfo);
}
