package com.learn.draw.sub;

/**
 * Raw resource id. openRawResource returns an InputStream that the caller must close.
 */
public final class R$raw {
    public static int ripple = 2131951636;

    private R$raw() {
    }
}
