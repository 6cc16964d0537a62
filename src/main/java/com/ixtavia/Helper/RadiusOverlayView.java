package com.ixtavia.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dimmed layer over the map with a clear circle in its centre. The pixels inside the circle are
 * fully transparent (0), so RideDetailActivity lets touches there through and consumes the rest.
 */
public class RadiusOverlayView extends View {

    /**
     * Circle radius as a share of the shorter side of the view.
     */
    private static final float RADIUS_RATIO = 0.35f;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadiusOverlayView(Context context) {
        super(context);
        init();
    }

    public RadiusOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadiusOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clearing pixels needs an offscreen layer of its own.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint.setColor(Color.TRANSPARENT);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        float radius = Math.min(getWidth(), getHeight()) * RADIUS_RATIO;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mClearPaint);
    }
}
