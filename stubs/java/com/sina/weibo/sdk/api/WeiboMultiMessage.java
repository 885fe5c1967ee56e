// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (text, image and link of a share).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public Object mediaObject;
}
