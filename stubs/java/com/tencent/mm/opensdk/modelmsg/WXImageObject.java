// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelmsg.WXImageObject (a shared image).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
