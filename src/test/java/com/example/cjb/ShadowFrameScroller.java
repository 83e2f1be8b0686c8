package com.example.cjb;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Lets a Scroller animation take time under the paused looper, whose clock stands still while it
 * runs posted work: each poll of a running Scroller moves the clock on by one frame (16 ms), as a
 * device's frame would. Without it, work that polls a Scroller and reposts itself at once (the
 * pull-to-refresh header's scroll checker) keeps the looper busy at one instant for ever.
 */
@Implements(Scroller.class)
public class ShadowFrameScroller {

    @RealObject
    private Scroller realScroller;

    @Implementation
    protected boolean computeScrollOffset() {
        boolean running = reflector(ScrollerReflector.class, realScroller).computeScrollOffset();
        if (running) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        return running;
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
