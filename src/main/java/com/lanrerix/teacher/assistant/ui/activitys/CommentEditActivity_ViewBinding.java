/*
 * Looks up the views of a CommentEditActivity layout by resource id, assigns them to the
 * activity's fields, and later clears those fields. Either constructor fills every field at once:
 * the one-argument form searches the activity window's decor view, and the two-argument form
 * searches any given root view. unbind detaches the activity and sets each field back to null, so
 * the bound views are not held after teardown. Create one instance before the fields are read, and
 * call unbind at most once.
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
import com.lanrerix.common.v1.widget.bubbleSeekBar.BubbleSeekBar;
import com.lanrerix.teacher.assistant.R;

/**
 * Holds the only reference from the binder to the activity; unbind uses it to tell a live binding
 * from a cleared one.
 */
public class CommentEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null in unbind, so a null value means the bindings have
   * already been released.
   */
  private CommentEditActivity target;

  @UiThread
  public CommentEditActivity_ViewBinding(CommentEditActivity target) {
    // The decor view is the root of the whole window, so this works only after the activity's
    // content view is set; called earlier, the lookups below would not find their ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentEditActivity_ViewBinding(CommentEditActivity target, View source) {
    // Stored before any lookup, so unbind can reach the activity even if it is called long after
    // construction.
    this.target = target;

    // Each lookup takes an id, a field description used in error text, and the expected class; a
    // missing or wrongly typed view fails here with that description, and the activity is left
    // only partly filled. tv_title is read from the middleMainView id, not from an id of its own
    // name.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.middleMainView, "field 'tv_title'", TextView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_courseName = Utils.findRequiredViewAsType(source, R.id.tv_courseName, "field 'tv_courseName'", TextView.class);
    target.tv_times = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tv_times'", TextView.class);
    target.tv_studentName = Utils.findRequiredViewAsType(source, R.id.tv_studentName, "field 'tv_studentName'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_hisComment = Utils.findRequiredViewAsType(source, R.id.tv_hisComment, "field 'tv_hisComment'", TextView.class);
    // Each RatingView is followed by a TextView with the same stem and a Desc suffix, bound in
    // pairs for five rated items.
    target.rb_classPerformance = Utils.findRequiredViewAsType(source, R.id.rb_classPerformance, "field 'rb_classPerformance'", RatingView.class);
    target.tv_classPerformanceDesc = Utils.findRequiredViewAsType(source, R.id.tv_classPerformanceDesc, "field 'tv_classPerformanceDesc'", TextView.class);
    target.rb_noteAccuracy = Utils.findRequiredViewAsType(source, R.id.rb_noteAccuracy, "field 'rb_noteAccuracy'", RatingView.class);
    target.tv_noteAccuracyDesc = Utils.findRequiredViewAsType(source, R.id.tv_noteAccuracyDesc, "field 'tv_noteAccuracyDesc'", TextView.class);
    target.rb_rhythmAccuracy = Utils.findRequiredViewAsType(source, R.id.rb_rhythmAccuracy, "field 'rb_rhythmAccuracy'", RatingView.class);
    target.tv_rhythmAccuracyDesc = Utils.findRequiredViewAsType(source, R.id.tv_rhythmAccuracyDesc, "field 'tv_rhythmAccuracyDesc'", TextView.class);
    target.rb_coheren = Utils.findRequiredViewAsType(source, R.id.rb_coheren, "field 'rb_coheren'", RatingView.class);
    target.tv_coherenDesc = Utils.findRequiredViewAsType(source, R.id.tv_coherenDesc, "field 'tv_coherenDesc'", TextView.class);
    target.rb_handShape = Utils.findRequiredViewAsType(source, R.id.rb_handShape, "field 'rb_handShape'", RatingView.class);
    target.tv_handShapeDesc = Utils.findRequiredViewAsType(source, R.id.tv_handShapeDesc, "field 'tv_handShapeDesc'", TextView.class);
    target.rv_courseScreensho = Utils.findRequiredViewAsType(source, R.id.rv_courseScreensho, "field 'rv_courseScreensho'", RecyclerView.class);
    // There are two parallel control sets, tvPlay/tvPause/tvRevoke and the same names ending in 1,
    // each bound to an id with the matching suffix.
    target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tvPlay'", TextView.class);
    target.tvPause = Utils.findRequiredViewAsType(source, R.id.tv_pause, "field 'tvPause'", TextView.class);
    target.tvRevoke = Utils.findRequiredViewAsType(source, R.id.tv_revoke, "field 'tvRevoke'", TextView.class);
    target.tvPlay1 = Utils.findRequiredViewAsType(source, R.id.tv_play1, "field 'tvPlay1'", TextView.class);
    target.tvPause1 = Utils.findRequiredViewAsType(source, R.id.tv_pause1, "field 'tvPause1'", TextView.class);
    target.tvRevoke1 = Utils.findRequiredViewAsType(source, R.id.tv_revoke1, "field 'tvRevoke1'", TextView.class);
    target.tv_startTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tv_startTime'", TextView.class);
    // Shares its trio layout with bsb_leaveMsg below: a start-time TextView, a BubbleSeekBar, an
    // end-time TextView, and a start TextView.
    target.bsb_voiceComment = Utils.findRequiredViewAsType(source, R.id.bsb_voiceComment, "field 'bsb_voiceComment'", BubbleSeekBar.class);
    target.tv_endTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tv_endTime'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_startTime1 = Utils.findRequiredViewAsType(source, R.id.tv_startTime1, "field 'tv_startTime1'", TextView.class);
    target.bsb_leaveMsg = Utils.findRequiredViewAsType(source, R.id.bsb_leaveMsg, "field 'bsb_leaveMsg'", BubbleSeekBar.class);
    target.tv_endTime1 = Utils.findRequiredViewAsType(source, R.id.tv_endTime1, "field 'tv_endTime1'", TextView.class);
    target.tv_start1 = Utils.findRequiredViewAsType(source, R.id.tv_start1, "field 'tv_start1'", TextView.class);
    // Despite its tv_ prefix, this field is typed and checked as a RelativeLayout, so the layout
    // must use a RelativeLayout for this id.
    target.tv_sumbitComment = Utils.findRequiredViewAsType(source, R.id.tv_sumbitComment, "field 'tv_sumbitComment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first while the views are still cleared through
    // the local.
    CommentEditActivity target = this.target;
    // A second unbind, or unbind on a binder whose target was never kept, ends here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing mirrors the binding order field by field; a field bound above but left out here
    // would keep its view alive after unbind.
    target.tv_title = null;
    target.iv_head = null;
    target.tv_courseName = null;
    target.tv_times = null;
    target.tv_studentName = null;
    target.tv_sex = null;
    target.tv_age = null;
    target.tv_hisComment = null;
    target.rb_classPerformance = null;
    target.tv_classPerformanceDesc = null;
    target.rb_noteAccuracy = null;
    target.tv_noteAccuracyDesc = null;
    target.rb_rhythmAccuracy = null;
    target.tv_rhythmAccuracyDesc = null;
    target.rb_coheren = null;
    target.tv_coherenDesc = null;
    target.rb_handShape = null;
    target.tv_handShapeDesc = null;
    target.rv_courseScreensho = null;
    target.tvPlay = null;
    target.tvPause = null;
    target.tvRevoke = null;
    target.tvPlay1 = null;
    target.tvPause1 = null;
    target.tvRevoke1 = null;
    target.tv_startTime = null;
    target.bsb_voiceComment = null;
    target.tv_endTime = null;
    target.tv_start = null;
    target.tv_startTime1 = null;
    target.bsb_leaveMsg = null;
    target.tv_endTime1 = null;
    target.tv_start1 = null;
    target.tv_sumbitComment = null;
  }
}
