package com.IxneRel.Common;

import android.content.Context;

/** Makes the badges that mark a view (see BadgeView). */
public class BadgeFactory {
    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
