package com.zoho.vtouch.annotator.listener;

/**
 * Told by AnnotatorCustomViewPager when the sketch tools are flung downwards.
 */
public interface SketchToolsOnClickListener {
    void onSwipeDownListener();
}
