/*
 * Connects WorksAuthorInfoActivity's evaluation, profile and birth TextViews and its otherWorks
 * GridView to their ids in a root view, and releases them on unbind. The constructor must run
 * after the layout is set, and unbind must run at most once.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class WorksAuthorInfoActivity_ViewBinding implements Unbinder {
  private WorksAuthorInfoActivity target;

  @UiThread
  public WorksAuthorInfoActivity_ViewBinding(WorksAuthorInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorksAuthorInfoActivity_ViewBinding(WorksAuthorInfoActivity target, View source) {
    this.target = target;

    target.evaluate = Utils.findRequiredViewAsType(source, R.id.evaluate, "field 'evaluate'", TextView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'profile'", TextView.class);
    target.birth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birth'", TextView.class);
    // otherWorks is a GridView, unlike the three text fields; a view of another class under
    // R.id.other_works makes this lookup throw.
    target.otherWorks = Utils.findRequiredViewAsType(source, R.id.other_works, "field 'otherWorks'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksAuthorInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.evaluate = null;
    target.profile = null;
    target.birth = null;
    target.otherWorks = null;
  }
}
