/*
 * Callbacks a web view delivers to its host screen through setJsListener, covering page
 * navigation, sharing, calling, image picking, cache clearing and logout events.
 */
package com.pelnemex.company.components;

public interface WebJsListener {
    /**
     * 页面加载完毕
     */
     void onPageLoaded(String status);
     void onOpenPage(String flag,String address);
     void onShare(String channel,String type,String id);
     void onCall(String number);
     void onBack();
     void onClose();
     void onReload();
     void onPickImage();
     void onCacheCleared();
     void onResetPassword();
     void onExitRequest();
}
