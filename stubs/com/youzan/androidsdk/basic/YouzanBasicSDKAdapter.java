/*
 * Stand-in for the YouZan shop SDK's com.youzan.androidsdk.basic.YouzanBasicSDKAdapter, the
 * adapter passed to YouzanSDK.init (no members used).
 */
package com.youzan.androidsdk.basic;

public class YouzanBasicSDKAdapter {
}
