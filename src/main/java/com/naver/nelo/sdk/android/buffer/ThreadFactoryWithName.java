/*
 * Thread factory that gives every thread it creates the same fixed name, with otherwise default
 * thread settings.
 */
package com.naver.nelo.sdk.android.buffer;

import java.util.concurrent.ThreadFactory;

class ThreadFactoryWithName implements ThreadFactory {
    public final String name;

    public ThreadFactoryWithName(String name) {
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, name);
    }
}
