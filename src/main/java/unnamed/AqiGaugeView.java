/*
 * A horizontal pill bar: a translucent track, filled from the left in the level colour by an
 * amount that grows with the level AqiHelper gives for the pollutant's value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaldafen.weather.forecast.live.radar.view.aqi.AqiColors;

/**
 * A pollutant's bar: filled up to its level in the level's colour; empty without a reading (-1).
 */
public class AqiGaugeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level = -1;

    public AqiGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAqi(int pollutant, int value) {
        level = AqiHelper.getLevel(pollutant, value);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(0x40FFFFFF);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        if (level >= 0) {
            paint.setColor(AqiColors.getLevelColor(level));
            // The fill covers (level + 1) sixths: with a width of 300, level 0 fills 50 and level
            // 2 fills 150, and level 5 fills the whole bar.
            canvas.drawRoundRect(0, 0, w * (level + 1) / 6, h, r, r, paint);
        }
    }
}
