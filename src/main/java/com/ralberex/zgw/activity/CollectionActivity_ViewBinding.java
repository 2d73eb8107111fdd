/*
 * Binds CollectionActivity's grid field to the R.id.collection_list view of the window or of a
 * given root, and clears that field again on unbind. The binding holds the activity until unbind,
 * which may run only once.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target) {
    // The one-argument form searches the activity's whole window, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    target.collectionList = Utils.findRequiredViewAsType(source, R.id.collection_list, "field 'collectionList'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectionList = null;
  }
}
