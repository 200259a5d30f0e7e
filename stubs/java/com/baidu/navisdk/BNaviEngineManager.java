/* Stand-in for Baidu navigation SDK's BNaviEngineManager (its engine start-up listener). */
package com.baidu.navisdk;

public class BNaviEngineManager {

    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
