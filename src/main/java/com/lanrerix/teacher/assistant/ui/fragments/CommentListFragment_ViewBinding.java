/*
 * Binds the refresh container and the comment list of a CommentListFragment from a root view the
 * caller supplies. unbind nulls both fields and may run only once.
 */
package com.lanrerix.teacher.assistant.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.lanrerix.teacher.assistant.R;

/**
 * <p>评论列表Fragment</p>
 */
public class CommentListFragment_ViewBinding implements Unbinder {
  private CommentListFragment target;

  /**
   * Unlike the activity bindings, there is no window fallback here. The caller must pass the
   * fragment's inflated root view, or the required lookups throw.
   */
  @UiThread
  public CommentListFragment_ViewBinding(CommentListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.rv_commentList = Utils.findRequiredViewAsType(source, R.id.rv_commentList, "field 'rv_commentList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_commentList = null;
  }
}
