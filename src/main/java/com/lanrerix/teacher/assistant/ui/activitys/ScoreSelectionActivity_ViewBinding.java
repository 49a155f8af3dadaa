/*
 * Binds the refresh layout and the list of ScoreSelectionActivity from a source view, which is the
 * window's decor view when none is given. unbind clears both fields and the stored target, so it
 * may run only once; a second call throws IllegalStateException.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lanrerix.teacher.assistant.R;

public class ScoreSelectionActivity_ViewBinding implements Unbinder {
    private ScoreSelectionActivity target;

    @UiThread
    public ScoreSelectionActivity_ViewBinding(ScoreSelectionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScoreSelectionActivity_ViewBinding(ScoreSelectionActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so after binding
        // the fields are not left null.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rv_trackList = Utils.findRequiredViewAsType(source, R.id.rv_trackList, "field 'rv_trackList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreSelectionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.rv_trackList = null;
    }
}
