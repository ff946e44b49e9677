/*
 * Draws a half-circle day arc with a sun icon that sits on the arc at the share of daylight
 * already passed, plus sunrise and sunset time labels under the two ends. setSmoothTimes posts
 * applySunTimes to the UI thread, which derives targetAngle from the times and then starts a 1.2 s
 * sweep of angle from 0 to targetAngle and an endless spin of the icon. onSizeChanged builds the
 * arc geometry (arcRadius, arcBounds, centerX/centerY) that updateSunPosition needs to turn angle
 * into the icon's top-left corner (sunX, sunY). onDraw then paints the arc, the icon and the
 * labels, in that order, from that shared state. The spin is paused while the view is detached and
 * resumed when it is attached again.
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

public class SunView extends View {

    private Paint arcPaint;
    private Paint fillPaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint iconPaint;
    private RectF arcBounds;
    private Matrix iconMatrix;
    /**
     * Weak cache of the decoded icon, so the bitmap can be collected and is decoded again from
     * iconRes on the next draw.
     */
    private WeakReference<Bitmap> iconRef;
    /**
     * Stays 0 until setTimes runs, and getSunIcon decodes nothing while it is 0, so no icon is
     * drawn before the first times arrive.
     */
    private int iconRes;
    private boolean showText;
    private int circleColor;
    private int circleBgColor;
    private float fontSize;
    /**
     * Room left at each end of the arc; the arc ends sit this far in from the view edges.
     */
    private int sideMargin;
    private String sunriseText;
    private String sunsetText;
    private float circleRadius;
    private int arcRadius;
    private float iconSize;
    private float sunX;
    private float sunY;
    private float centerX;
    private float centerY;
    /**
     * Current sweep angle in degrees: 0 puts the icon at the left end, 90 at the top and 180 at
     * the right end.
     */
    private float angle;
    private float targetAngle;
    /**
     * Spin of the icon in degrees, fed by the endless rotation animator.
     */
    private float rotation;
    private int width;
    private ValueAnimator rotateAnimator;

    public SunView(final Context context) {
        this(context, null);
    }

    public SunView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public SunView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private Bitmap getSunIcon() {
        Bitmap bitmap = null;
        if (iconRef != null) {
            bitmap = iconRef.get();
        }
        // Decodes again when the weak reference was cleared or the bitmap was recycled; the new
        // bitmap replaces the cached reference.
        if ((bitmap == null || bitmap.isRecycled()) && iconRes != 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), iconRes);
            if (bitmap != null) {
                iconRef = new WeakReference<>(bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Spins the icon endlessly, 0 to 360 degrees every 2.5 s, after a 0.3 s delay. A spin already
     * started keeps turning and no second one starts.
     */
    private void startRotation() {
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            return;
        }
        ValueAnimator a = ValueAnimator.ofFloat(0.0F, 360.0F).setDuration(2500L);
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.setRepeatMode(ValueAnimator.RESTART);
        a.setInterpolator(new LinearInterpolator());
        a.setStartDelay(300L);
        a.addUpdateListener(animation -> onRotationUpdate(animation));
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                // A cancel runs the same reset as a normal end.
                this.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // 360 degrees is the same as 0, so a stopped spin leaves the icon upright.
                rotation = 360.0F;
                postInvalidate();
            }
        });
        rotateAnimator = a;
        a.start();
    }

    private void onSweepUpdate(final ValueAnimator animation) {
        // Takes the new angle from the sweep animator, passing targetAngle along, then moves the
        // icon to match.
        angle = AnimUtil.getAnimatedFloat(animation, targetAngle);
        updateSunPosition();
    }

    private void onRotationUpdate(final ValueAnimator animation) {
        try {
            rotation = AnimUtil.getAnimatedFloat(animation, 360.0F);
            postInvalidate();
        } catch (Throwable ignored) {
        }
    }

    private void drawArcBackground(final Canvas canvas) {
        final int count = canvas.save();
        arcPaint.setColor(circleColor);
        linePaint.setColor(circleColor);
        // Full 180 degree track, drawn before the clip so it stays visible past the icon.
        canvas.drawArc(arcBounds, 180.0F, 180.0F, false, arcPaint);
        // sunX + iconSize / 2 is the icon's centre, so the gradient fill and the progress stroke
        // below stop under the sun; at angle 90 that is the arc centre and half the fill shows.
        canvas.clipRect(arcBounds.left, arcBounds.top, sunX + iconSize / 2.0F, arcBounds.bottom, Region.Op.INTERSECT);
        canvas.drawArc(arcBounds, 180.0F, 180.0F, true, fillPaint);
        // Progress stroke from the left end (180 degrees) sweeping clockwise by the current angle.
        canvas.drawArc(arcBounds, 180.0F, angle, false, arcPaint);
        // Restoring here keeps the horizon line and end dots below out of the clip.
        canvas.restoreToCount(count);
        // Horizon line across the full width at the height of the arc's horizontal diameter.
        canvas.drawLine(0.0F, arcBounds.bottom - arcRadius, width, arcBounds.bottom - arcRadius, linePaint);
        canvas.drawCircle(arcBounds.left, arcBounds.bottom - arcRadius, circleRadius, linePaint);
        // The right dot sits at width - sideMargin, the arc's right end.
        canvas.drawCircle(width - sideMargin, arcBounds.bottom - arcRadius, circleRadius, linePaint);
    }

    private void drawIcon(final Canvas canvas) {
        final Bitmap bitmap = getSunIcon();
        if (bitmap != null && !bitmap.isRecycled()) {
            final float w = bitmap.getWidth();
            final float h = bitmap.getHeight();
            if (w > 0.0F && h > 0.0F) {
                if (iconMatrix == null) {
                    iconMatrix = new Matrix();
                } else {
                    iconMatrix.reset();
                }
                // Fits the bitmap inside an iconSize square; only a shrink is applied (scale below
                // 1), never an enlargement.
                final float scale = Math.min(iconSize / w, iconSize / h);
                if (scale < 1.0) {
                    iconMatrix.postScale(scale, scale);
                }
                // Spins about the centre of the iconSize box, then moves the box so its top-left
                // corner is at (sunX, sunY).
                iconMatrix.postRotate(rotation, iconSize / 2.0F, iconSize / 2.0F);
                iconMatrix.postTranslate(sunX, sunY);
                canvas.drawBitmap(bitmap, iconMatrix, iconPaint);
            }
        }
    }

    private void drawTimeText(final Canvas canvas) {
        float offsetX = textPaint.measureText(sunriseText) / 2.0F;
        // Centres the sunrise label under the left end when half its width is less than
        // sideMargin, otherwise pins it to the left edge; for example, with sideMargin 40 a 60 px
        // label starts at x = 10 and a 100 px label starts at 0.
        if (sideMargin > offsetX) {
            offsetX = sideMargin - offsetX;
        } else {
            offsetX = 0.0F;
        }
        // The baseline is derived from a y one fontSize below the horizon line.
        final float offsetY = PaintUtils.getBaseline(textPaint, arcBounds.bottom - arcRadius + fontSize);
        canvas.drawText(sunriseText, offsetX, offsetY, textPaint);
        offsetX = textPaint.measureText(sunsetText) / 2.0F;
        // Mirrors the left case: centred under the right end, or flush with the right edge when
        // the label is too wide.
        if (sideMargin > offsetX) {
            offsetX = width - sideMargin - offsetX;
        } else {
            offsetX = width - offsetX * 2.0F;
        }
        canvas.drawText(sunsetText, offsetX, offsetY, textPaint);
    }

    // Places the icon on the arc for the current angle.
    private void updateSunPosition() {
        // Circle formula with the angle in radians; at 90 degrees cos is 0 and sin is 1, so sunX =
        // centerX + arcRadius and sunY = centerY - arcRadius, the top of the arc.
        sunX = (float) ((double) centerX + arcRadius - arcRadius * Math.cos(Math.PI * angle / 180.0D));
        sunY = (float) (centerY - arcRadius * Math.sin(Math.PI * angle / 180.0D));
        this.postInvalidate();
    }

    private void initAttributes(final Context context, final AttributeSet attrs) {
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.SunRiseView);
        showText = a.getBoolean(StyleableRes.SunRiseView_sun_show_text, true);
        circleColor = a.getColor(StyleableRes.SunRiseView_sun_circle_color, Color.WHITE);
        circleBgColor = a.getColor(StyleableRes.SunRiseView_sun_circle_bg_color, 0x40FFFFFF);
        final int fontColor = a.getColor(StyleableRes.SunRiseView_sun_font_color, Color.WHITE);

        fontSize = a.getDimension(StyleableRes.SunRiseView_sun_font_size, DensityUtil.spToPx(context, 12f));

        final float progressWidth = a.getDimension(StyleableRes.SunRiseView_sun_progress_width, DensityUtil.dpToPx(context, 2f));
        // The default of 40 is in raw pixels, not converted from dp.
        final float lineBeyondSize = a.getDimension(StyleableRes.SunRiseView_sun_line_beyond_size, 40f);
        a.recycle();

        sunriseText = "";
        sunsetText = "";
        circleRadius = DensityUtil.dpToPx(context, 3f);
        iconSize = DensityUtil.spToPx(context, 24f);
        // Keeps at least half an icon of room at each end; for example, at density 3 iconSize is
        // 72 px, so sideMargin = max(36, 40) = 40.
        sideMargin = (int) Math.max(iconSize / 2, lineBeyondSize);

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

    private void applySunTimes(final SunTimes times) {
        setTimes(times);
        startAnimations();
        postInvalidate();
    }

    /**
     * Sets the icon, formats both times in the given time zone and derives targetAngle from how
     * far now lies between sunrise and sunset.
     */
    private void setTimes(final SunTimes times) {
        Context ctx = getContext();

        iconRes = IconRes.ic_sunny_day;

        sunriseText = TemperatureFormatter.formatTime(ctx, times.getSunrise(), times.getTimeZone());
        sunsetText = TemperatureFormatter.formatTime(ctx, times.getSunset(), times.getTimeZone());

        long nowTime = System.currentTimeMillis();
        float progress = 0f;
        // Before sunrise progress stays 0; after sunset it is 1.
        if (nowTime >= times.getSunrise()) {
            if (nowTime > times.getSunset()) {
                progress = 1f;
            } else {
                // Long division truncates to whole minutes before the float conversion; for
                // example, sunrise 06:00, sunset 18:00 and now 12:00 give 360 / 720 = 0.5, so
                // targetAngle = 90.
                final float totalMinutes = (times.getSunset() - times.getSunrise()) / 60 / 1000;
                final float elapsedMinutes = (nowTime - times.getSunrise()) / 60 / 1000;

                // When sunrise and sunset fall in the same minute, totalMinutes is 0 and progress
                // stays 0.
                if (totalMinutes != 0 && elapsedMinutes >= 0) {
                    progress = Math.min(elapsedMinutes / totalMinutes, 1f);
                }
            }
        }
        targetAngle = 180f * progress;
        // Jumps straight to the final angle, so a draw before the sweep starts already shows the
        // result.
        angle = targetAngle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Picks up the spin paused in onDetachedFromWindow.
        if (rotateAnimator != null) {
            rotateAnimator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A paused animator leaves the animation handler, so the endless spin no longer holds and
        // redraws this view while it is detached.
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
        super.onDetachedFromWindow();
    }

    public void setSmoothTimes(final SunTimes times) {
        // Queued on the view's UI message queue, so the times are applied and the animators start
        // on the UI thread.
        post(() -> applySunTimes(times));
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        // Makes the arc span the width minus both margins; for example, w = 1080 and sideMargin 40
        // give arcRadius 500 and bounds from x 40 to 1040.
        arcRadius = w / 2 - sideMargin;
        final float offset = (iconSize - fontSize) / 2.0F;
        // Moves the arc down by (iconSize - fontSize) / 2.
        arcBounds = new RectF(sideMargin, offset, sideMargin + arcRadius * 2, arcRadius * 2 + offset);
        // At angle 0 these put the icon's top-left half an icon left of and above the arc's left
        // end, which centres the icon on that end.
        centerX = sideMargin - iconSize / 2.0F;
        centerY = arcBounds.bottom - arcRadius - iconSize / 2.0F;
        updateSunPosition();
        // Gradient from circleBgColor at the top to transparent at the view's bottom, used by the
        // clipped fill.
        fillPaint.setShader(new LinearGradient(0F, 0F, 0, h, circleBgColor, Color.TRANSPARENT, Shader.TileMode.REPEAT));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int textHeight = this.showText ? DensityUtil.dpToPxInt(getContext(), 24.0F) : 0;
        int w = this.getMeasuredWidth();
        // Height is half the width plus a 24 dp label band when text is shown; for example, at
        // width 1080 and density 3 that is 540 + 72 = 612.
        int h = w / 2 + textHeight;
        this.setMeasuredDimension(w, h);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        drawArcBackground(canvas);
        drawIcon(canvas);
        if (showText) {
            drawTimeText(canvas);
        }
    }

    /**
     * Each call starts a fresh sweep; the spin starts only when none is running.
     */
    public synchronized void startAnimations() {
        startSweepAnimation();
        startRotation();
    }

    public void startSweepAnimation() {
        // The sweep always starts from 0, so the sun visibly climbs to its position each time
        // times are applied.
        ValueAnimator a = ValueAnimator.ofFloat(0.0F, targetAngle);
        a.setDuration(1200L);
        a.setInterpolator(new LinearInterpolator());
        a.addUpdateListener(animation -> onSweepUpdate(animation));
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                this.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // On end or cancel the angle snaps to the target, so an interrupted sweep still
                // leaves the icon in its final place.
                angle = targetAngle;
                updateSunPosition();
            }
        });
        a.start();
    }

}
