/*
 * Looks up each view of the lesson-preparation screen by its resource id, stores it in the
 * matching field of a PrepareLessonsActivity, and clears those fields again on unbind. The
 * one-argument constructor delegates to the two-argument one, using the window's decor view as the
 * search root. The activity's layout must therefore already be inflated. Binding and unbinding
 * come in pairs: unbind may run only once per binding, and it sets every bound field back to null
 * so the views can be released.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanrerix.teacher.assistant.R;

/**
 * <p>备课内容界面UI</p>
 */
public class PrepareLessonsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the binding as already cleared.
   */
  private PrepareLessonsActivity target;

  @UiThread
  public PrepareLessonsActivity_ViewBinding(PrepareLessonsActivity target) {
    // The decor view spans the whole window, so every id below is searched across the inflated
    // content. Calling this before the layout is set makes the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrepareLessonsActivity_ViewBinding(PrepareLessonsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the quoted field description is used only in that error message. The title
    // field is bound to the id middleMainView, not to an id matching its own name.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.middleMainView, "field 'tv_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_courseName = Utils.findRequiredViewAsType(source, R.id.tv_courseName, "field 'tv_courseName'", TextView.class);
    target.tv_times = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tv_times'", TextView.class);
    target.tv_studentName = Utils.findRequiredViewAsType(source, R.id.tv_studentName, "field 'tv_studentName'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_hisComment = Utils.findRequiredViewAsType(source, R.id.tv_hisComment, "field 'tv_hisComment'", TextView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.tv_addCourseScore = Utils.findRequiredViewAsType(source, R.id.tv_addCourseScore, "field 'tv_addCourseScore'", TextView.class);

    // The next three blocks each bind a container plus its text views, for the teacher, the
    // student and the assistant in turn; the assistant block has two extra text views.
    target.rl_teacherMainVoiceRequirement = Utils.findRequiredViewAsType(source, R.id.rl_teacherMainVoiceRequirement, "field 'rl_teacherMainVoiceRequirement'", RelativeLayout.class);
    target.tv_teacherMainRequirement = Utils.findRequiredViewAsType(source, R.id.tv_teacherMainRequirement, "field 'tv_teacherMainRequirement'", TextView.class);
    target.tv_teacherMainVoiceRequired = Utils.findRequiredViewAsType(source, R.id.tv_teacherMainVoiceRequired, "field 'tv_teacherMainVoiceRequired'", TextView.class);

    target.rl_studentVoiceRequirement = Utils.findRequiredViewAsType(source, R.id.rl_studentVoiceRequirement, "field 'rl_studentVoiceRequirement'", RelativeLayout.class);
    target.tv_studentRequirement = Utils.findRequiredViewAsType(source, R.id.tv_studentRequirement, "field 'tv_studentRequirement'", TextView.class);
    target.tv_studentVoiceRequired = Utils.findRequiredViewAsType(source, R.id.tv_studentVoiceRequired, "field 'tv_studentVoiceRequired'", TextView.class);

    target.rl_assistantVoiceRequirement = Utils.findRequiredViewAsType(source, R.id.rl_assistantVoiceRequirement, "field 'rl_assistantVoiceRequirement'", RelativeLayout.class);
    target.tv_assistantRequirement = Utils.findRequiredViewAsType(source, R.id.tv_assistantRequirement, "field 'tv_assistantRequirement'", TextView.class);
    target.tv_assistantVoiceRequirement = Utils.findRequiredViewAsType(source, R.id.tv_assistantVoiceRequirement, "field 'tv_assistantVoiceRequirement'", TextView.class);
    target.tv_assistantRequiredEdit = Utils.findRequiredViewAsType(source, R.id.tv_assistantRequiredEdit, "field 'tv_assistantRequiredEdit'", TextView.class);
    target.tv_imp_assistantRequired = Utils.findRequiredViewAsType(source, R.id.tv_imp_assistantRequired, "field 'tv_imp_assistantRequired'", TextView.class);

    target.tv_cancelCourse = Utils.findRequiredViewAsType(source, R.id.tv_cancelCourse, "field 'tv_cancelCourse'", TextView.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareLessonsActivity target = this.target;
    // A second unbind call fails fast here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets the check above detect a repeated call.
    this.target = null;

    // Each field set in the constructor has a matching null assignment here, so adding a binding
    // means adding both lines.
    target.tv_title = null;
    target.refreshLayout = null;
    target.iv_head = null;
    target.tv_courseName = null;
    target.tv_times = null;
    target.tv_studentName = null;
    target.tv_sex = null;
    target.tv_age = null;
    target.tv_hisComment = null;
    target.rv_list = null;
    target.tv_addCourseScore = null;

    target.rl_teacherMainVoiceRequirement = null;
    target.tv_teacherMainRequirement = null;
    target.tv_teacherMainVoiceRequired = null;

    target.rl_studentVoiceRequirement = null;
    target.tv_studentRequirement = null;
    target.tv_studentVoiceRequired = null;

    target.rl_assistantVoiceRequirement = null;
    target.tv_assistantRequirement = null;
    target.tv_assistantVoiceRequirement = null;
    target.tv_assistantRequiredEdit = null;
    target.tv_imp_assistantRequired = null;

    target.tv_cancelCourse = null;
  }
}
