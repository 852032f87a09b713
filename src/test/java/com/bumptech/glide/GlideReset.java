package com.bumptech.glide;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;

/**
 * Glide keeps one instance per JVM, and a load that a test left unfinished would hold its key
 * there: each test gets a new Glide and a new application-wide request manager.
 */
public final class GlideReset {

    private GlideReset() {
    }

    public static void reset() throws ReflectiveOperationException {
        Glide.tearDown();
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }
}
