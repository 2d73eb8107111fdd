/*
 * Looks up the WebView with id R.id.webview for LocalBigImageActivity and stores it in its webview
 * field. Unbind nulls that field and drops the reference to the activity.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class LocalBigImageActivity_ViewBinding implements Unbinder {
  private LocalBigImageActivity target;

  @UiThread
  public LocalBigImageActivity_ViewBinding(LocalBigImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalBigImageActivity_ViewBinding(LocalBigImageActivity target, View source) {
    this.target = target;

    // Throws, naming 'webview', when the view is missing or is not a WebView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalBigImageActivity target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
