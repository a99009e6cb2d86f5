package com.learn.draw.sub;

/**
 * XML resource id. getXml returns an XmlResourceParser, which the caller should close when
 * finished.
 */
public final class R$xml {
    public static int filepaths = 2132213766;

    private R$xml() {
    }
}
