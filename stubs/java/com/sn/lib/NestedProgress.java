package com.sn.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the third-party NestedProgress view (com.sn.lib), which no registry here serves:
 * a plain indeterminate progress spinner, enough for the layouts that show it while loading.
 */
public class NestedProgress extends ProgressBar {

    public NestedProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public NestedProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
