/*
 * Lazily created singleton that implements ILocalPush by forwarding each call to a plugin loaded
 * from PluginFactory in init(). Before init(), or when the factory yields null, the void methods
 * do nothing and isSupportMethod returns false, so callers need no null checks.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.ILocalPush;
import com.u8.sdk.base.PluginFactory;

public class U8LocalPush implements ILocalPush{

    private ILocalPush pushPlugin;
    private static U8LocalPush instance;

    private U8LocalPush(){
    }

    public void init(){
        // Replaces any earlier plugin, so calling init() again asks the factory anew.
        pushPlugin = (ILocalPush) PluginFactory.getInstance().initPlugin(11);
    }

    public static U8LocalPush getInstance(){
        if(instance == null){
            instance = new U8LocalPush();
        }
        return instance;
    }

    @Override
    public void registNotification(String notiId, String body, String fireDate, int badge, String title, String subTitle) {
        if(pushPlugin != null){
            pushPlugin.registNotification(notiId, body, fireDate, badge, title, subTitle);
        }
    }

    @Override
    public void removeAllNotifications() {
        if(pushPlugin != null){
            pushPlugin.removeAllNotifications();
        }
    }

    @Override
    public void removeNotification(String notiId) {
        if(pushPlugin != null){
            pushPlugin.removeNotification(notiId);
        }
    }

    @Override
    public void startScheduleNotification() {
        if(pushPlugin != null){
            pushPlugin.startScheduleNotification();
        }
    }

    @Override
    public void stopScheduleNotification() {
        if(pushPlugin != null){
            pushPlugin.stopScheduleNotification();
        }
    }

    @Override
    public boolean isSupportMethod(String method) {
        if(pushPlugin != null){
            return pushPlugin.isSupportMethod(method);
        }
        return false;
    }
}
