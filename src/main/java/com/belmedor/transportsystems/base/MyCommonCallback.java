/*
 * Base xUtils request callback: when an ApiResult arrives with the no-login code it sends the user
 * to login, and on failure it shows a network error; cancel and finish do nothing, leaving
 * subclasses to extend them.
 */
package com.belmedor.transportsystems.base;

import android.content.Context;

import com.belmedor.android.commonlib.bean.ApiResult;
import com.belmedor.android.commonlib.util.NetUtil;
import com.belmedor.transportsystems.bean.MTPSResultCode;
import com.belmedor.transportsystems.utils.UIHelper;

import org.xutils.common.Callback;

public class MyCommonCallback<T> implements Callback.CommonCallback<T> {
    /**
     * Stays null with the no-argument constructor, and that null is what UIHelper.toLogin then
     * receives.
     */
    private Context context;

    public MyCommonCallback() {
    }

    public MyCommonCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(final T result) {
        if (result instanceof ApiResult) {
            ApiResult apiResult = (ApiResult) result;
            if (apiResult.getResultCode().equals(MTPSResultCode.NO_LOGIN)) {
                UIHelper.toLogin(context);
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean b) {
        NetUtil.showNetError(BaseApplication.context(), ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

}
