package com.welletix.jkyswidget.listener;

/**
 * Tells a list screen that a page load finished. status 0: more may follow, 1: no more data,
 * -3: the load failed.
 */
public interface ListUIListener {
    void afterCreateUI(int status);

    void afterLoadmoreUI(int status);

    void afterRefreshUI(int status);
}
