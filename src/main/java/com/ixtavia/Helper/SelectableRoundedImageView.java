package com.ixtavia.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose four corners are clipped round, each with its own radius.
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * Radii in pixels as Path.addRoundRect wants them: x and y of the top-left, top-right,
     * bottom-right and bottom-left corners.
     */
    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the corner radii in dp, clockwise from the top-left corner, e.g. (5, 5, 5, 5).
     */
    public void setCornerRadiiDP(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        float density = getResources().getDisplayMetrics().density;
        mRadii[0] = mRadii[1] = leftTop * density;
        mRadii[2] = mRadii[3] = rightTop * density;
        mRadii[4] = mRadii[5] = rightBottom * density;
        mRadii[6] = mRadii[7] = leftBottom * density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
