/*
 * Connects WorksBigImageActivity's annotated fields to its views. The constructor looks up five
 * views by id inside source, which by default is the window's decor view, and casts each to its
 * field's type. It also puts a debouncing click listener on works_big_image that calls
 * onViewClicked. The description strings name the field or method in the error raised when a
 * required view is missing. unbind undoes all of this once; a second call throws
 * IllegalStateException.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class WorksBigImageActivity_ViewBinding implements Unbinder {
    private WorksBigImageActivity target;

    /**
     * Keeps the works_big_image view so unbind can remove its click listener.
     */
    private View view2131165476;

    @UiThread
    public WorksBigImageActivity_ViewBinding(WorksBigImageActivity target) {
        // Searches the whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorksBigImageActivity_ViewBinding(final WorksBigImageActivity target, View source) {
        this.target = target;

        View view;
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.btnDown = Utils.findRequiredViewAsType(source, R.id.btn_down, "field 'btnDown'", ImageView.class);
        target.btnCollect = Utils.findRequiredViewAsType(source, R.id.btn_collect, "field 'btnCollect'", ImageView.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageView.class);
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.works_big_image, "method 'onViewClicked'");
        view2131165476 = view;
        // A debouncing listener filters repeated rapid clicks, so one burst of taps finishes the
        // activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WorksBigImageActivity target = this.target;
        // The target is cleared on the first unbind, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.btnDown = null;
        target.btnCollect = null;
        target.btnShare = null;
        target.layoutRoot = null;

        view2131165476.setOnClickListener(null);
        view2131165476 = null;
    }
}
