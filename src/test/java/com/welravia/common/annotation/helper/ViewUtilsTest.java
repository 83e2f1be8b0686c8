/*
 * Checks ViewUtils.inject on a hand-built view tree. A field with only an id gets the first view
 * with that id, a field that also names parentId gets the view with that id inside that parent,
 * and a field whose id is absent stays null.
 */
package com.welravia.common.annotation.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.common.annotation.ViewInject;
import com.welravia.yqz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    static class Holder {
        @ViewInject(R.id.tv_content)
        TextView first;
        @ViewInject(value = R.id.tv_content, parentId = R.id.ll_header_right)
        TextView inParent;
        @ViewInject(R.id.tv_time)
        TextView missing;
    }

    @Test
    public void injectsByIdWithinParentAndLeavesMissingViews() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(app);
        TextView outer = new TextView(app);
        outer.setId(R.id.tv_content);
        LinearLayout parent = new LinearLayout(app);
        parent.setId(R.id.ll_header_right);
        TextView inner = new TextView(app);
        inner.setId(R.id.tv_content);
        parent.addView(inner);
        root.addView(outer);
        // outer is added before parent, so a plain id search meets outer first; inner has the same
        // id and is reached only through parentId.
        root.addView(parent);

        Holder holder = new Holder();
        ViewUtils.inject(holder, root);

        assertSame(outer, holder.first);
        assertSame(inner, holder.inParent);
        assertNull(holder.missing);
    }
}
