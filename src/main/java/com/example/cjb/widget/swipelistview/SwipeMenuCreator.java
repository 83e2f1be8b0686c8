/*
 * Callback that is given a SwipeMenu through create to build it.
 */
package com.example.cjb.widget.swipelistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
