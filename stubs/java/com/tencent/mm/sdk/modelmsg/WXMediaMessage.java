/* Stand-in for the old WeChat SDK's WXMediaMessage: a share message (never sent: WeChat is not installed). */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
    }

    public void setThumbImage(Bitmap thumb) {
    }
}
