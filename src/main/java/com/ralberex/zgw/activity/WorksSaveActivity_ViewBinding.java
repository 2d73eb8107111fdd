/*
 * Connects a WorksSaveActivity to the views of its layout. The constructors look up each required
 * view by resource id under a root view, cast it to the declared widget type and store it in the
 * matching activity field; unbind later nulls the same fields. The one-argument constructor uses
 * the window's decor view as the root, so it must run after the activity has set its content view.
 * Every lookup is required, so a layout that lacks one of these ids, or has a widget of another
 * type there, fails during construction instead of leaving a null field.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class WorksSaveActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; null afterwards marks the bindings as
   * cleared.
   */
  private WorksSaveActivity target;

  @UiThread
  public WorksSaveActivity_ViewBinding(WorksSaveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorksSaveActivity_ViewBinding(WorksSaveActivity target, View source) {
    this.target = target;

    target.actonBack = Utils.findRequiredViewAsType(source, R.id.acton_back, "field 'actonBack'", ImageView.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
    target.actionSubtitle = Utils.findRequiredViewAsType(source, R.id.action_subtitle, "field 'actionSubtitle'", TextView.class);
    target.actonMenu = Utils.findRequiredViewAsType(source, R.id.action_menu, "field 'actonMenu'", ImageView.class);
    target.actonMenuTwo = Utils.findRequiredViewAsType(source, R.id.acton_menu_two, "field 'actonMenuTwo'", ImageView.class);
    target.worksThumbnail = Utils.findRequiredViewAsType(source, R.id.works_thumbnail, "field 'worksThumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvPropress = Utils.findRequiredViewAsType(source, R.id.tv_propress, "field 'tvPropress'", TextView.class);
    target.worksName = Utils.findRequiredViewAsType(source, R.id.works_name, "field 'worksName'", TextView.class);
    target.worksAuthor = Utils.findRequiredViewAsType(source, R.id.works_author, "field 'worksAuthor'", TextView.class);
    target.btnCancle = Utils.findRequiredViewAsType(source, R.id.btn_cancle, "field 'btnCancle'", Button.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
    target.btnDownApp = Utils.findRequiredViewAsType(source, R.id.btn_down_app, "field 'btnDownApp'", Button.class);
    target.btnSaveAlbum = Utils.findRequiredViewAsType(source, R.id.btn_save_album, "field 'btnSaveAlbum'", Button.class);
    target.btnHighDefinition = Utils.findRequiredViewAsType(source, R.id.btn_high_definition, "field 'btnHighDefinition'", Button.class);
    target.btnWorksHighImitation = Utils.findRequiredViewAsType(source, R.id.btn_works_high_imitation, "field 'btnWorksHighImitation'", Button.class);
    // btnCancle2 and btnContinue2 are bound as ImageView, unlike the Button-typed btnCancle and
    // btnContinue, so their layout widgets must be images.
    target.btnCancle2 = Utils.findRequiredViewAsType(source, R.id.btn_cancle2, "field 'btnCancle2'", ImageView.class);
    target.btnContinue2 = Utils.findRequiredViewAsType(source, R.id.btn_continue2, "field 'btnContinue2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksSaveActivity target = this.target;
    // A second unbind call fails here because the first one set target to null. Clearing the
    // reference before the fields means this binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eighteen fields the constructor set, so the activity keeps no reference to
    // its views after teardown.
    target.actonBack = null;
    target.actionTitle = null;
    target.actionSubtitle = null;
    target.actonMenu = null;
    target.actonMenuTwo = null;
    target.worksThumbnail = null;
    target.progressBar = null;
    target.tvPropress = null;
    target.worksName = null;
    target.worksAuthor = null;
    target.btnCancle = null;
    target.btnContinue = null;
    target.btnDownApp = null;
    target.btnSaveAlbum = null;
    target.btnHighDefinition = null;
    target.btnWorksHighImitation = null;
    target.btnCancle2 = null;
    target.btnContinue2 = null;
  }
}
