// Stand-in for ShareSDK (cn.sharesdk), which is not served; posting to Twitter can't be done here.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
