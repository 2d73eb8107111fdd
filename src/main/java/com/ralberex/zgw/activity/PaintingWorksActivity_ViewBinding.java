/*
 * Connects PaintingWorksActivity's annotated fields to views in its layout and releases them
 * again. The two-argument constructor looks up each id in the given source and assigns it, with
 * Utils.findRequiredViewAsType checking both presence and type. unbind sets every field and the
 * held target to null, and a second call throws IllegalStateException.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class PaintingWorksActivity_ViewBinding implements Unbinder {
  private PaintingWorksActivity target;

  @UiThread
  public PaintingWorksActivity_ViewBinding(PaintingWorksActivity target) {
    // The decor view is the window's root, so any view placed by setContentView is found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaintingWorksActivity_ViewBinding(PaintingWorksActivity target, View source) {
    this.target = target;

    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
    target.worksMenu1 = Utils.findRequiredViewAsType(source, R.id.works_menu_1, "field 'worksMenu1'", RadioButton.class);
    target.worksMenu2 = Utils.findRequiredViewAsType(source, R.id.works_menu_2, "field 'worksMenu2'", RadioButton.class);
    target.worksMenu3 = Utils.findRequiredViewAsType(source, R.id.works_menu_3, "field 'worksMenu3'", RadioButton.class);
    target.worksMenu4 = Utils.findRequiredViewAsType(source, R.id.works_menu_4, "field 'worksMenu4'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaintingWorksActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionTitle = null;
    target.worksMenu1 = null;
    target.worksMenu2 = null;
    target.worksMenu3 = null;
    target.worksMenu4 = null;
  }
}
