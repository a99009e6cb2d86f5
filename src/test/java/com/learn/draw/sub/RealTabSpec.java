package com.learn.draw.sub;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec code run, for RealTabHost (listed in robolectric.properties). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
