package com.dataeye.ydaccount;

/**
 * Handed in by the game through LoginSDKActivity.setSwitchCallback.
 */
public interface YDAccountSwitchCallback {
}
