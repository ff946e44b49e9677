/*
 * Draws the moon's path as an upper half-circle, with the part already passed filled with a fading
 * gradient and stroked, a moon icon riding the arc, a horizontal line through the arc's ends and
 * the rise and set times beneath them. A caller passes a SunTimes to setSmoothTimes. On the UI
 * thread, setTimes turns it into time texts, an icon and a target angle from 0 to 180 degrees, and
 * startAnimation then sweeps currentAngle from 0 to that target over 1200 ms. Each angle change
 * goes through updateMoonPosition, which turns the angle into the icon's top-left corner and asks
 * for a redraw. The geometry that this math and onDraw read (radius, arcBounds, centerX, centerY)
 * is set in onSizeChanged.
 */
package com.jaldafen.weather.forecast.live.radar.view.sun_moon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

import unnamed.AnimUtil;
import unnamed.DensityUtil;
import unnamed.IconRes;
import unnamed.PaintUtils;
import unnamed.SunTimes;
import unnamed.TemperatureFormatter;
import unnamed.StyleableRes;

public class MoonView extends View {

    /**
     * Stroke paint for both the full arc outline and the progress arc; drawArcs resets its color
     * to circleColor on every draw.
     */
    private Paint arcPaint;
    /**
     * Fills the passed wedge; its shader, a vertical gradient from circleBgColor at the top to
     * transparent at the view's height, is rebuilt in onSizeChanged.
     */
    private Paint fillPaint;

    // Paint cho đường chân trời (ngang) và hai vòng tròn đầu mút
    private Paint linePaint;
    // paint cho text
    private Paint textPaint;
    private Paint iconPaint;

    private float circleRadius;
    private int circleBgColor;
    private int circleColor;

    private float fontSize;

    private int width;
    private int radius;
    /**
     * Gap from each view edge to an arc end; it is never less than half the icon, so the icon at
     * either end stays inside the view.
     */
    private int textOffset;
    /**
     * Degrees: 0 is the left end, 90 the top, 180 the right end. targetAngle is the final value
     * and currentAngle is the value drawn, moved by the animator.
     */
    private float targetAngle;
    private float currentAngle;

    /**
     * Arc center shifted left and up by half the icon size, so adding the offset of an arc point
     * gives the icon's top-left corner.
     */
    private float centerX;
    private float centerY;

    // vị trí icon
    private float moonX;
    private float moonY;

    private RectF arcBounds;

    private boolean showText;

    private float iconSize;
    private Matrix iconMatrix;
    /**
     * Holds the decoded bitmap weakly; getIconMoon decodes it again from iconRes when it has been
     * collected or recycled.
     */
    private WeakReference<Bitmap> iconRef;

    /**
     * Drawable id chosen by setTimes; while it is 0, no icon is drawn.
     */
    private int iconRes;

    private String moonriseText;
    private String moonsetText;

    public MoonView(Context context) {
        this(context, null);
    }

    public MoonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public MoonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Draws the full upper arc first. Then, under a clip ending at the icon's center x, it draws
     * the filled wedge and the progress stroke, so both stop where the moon is.
     */
    private void drawArcs(Canvas canvas) {
        int save = canvas.save();

        arcPaint.setColor(circleColor);
        linePaint.setColor(circleColor);

        // vẽ nửa cung trên
        canvas.drawArc(arcBounds, 180f, 180f, false, arcPaint);

        // moonX is the icon's left edge, so adding half the icon gives the x of the arc point at
        // currentAngle; e.g. at 90 degrees with left 40 and radius 500 it is 540, the arc's
        // middle.
        float right = iconSize / 2f + moonX;
        canvas.clipRect(arcBounds.left, arcBounds.top, right, arcBounds.bottom, Region.Op.INTERSECT);

        // vẽ vùng sau cung (đã cắt)
        canvas.drawArc(arcBounds, 180f, 180f, true, fillPaint);
        // The progress stroke starts at 180 degrees, the left end, and sweeps currentAngle degrees
        // clockwise over the top.
        canvas.drawArc(arcBounds, 180f, currentAngle, false, arcPaint);

        // Restoring drops the clip, so the line and end dots below are drawn across the full
        // width.
        canvas.restoreToCount(save);

        // vẽ đường chân trời (ngang) và vòng tròn hai đầu

        // y của đường chân trời
        float skyline = arcBounds.bottom - radius;

        // vẽ line ngang qua hết view
        canvas.drawLine(0, skyline, width, skyline, linePaint);

        // vẽ vòng tròn ở điểm đầu (bên trái)
        canvas.drawCircle(arcBounds.left, arcBounds.bottom - radius, circleRadius, linePaint);

        // vẽ vòng tròn ở điểm cuối (bên phải)
        canvas.drawCircle(width - textOffset, arcBounds.bottom - radius, circleRadius, linePaint);
    }

    /**
     * A bitmap larger than iconSize is shrunk to fit that square, and a smaller one keeps its
     * size; the matrix is reused across draws and reset each time.
     */
    private void drawIcon(Canvas canvas) {
        Bitmap bmp = getIconMoon();
        if (bmp == null || bmp.isRecycled()) return;

        float bw = bmp.getWidth();
        float bh = bmp.getHeight();
        if (bw <= 0 || bh <= 0) return;

        if (iconMatrix == null) {
            iconMatrix = new Matrix();
        } else {
            iconMatrix.reset();
        }
        // E.g. a 144 by 96 bitmap with iconSize 72 gives min(0.5, 0.75) = 0.5, so it is drawn 72
        // by 48 with its aspect ratio kept.
        float scale = Math.min(iconSize / bw, iconSize / bh);
        if (scale < 1f) {
            iconMatrix.postScale(scale, scale);
        }
        // The translation comes after the scaling so the offset is in view pixels, not scaled
        // ones.
        iconMatrix.postTranslate(moonX, moonY);

        canvas.drawBitmap(bmp, iconMatrix, iconPaint);
    }

    /**
     * Returns the cached bitmap and decodes iconRes again only when the reference is empty or the
     * bitmap is recycled. It returns null when iconRes is 0 or decoding fails, and drawIcon then
     * skips the icon.
     */
    private Bitmap getIconMoon() {
        Bitmap bmp = null;

        if (iconRef != null) {
            bmp = iconRef.get();
        }

        if (bmp == null || bmp.isRecycled()) {
            if (iconRes != 0) {
                bmp = BitmapFactory.decodeResource(getResources(), iconRes);
                if (bmp != null) {
                    iconRef = new WeakReference<>(bmp);
                }
            }
        }

        return bmp;
    }

    /**
     * Centers each time under its arc end, at x = textOffset and x = width - textOffset. When half
     * a text is at least textOffset, the text is pinned to that view edge instead so it is not cut
     * off.
     */
    private void drawTimeTexts(Canvas canvas) {
        float drawX, drawY;

        // E.g. textOffset 40 and a 100 px wide text give a half of 50, which is not below 40, so
        // the text starts at 0; a 60 px text starts at 40 - 30 = 10.
        float moonriseCenter = textPaint.measureText(moonriseText) / 2f;
        if (textOffset > moonriseCenter) {
            drawX = textOffset - moonriseCenter;
        } else {
            drawX = 0f;
        }
        drawY = PaintUtils.getBaseline(textPaint, arcBounds.bottom - radius + fontSize);
        canvas.drawText(moonriseText, drawX, drawY, textPaint);

        float moonsetCenter = textPaint.measureText(moonsetText) / 2f;

        if (textOffset > moonsetCenter) {
            drawX = width - textOffset - moonsetCenter;
        } else {
            drawX = width - moonsetCenter * 2f;
        }
        canvas.drawText(moonsetText, drawX, drawY, textPaint);
    }

    /**
     * Reads the SunRiseView attribute set, with defaults of a white arc, white 12 sp text, a
     * translucent white fill, 2 dp strokes and a 40 px end margin, and then builds the paints.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.SunRiseView);
        showText = array.getBoolean(StyleableRes.SunRiseView_sun_show_text, true);

        circleColor = array.getColor(StyleableRes.SunRiseView_sun_circle_color, Color.WHITE);
        circleBgColor = array.getColor(StyleableRes.SunRiseView_sun_circle_bg_color, 0x40FFFFFF);
        int fontColor = array.getColor(StyleableRes.SunRiseView_sun_font_color, Color.WHITE);
        fontSize = array.getDimension(StyleableRes.SunRiseView_sun_font_size, DensityUtil.spToPx(context, 12f));
        float progressWidth = array.getDimension(StyleableRes.SunRiseView_sun_progress_width, DensityUtil.dpToPx(context, 2f));
        float lineBeyondSize = array.getDimension(StyleableRes.SunRiseView_sun_line_beyond_size, 40f);
        array.recycle();

        moonriseText = "";
        moonsetText = "";
        circleRadius = DensityUtil.dpToPx(context, 3f);
        iconSize = DensityUtil.spToPx(context, 24f);

        // E.g. iconSize 72 and lineBeyondSize 40 give textOffset 40, while a 100 px icon would
        // raise it to 50.
        textOffset = (int) Math.max(iconSize / 2f, lineBeyondSize);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(progressWidth);
        arcPaint.setDither(true);
        arcPaint.setColor(circleColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setDither(true);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(progressWidth);
        linePaint.setColor(circleColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(progressWidth);
        textPaint.setColor(fontColor);
        textPaint.setTextSize(fontSize);
        textPaint.setStyle(Paint.Style.FILL);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * setTimes must run first, because startAnimation builds its animator from 0 to the
     * targetAngle that setTimes has just computed.
     */
    private void applyTimes(SunTimes times) {
        setTimes(times);
        startAnimation();
        postInvalidate();
    }


    private void onAngleUpdate(ValueAnimator anim) {
        currentAngle = AnimUtil.getAnimatedFloat(anim, targetAngle);
        updateMoonPosition();
    }

    /**
     * x runs from the left end (angle 0, cos 1) to the right end (180, cos -1), and y rises by
     * radius times the sine, highest at 90 degrees; e.g. radius 500 at 90 degrees gives moonX =
     * centerX + 500 and moonY = centerY - 500.
     */
    private void updateMoonPosition() {
        moonX = (float) (centerX + radius - radius * Math.cos(currentAngle * Math.PI / 180));
        moonY = (float) (centerY - radius * Math.sin(currentAngle * Math.PI / 180));
        postInvalidate();
    }

    /**
     * Before moonrise the icon waits at the left end, and after moonset at the right end, both
     * times with ic_sunset. Between them the night flag picks the icon, and the passed fraction of
     * the rise-to-set span sets the angle.
     */
    private void setTimes(SunTimes times) {
        Context context = getContext();
        moonriseText = TemperatureFormatter.formatTime(context, times.getMoonRise(), times.getTimeZone());
        moonsetText = TemperatureFormatter.formatTime(context, times.getMoonSet(), times.getTimeZone());

        long now = System.currentTimeMillis();

        float progress;
        if (now < times.getMoonRise()) {
            progress = 0.0f;
            iconRes = IconRes.ic_sunset;
        } else if (now > times.getMoonSet()) {
            progress = 1f;
            iconRes = IconRes.ic_sunset;
        } else {
            iconRes = times.isNight() ? IconRes.ic_sunny_night : IconRes.ic_sunset;
            // Long division truncates to whole minutes before the float conversion, so a span
            // under one minute gives totalMinutes 0 and progress 0. E.g. rise 20:00, set 08:00, now 02:00:
            // 360 / 720 = 0.5, which is 90 degrees.
            float totalMinutes = (times.getMoonSet() - times.getMoonRise()) / 60 / 1000;
            float elapsedMinutes = (now - times.getMoonRise()) / 60 / 1000;
            if (totalMinutes == 0f || elapsedMinutes < 0f) {
                progress = 0f;
            } else {
                // The cap keeps the angle at or below 180 degrees; e.g. progress 0.25 gives 45
                // degrees.
                progress = Math.min(elapsedMinutes / totalMinutes, 1f);
            }
        }
        currentAngle = targetAngle = progress * 180f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawArcs(canvas);
        drawIcon(canvas);
        if (showText) {
            drawTimeTexts(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Space under the half-circle is added only when the texts are shown; e.g. width 1080 at
        // density 3 gives 540 + 72 = 612.
        int h = showText ? DensityUtil.dpToPxInt(getContext(), 24f) : 0;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = measuredWidth / 2 + h;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        radius = w / 2 - textOffset;
        // E.g. iconSize 72 and fontSize 36 put the arc's top at 18 px.
        float top = (iconSize - fontSize) / 2f;
        float left = textOffset;
        arcBounds = new RectF(left, top, left + 2 * radius, top + 2 * radius);
        centerX = left - iconSize / 2f;
        centerY = arcBounds.bottom - radius - iconSize / 2f;
        // With no times set yet, currentAngle is 0 and the icon starts at the left end.
        updateMoonPosition();

        fillPaint.setShader(new LinearGradient(0, 0, 0, h, circleBgColor, Color.TRANSPARENT, Shader.TileMode.REPEAT));
    }

    /**
     * Each call builds a new 1200 ms linear animator from 0 to targetAngle. A cancel is routed to
     * onAnimationEnd, so the icon lands on targetAngle whether the sweep finishes or is cut short.
     */
    public synchronized void startAnimation() {
        ValueAnimator progressAnim = ValueAnimator.ofFloat(0f, targetAngle).setDuration(1200);
        progressAnim.setInterpolator(new LinearInterpolator());
        progressAnim.addUpdateListener(this::onAngleUpdate);

        progressAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentAngle = targetAngle;
                updateMoonPosition();
            }
        });
        progressAnim.start();
    }

    /**
     * post queues the work on the UI thread, so setTimes, the animator and the fields that onDraw
     * reads are all touched there.
     */
    public void setSmoothTimes(SunTimes times) {
        post(() -> applyTimes(times));
    }

}
