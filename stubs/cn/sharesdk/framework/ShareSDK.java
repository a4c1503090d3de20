// Stand-in for ShareSDK (cn.sharesdk), which is not served; posting to Twitter can't be done here.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
