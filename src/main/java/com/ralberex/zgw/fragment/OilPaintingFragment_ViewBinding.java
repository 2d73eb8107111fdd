/*
 * Binds and clears the action title of OilPaintingFragment: the constructor looks up the required
 * TextView in the source view and stores it on the target, and unbind nulls that field and drops
 * the target, so a second unbind throws IllegalStateException.
 */
package com.ralberex.zgw.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class OilPaintingFragment_ViewBinding implements Unbinder {
  private OilPaintingFragment target;

  @UiThread
  public OilPaintingFragment_ViewBinding(OilPaintingFragment target, View source) {
    this.target = target;

    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OilPaintingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionTitle = null;
  }
}
