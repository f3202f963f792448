/*
 * Stand-in for the YouZan shop SDK's com.youzan.androidsdk.basic.web.bridge.IBridgeEnv, the page
 * bridge handed to events (no members used).
 */
package com.youzan.androidsdk.basic.web.bridge;

public interface IBridgeEnv {
}
