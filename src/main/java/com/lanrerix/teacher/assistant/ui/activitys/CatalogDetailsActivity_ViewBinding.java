/*
 * Butter Knife binding for CatalogDetailsActivity. The constructor finds the image overlay and the
 * page counter by id in the given root, which defaults to the window's decor view, and stores them
 * in the activity's fields. unbind clears those fields and may run only once.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrerix.teacher.assistant.R;

public class CatalogDetailsActivity_ViewBinding implements Unbinder {
  private CatalogDetailsActivity target;

  @UiThread
  public CatalogDetailsActivity_ViewBinding(CatalogDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CatalogDetailsActivity_ViewBinding(CatalogDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type.
    target.rl_imageList = Utils.findRequiredViewAsType(source, R.id.rl_imageList, "field 'rl_imageList'", RelativeLayout.class);
    target.tv_pageNum = Utils.findRequiredViewAsType(source, R.id.tv_pageNum, "field 'tv_pageNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogDetailsActivity target = this.target;
    // Clearing target below makes a second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_imageList = null;
    target.tv_pageNum = null;
  }
}
