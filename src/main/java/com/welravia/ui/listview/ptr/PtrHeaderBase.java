/*
 * Abstract FrameLayout base for pull-to-refresh headers that also takes the PtrFrameLayout UI
 * callbacks. Its last-update-time key accessors do nothing here: the getter returns null and the
 * setter drops the value, so a subclass must override both to keep a key.
 */
package com.welravia.ui.listview.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrUIHandler;

public abstract class PtrHeaderBase extends FrameLayout implements
        PtrUIHandler {
    protected PtrHeaderBase(Context context) {
        super(context);
    }

    protected PtrHeaderBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected PtrHeaderBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public String getLastUpdateTimeKey() {
        return null;
    }

    public void setLastUpdateTimeKey(String pKey) {
    }
}
