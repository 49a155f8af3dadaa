/*
 * Butter Knife binding for CommentDetailFragment: the constructor assigns rv_commentList from the
 * source view, and unbind nulls that field and the stored target, so a second unbind throws.
 */
package com.lanrerix.teacher.assistant.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrerix.teacher.assistant.R;

public class CommentDetailFragment_ViewBinding implements Unbinder {
  private CommentDetailFragment target;

  @UiThread
  public CommentDetailFragment_ViewBinding(CommentDetailFragment target, View source) {
    this.target = target;

    // Throws if the layout has no rv_commentList or that view is not a RecyclerView; the quoted
    // field name appears in that error.
    target.rv_commentList = Utils.findRequiredViewAsType(source, R.id.rv_commentList, "field 'rv_commentList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_commentList = null;
  }
}
