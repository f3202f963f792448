/*
 * Stand-in for youth Banner 1.4's com.youth.banner.listener.OnBannerListener: a tap on the banner
 * page at position (0-based).
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
