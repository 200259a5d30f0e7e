/* Stand-in for the QQ SDK's IUiListener: the answer to a QQ request. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
