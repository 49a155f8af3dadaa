/*
 * Binds the CommentStudentActivity view fields to their layout ids and nulls them on unbind. Each
 * lookup uses findRequiredViewAsType, which fails if an id is missing or the view has another
 * type. The one-argument constructor searches the window decor view, so the content view must
 * already be set.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lanrerix.teacher.assistant.R;

public class CommentStudentActivity_ViewBinding implements Unbinder {
    private CommentStudentActivity target;

    @UiThread
    public CommentStudentActivity_ViewBinding(CommentStudentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentStudentActivity_ViewBinding(CommentStudentActivity target, View source) {
        this.target = target;

        // The title comes from the shared header id middleMainView. refreshLayout is bound as the
        // concrete SmartRefreshLayout, matching the activity's field type.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.middleMainView, "field 'tv_title'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);

        target.tv_sum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tv_sum'", TextView.class);
        target.tv_avg = Utils.findRequiredViewAsType(source, R.id.tv_avg, "field 'tv_avg'", TextView.class);
        target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
        target.ll_tab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'll_tab'", LinearLayout.class);
        target.vp_conent = Utils.findRequiredViewAsType(source, R.id.vp_conent, "field 'vp_conent'", ViewPager2.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentStudentActivity target = this.target;
        // A second unbind throws, because target is cleared before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor must also be nulled here.
        target.tv_title = null;
        target.refreshLayout = null;
        target.tv_sum = null;
        target.tv_avg = null;
        target.tv_percent = null;
        target.ll_tab = null;
        target.vp_conent = null;
    }
}
