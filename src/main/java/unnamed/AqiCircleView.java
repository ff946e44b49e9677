/*
 * A ring view: a translucent white full circle as the track, with a white arc on top that starts
 * at the top and sweeps clockwise in proportion to the AQI.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise in proportion to the AQI (full at 500).
 */
public class AqiCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int aqi = -1;

    public AqiCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 6));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the thick stroke inside the view bounds.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x40FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, paint);
        // Zero or a negative AQI shows only the empty track.
        if (aqi > 0) {
            paint.setColor(Color.WHITE);
            // Values above 500 are capped: AQI 125 sweeps 90 degrees, and 600 sweeps a full
            // circle.
            canvas.drawArc(bounds, -90, 360f * Math.min(aqi, 500) / 500, false, paint);
        }
    }
}
