package com.dataeye.ydaccount.util;

/**
 * Ids the game hands to LoginSDKActivity.start. The game id is the appID that requests send and sign.
 */
public class AccountStore {
    private static String gameId = "";
    private static String channelId = "";

    public static void setGameId(String gameId) {
        AccountStore.gameId = gameId;
    }

    public static void setChannelId(String channelId) {
        AccountStore.channelId = channelId;
    }

    public static String getAppId() {
        return gameId;
    }

    /**
     * Nothing supplies a key of its own, so requests are signed with the fallback key.
     */
    public static String getAppKey() {
        return ScreenUtils.getFallbackKey();
    }
}
