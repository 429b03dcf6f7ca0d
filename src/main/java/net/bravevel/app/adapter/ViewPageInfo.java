package net.bravevel.app.adapter;

import android.os.Bundle;

/** One tab of a pager: its tag, title, page class and arguments. */
public final class ViewPageInfo {
    public final String tag, title;
    public final Class<?> clss;
    public final Bundle args;

    public ViewPageInfo(String tag, String title, Class<?> clss, Bundle args) {
        this.tag = tag;
        this.title = title;
        this.clss = clss;
        this.args = args;
    }
}
