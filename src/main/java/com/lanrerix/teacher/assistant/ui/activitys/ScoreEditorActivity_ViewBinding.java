/*
 * Binds the three views ScoreEditorActivity uses (the title field, the image list and the submit
 * text) by looking up each id in a source view, which is the window's decor view by default.
 * unbind detaches them only once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrerix.teacher.assistant.R;

public class ScoreEditorActivity_ViewBinding implements Unbinder {
    private ScoreEditorActivity target;

    @UiThread
    public ScoreEditorActivity_ViewBinding(ScoreEditorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScoreEditorActivity_ViewBinding(ScoreEditorActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the lookup throw rather than leave the
        // field null.
        target.et_trackTitle = Utils.findRequiredViewAsType(source, R.id.et_trackTitle, "field 'et_trackTitle'", EditText.class);
        target.rv_trackList = Utils.findRequiredViewAsType(source, R.id.rv_trackList, "field 'rv_trackList'", RecyclerView.class);
        target.tv_sumbit = Utils.findRequiredViewAsType(source, R.id.tv_sumbit, "field 'tv_sumbit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreEditorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_trackTitle = null;
        target.rv_trackList = null;
        target.tv_sumbit = null;
    }
}
