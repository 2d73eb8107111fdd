/*
 * Binds the four views of DownloadedActivity2 by id to its fields, and unbind sets those fields
 * back to null.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class DownloadedActivity2_ViewBinding implements Unbinder {
  private DownloadedActivity2 target;

  @UiThread
  public DownloadedActivity2_ViewBinding(DownloadedActivity2 target) {
    // Uses the window's decor view as the root for looking up the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadedActivity2_ViewBinding(DownloadedActivity2 target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids fails here instead of leaving
    // a null field.
    target.gvArts = Utils.findRequiredViewAsType(source, R.id.gv_arts, "field 'gvArts'", GridView.class);
    target.actonBack = Utils.findRequiredViewAsType(source, R.id.acton_back, "field 'actonBack'", ImageView.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
    target.tvManage = Utils.findRequiredViewAsType(source, R.id.tv_manage, "field 'tvManage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedActivity2 target = this.target;
    // The target is cleared before the fields, so a second call to unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvArts = null;
    target.actonBack = null;
    target.actionTitle = null;
    target.tvManage = null;
  }
}
