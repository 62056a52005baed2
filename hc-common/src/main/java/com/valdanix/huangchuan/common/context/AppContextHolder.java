package com.valdanix.huangchuan.common.context;

/**
 * Keeps the calling user's context for the current request thread. A thread with no context set
 * gets an empty one, whose authentication is null.
 */
public class AppContextHolder {

    private static final ThreadLocal<AppContextImpl> CONTEXT = ThreadLocal.withInitial(AppContextImpl::new);

    public static AppContextImpl getContext() {
        return CONTEXT.get();
    }

    public static void setContext(AppContextImpl context) {
        CONTEXT.set(context);
    }

    public static void clearContext() {
        CONTEXT.remove();
    }
}
