package com.global;

import ui.objects.ScrollViewExt;

/**
 * Told by a ScrollViewExt every time its scroll position changes.
 */
public interface ScrollListener {

    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
