/*
 * Binds the refresh layout and comment RecyclerView of CommentsHistoryActivity by id, and nulls
 * both on unbind. A missing or mistyped view makes findRequiredViewAsType fail at bind time, and a
 * second unbind throws because target is already cleared.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.lanrerix.teacher.assistant.R;

public class CommentsHistoryActivity_ViewBinding implements Unbinder {
    private CommentsHistoryActivity target;

    @UiThread
    public CommentsHistoryActivity_ViewBinding(CommentsHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentsHistoryActivity_ViewBinding(CommentsHistoryActivity target, View source) {
        this.target = target;

        // Bound as the RefreshLayout interface, the same type the activity's field declares.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.rv_commentList = Utils.findRequiredViewAsType(source, R.id.rv_commentList, "field 'rv_commentList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentsHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.rv_commentList = null;
    }
}
