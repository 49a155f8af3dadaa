/*
 * Binds each view field of a CommentReportActivity to the view with the matching id in a layout,
 * and clears those fields again on unbind. The one-argument constructor searches the activity's
 * window decor view, while the two-argument one searches any root it is given. Every lookup goes
 * through ButterKnife's findRequiredViewAsType, which fails at once if the id is absent or the
 * view has another type, so no field is left null or mistyped after binding. unbind may run only
 * once after binding, because a second call finds target already null and throws.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ornolfr.ratingview.RatingView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.lanrerix.teacher.assistant.R;

public class CommentReportActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields get filled. It is set in the constructor and nulled by unbind,
     * which is how a repeated unbind is detected.
     */
    private CommentReportActivity target;

    @UiThread
    public CommentReportActivity_ViewBinding(CommentReportActivity target) {
        // Searches the whole window decor view, so this form works only after the activity's
        // content view has been set; before that the ids are not found and binding fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentReportActivity_ViewBinding(CommentReportActivity target, View source) {
        this.target = target;

        // The title field is looked up by the shared header id middleMainView rather than an id of
        // its own. The quoted field name is used only in the error message when the lookup fails.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.middleMainView, "field 'tv_title'", TextView.class);
        // Bound as the RefreshLayout interface, not a concrete class, so any view at this id that
        // implements it passes the type check.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.tv_studentName = Utils.findRequiredViewAsType(source, R.id.tv_studentName, "field 'tv_studentName'", TextView.class);
        target.tv_times = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tv_times'", TextView.class);
        target.tv_practiceNum = Utils.findRequiredViewAsType(source, R.id.tv_practiceNum, "field 'tv_practiceNum'", TextView.class);
        target.tv_weekPracticeNum = Utils.findRequiredViewAsType(source, R.id.tv_weekPracticeNum, "field 'tv_weekPracticeNum'", TextView.class);
        target.tv_practiceDuration = Utils.findRequiredViewAsType(source, R.id.tv_practiceDuration, "field 'tv_practiceDuration'", TextView.class);
        target.iv_shareScore = Utils.findRequiredViewAsType(source, R.id.iv_shareScore, "field 'iv_shareScore'", ImageView.class);
        //课堂表现
        target.rv_classPerformance = Utils.findRequiredViewAsType(source, R.id.rv_classPerformance, "field 'rv_classPerformance'", RecyclerView.class);
        // Each of the four scoring areas pairs a RatingView with a TextView, bound as rb_ and tv_
        // fields with the same suffix.
        target.rb_noteAccuracy = Utils.findRequiredViewAsType(source, R.id.rb_noteAccuracy, "field 'rb_noteAccuracy'", RatingView.class);
        target.tv_noteAccuracy = Utils.findRequiredViewAsType(source, R.id.tv_noteAccuracy, "field 'tv_noteAccuracy'", TextView.class);
        target.rb_rhythmAccuracy = Utils.findRequiredViewAsType(source, R.id.rb_rhythmAccuracy, "field 'rb_rhythmAccuracy'", RatingView.class);
        target.tv_rhythmAccuracy = Utils.findRequiredViewAsType(source, R.id.tv_rhythmAccuracy, "field 'tv_rhythmAccuracy'", TextView.class);
        target.rb_coheren = Utils.findRequiredViewAsType(source, R.id.rb_coheren, "field 'rb_coheren'", RatingView.class);
        target.tv_coheren = Utils.findRequiredViewAsType(source, R.id.tv_coheren, "field 'tv_coheren'", TextView.class);
        target.rb_handShape = Utils.findRequiredViewAsType(source, R.id.rb_handShape, "field 'rb_handShape'", RatingView.class);
        target.tv_handShape = Utils.findRequiredViewAsType(source, R.id.tv_handShape, "field 'tv_handShape'", TextView.class);
        target.rv_scoreList = Utils.findRequiredViewAsType(source, R.id.rv_scoreList, "field 'rv_scoreList'", RecyclerView.class);
        target.tv_songName = Utils.findRequiredViewAsType(source, R.id.tv_songName, "field 'tv_songName'", TextView.class);
        target.rv_songImages = Utils.findRequiredViewAsType(source, R.id.rv_songImages, "field 'rv_songImages'", RecyclerView.class);
        target.rv_courseScreensho = Utils.findRequiredViewAsType(source, R.id.rv_courseScreensho, "field 'rv_courseScreensho'", RecyclerView.class);
        // The voice comment row is bound as a RelativeLayout container, alongside its own
        // TextView.
        target.rl_voiceComment = Utils.findRequiredViewAsType(source, R.id.rl_voiceComment, "field 'rl_voiceComment'", RelativeLayout.class);
        target.tv_voiceComment = Utils.findRequiredViewAsType(source, R.id.tv_voiceComment, "field 'tv_voiceComment'", TextView.class);
        target.tv_harvestFlowersHint = Utils.findRequiredViewAsType(source, R.id.tv_harvestFlowersHint, "field 'tv_harvestFlowersHint'", TextView.class);
        target.rv_harvestFlowers = Utils.findRequiredViewAsType(source, R.id.rv_harvestFlowers, "field 'rv_harvestFlowers'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target into a local before the field is cleared, so the views can still be nulled
        // after this binding lets go of the activity.
        CommentReportActivity target = this.target;
        // After the first unbind target is null, so calling unbind a second time throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field set in the constructor, so the activity keeps no view references once
        // unbound. Any field added to the constructor needs a matching line here.
        target.tv_title = null;
        target.refreshLayout = null;
        target.iv_head = null;
        target.tv_studentName = null;
        target.tv_times = null;
        target.tv_practiceNum = null;
        target.tv_weekPracticeNum = null;
        target.tv_practiceDuration = null;
        target.iv_shareScore = null;
        //课堂表现
        target.rv_classPerformance = null;
        target.rb_noteAccuracy = null;
        target.tv_noteAccuracy = null;
        target.rb_rhythmAccuracy = null;
        target.tv_rhythmAccuracy = null;
        target.rb_coheren = null;
        target.tv_coheren = null;
        target.rb_handShape = null;
        target.tv_handShape = null;
        target.rv_scoreList = null;
        target.tv_songName = null;
        target.rv_songImages = null;
        target.rv_courseScreensho = null;
        target.rl_voiceComment = null;
        target.tv_voiceComment = null;
        target.tv_harvestFlowersHint = null;
        target.rv_harvestFlowers = null;
    }
}
