/* Stand-in for Baidu LBS auth's LBSAuthManagerListener: the key check's answer (0 = passed). */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {

    void onAuthResult(int status, String msg);
}
