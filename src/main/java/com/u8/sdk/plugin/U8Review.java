/*
 * Lazily created singleton that loads a review plugin from PluginFactory in init() and forwards
 * showReview to it; before init(), or with a null plugin, showReview does nothing and the listener
 * is not called.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IReview;
import com.u8.sdk.base.PluginFactory;

public class U8Review {
    private static U8Review instance;

    public static U8Review getInstance() {
        if(instance == null){
            instance = new U8Review();
        }
        return instance;
    }

    private IReview u8ReviewPlugin;

    private U8Review() {

    }

    public void init() {
        u8ReviewPlugin = (IReview) PluginFactory.getInstance().initPlugin(10);
    }


    public void showReview(IReview.OnCompleteListener onCompleteListener) {
        if(u8ReviewPlugin != null){
            u8ReviewPlugin.showReview(onCompleteListener);
        }
    }
}
