package com.learn.draw.sub;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost code run under Robolectric: its built-in shadow adds each tab indicator to the
 * TabHost itself instead of its TabWidget, so the main screen's tabs would overlap in tests and in the
 * start command's PNG. Listed in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
