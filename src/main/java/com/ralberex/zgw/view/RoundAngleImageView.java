/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view.
 */
package com.ralberex.zgw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (8dp).
 */
public class RoundAngleImageView extends ImageView {
    private final Path mPath = new Path();
    /**
     * Initializers run after the ImageView constructor, so getResources works here; at density 3
     * the radius is 24 px.
     */
    private final float mRadius = 8 * getResources().getDisplayMetrics().density;

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the current size.
        mPath.reset();
        mPath.addRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, Path.Direction.CW);
        // Restoring to the saved count drops the clip again, so drawing after this view's content
        // is not cut.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
