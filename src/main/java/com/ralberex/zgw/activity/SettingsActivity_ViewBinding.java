/*
 * Fetches five views of SettingsActivity from a root view in one pass: four LinearLayout rows, and
 * the ImageView at R.id.action_menu, which goes into the field named actonMenu. Unbind sets all
 * five fields back to null and may be called only once per binding.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or holds another view type, so the activity's layout
    // must contain all five.
    target.btnUpdateInfo = Utils.findRequiredViewAsType(source, R.id.btn_update_info, "field 'btnUpdateInfo'", LinearLayout.class);
    target.btnAboutUs = Utils.findRequiredViewAsType(source, R.id.btn_about_us, "field 'btnAboutUs'", LinearLayout.class);
    target.btnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'btnExit'", LinearLayout.class);
    target.actonMenu = Utils.findRequiredViewAsType(source, R.id.action_menu, "field 'actonMenu'", ImageView.class);
    target.btnCleanCache = Utils.findRequiredViewAsType(source, R.id.btn_clean_cache, "field 'btnCleanCache'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.btnUpdateInfo = null;
    target.btnAboutUs = null;
    target.btnExit = null;
    target.actonMenu = null;
    target.btnCleanCache = null;
  }
}
