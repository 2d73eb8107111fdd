/*
 * Binds the activity's title view and five menu buttons for ButterKnife and clears them again. The
 * constructor looks up each id under a source view, the window's decor view by default, and
 * assigns the typed view to the matching field. unbind nulls those fields and the stored target.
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

public class OilPaintingWorksActivity_ViewBinding implements Unbinder {
  private OilPaintingWorksActivity target;

  @UiThread
  public OilPaintingWorksActivity_ViewBinding(OilPaintingWorksActivity target) {
    // With no source given, lookups start from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OilPaintingWorksActivity_ViewBinding(OilPaintingWorksActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted
    // field name appears in that error.
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
    target.worksMenu1 = Utils.findRequiredViewAsType(source, R.id.works_menu_1, "field 'worksMenu1'", RadioButton.class);
    target.worksMenu2 = Utils.findRequiredViewAsType(source, R.id.works_menu_2, "field 'worksMenu2'", RadioButton.class);
    target.worksMenu3 = Utils.findRequiredViewAsType(source, R.id.works_menu_3, "field 'worksMenu3'", RadioButton.class);
    target.worksMenu4 = Utils.findRequiredViewAsType(source, R.id.works_menu_4, "field 'worksMenu4'", RadioButton.class);
    target.worksMenu5 = Utils.findRequiredViewAsType(source, R.id.works_menu_5, "field 'worksMenu5'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OilPaintingWorksActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionTitle = null;
    target.worksMenu1 = null;
    target.worksMenu2 = null;
    target.worksMenu3 = null;
    target.worksMenu4 = null;
    target.worksMenu5 = null;
  }
}
