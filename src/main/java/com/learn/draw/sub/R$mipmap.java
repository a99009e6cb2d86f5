package com.learn.draw.sub;

/**
 * Mipmap ids. ic_launcher is 2131820545, which is 0x7F110001: type 0x11, entry 1.
 */
public final class R$mipmap {
    public static int ic_launcher = 2131820545;

    private R$mipmap() {
    }
}
