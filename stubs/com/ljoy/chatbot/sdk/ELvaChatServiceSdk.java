// Stand-in for the AIHelp ELva chat SDK (com.ljoy.chatbot.sdk), which is not served: it keeps what it
// is given, and showElva, which opens the chat screen on a device, logs who opens it.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

public class ELvaChatServiceSdk {

    private static final String TAG = "ELvaChatServiceSdk";
    private static String language;
    private static String userName;
    private static String name;
    private static String serverId;
    private static String userId;

    /**
     * The activity and appKey are ignored and nothing is set up, unlike the real SDK.
     */
    public static void init(Activity activity, String appKey, String domain, String appId) {
        Log.d(TAG, "init " + appId + " at " + domain);
    }

    public static void setSDKLanguage(String language) {
        ELvaChatServiceSdk.language = language;
    }

    public static void setUserName(String userName) {
        ELvaChatServiceSdk.userName = userName;
    }

    public static void setName(String name) {
        ELvaChatServiceSdk.name = name;
    }

    public static void setServerId(String serverId) {
        ELvaChatServiceSdk.serverId = serverId;
    }

    public static void setUserId(String userId) {
        ELvaChatServiceSdk.userId = userId;
    }

    public static void showElva(String userName, String userId, String serverId, String showConversationFlag) {
        Log.d(TAG, "showElva user " + userName + " (" + userId + ") of " + name + " on server " + serverId
                + ", language " + language + ", person asked: " + "1".equals(showConversationFlag)
                + ", player info " + ELvaChatServiceSdk.userName + "/" + ELvaChatServiceSdk.userId
                + "/" + ELvaChatServiceSdk.serverId);
    }
}
