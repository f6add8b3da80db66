package com.sn.lib.ext

import android.content.res.Resources

// Converts a dp value to pixels using the system display density, plus half a pixel.
val Float.dp: Float
    get() = Resources.getSystem().displayMetrics.density * this + 0.5f
