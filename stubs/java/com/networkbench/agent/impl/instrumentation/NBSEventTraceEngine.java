/* Stand-in for networkbench's (Tingyun APM) click tracing: the app's code calls it around click handlers; it records nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSEventTraceEngine {
    public static void onClickEventEnter(Object view, Object owner) {
    }

    public static void onClickEventExit() {
    }
}
