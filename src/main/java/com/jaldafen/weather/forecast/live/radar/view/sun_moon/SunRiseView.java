/*
 * A caller hands SunTimes to setSmoothTimes. On the UI thread, that runs setTimes, which picks one
 * of three cases, sets the texts, the icon and a target angle, and then calls startAnimation. Two
 * animators share the view: a 1200 ms progress animator sweeps currentAngle from 0 to the target
 * through updateSunPosition, and an endless 2500 ms animator turns rotation, which drawSunIcon
 * applies only while the day icon is set. The animating flag lets only the first daytime call
 * start them, while any other call cancels and restarts both. Drawing also changes state: when the
 * icon reaches the right end, getBitmapSunRise switches to the sunset icon and stops the rotation.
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
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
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

/**
 * Draws the sun's path as a dashed half-circle with the passed part filled, a rotating sun icon on
 * the arc, and the times under the ends. In the two moon cases of setTimes it shows moonrise to
 * moonset instead.
 */
public class SunRiseView extends View {

    /**
     * Dashed stroke used for both the arc outline and its progress part.
     */
    private Paint arcPaint;
    /**
     * Solid fill for the passed wedge, with a flat color set on each draw and no gradient.
     */
    private Paint fillPaint;
    /**
     * Dashed 1 px horizontal line through the arc's ends.
     */
    private Paint dashPaint;
    private Paint textPaint;
    private Paint iconPaint;


    private float fontSize;

    private int width;
    private int height;
    private int radius;
    /**
     * Gap from each view edge to an arc end; it is at least half the icon, so the icon at either
     * end stays inside the view.
     */
    private int textOffset;
    /**
     * Degrees, from 0 at the left end to 180 at the right end; currentAngle is what is drawn and
     * targetAngle is where the sweep ends.
     */
    private float targetAngle;
    private float currentAngle;

    // gốc tọa độ để tính vị trí icon trên cung
    private float centerX;
    private float centerY;

    // vị trí icon
    private float sunX;
    private float sunY;
    private int circleColor;
    private int circleBgColor;
    private RectF arcBounds;

    private float iconSize;
    private Matrix iconMatrix;
    private WeakReference<Bitmap> iconRef;

    /**
     * Icon turn in degrees, from 0 to 360; 360 is the resting value left when the rotation stops.
     */
    private float rotation;
    private float strokeWidth;

    /**
     * Kept so that a running animator can be detected, cancelled, paused or resumed; each is
     * replaced only when it is not running.
     */
    private ValueAnimator progressAnimator;
    private ValueAnimator rotateAnimator;

    /**
     * Drawable id; ic_sunny_day marks the day case and turns on the fixed day color and the
     * rotation.
     */
    private int iconRes;

    private String sunriseText;
    private String sunsetText;

    /**
     * Set once both animators have started; while it is true, further daytime startAnimation calls
     * do nothing. Only a non-day call or a failed start clears it.
     */
    private boolean animating;

    public SunRiseView(Context context) {
        this(context, null);
    }

    public SunRiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public SunRiseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * If a sweep is still running, the angle jumps to the target instead of a second animator
     * starting. Otherwise it sweeps from 0 to targetAngle in 1200 ms, and a cancel is handled as
     * an end so the icon settles on the target.
     */
    private void startProgressAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            currentAngle = targetAngle;
            updateSunPosition();
            return;
        }
        progressAnimator = ValueAnimator.ofFloat(0f, targetAngle).setDuration(1200);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentAngle = targetAngle;
                updateSunPosition();
            }
        });
        progressAnimator.start();
    }

    /**
     * A running rotation is kept; rotation is set to 360 for the next redraw until the animator's
     * next frame overwrites it. A new one turns from 0 to 360 every 2500 ms without end after a
     * 300 ms delay, and a cancel leaves rotation at 360.
     */
    private void startRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotation = 360F;
            postInvalidate();
            return;
        }
        rotateAnimator = ValueAnimator.ofFloat(0f, 360).setDuration(2500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setStartDelay(300);
        rotateAnimator.addUpdateListener(this::onRotationUpdate);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rotation = 360F;
                postInvalidate();
            }
        });
        rotateAnimator.start();
    }

    /**
     * Cancelling fires each animator's cancel listener, which runs its end logic, so the angle
     * snaps to targetAngle and rotation to 360; errors from cancel are ignored.
     */
    private void cancelAnimators() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            try {
                progressAnimator.cancel();
            } catch (Throwable ignore) {
            }
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            try {
                rotateAnimator.cancel();
            } catch (Throwable ignore) {
            }
        }
    }

    private void drawSunArc(Canvas canvas) {
        int save = canvas.save();

        boolean sunnyDay = isSunnyDay();
        // In the day case the outline, the dashed line and the fill share one fixed color;
        // otherwise they take circleColor and circleBgColor.
        int color = sunnyDay ? 0x80FFC600 : circleColor;
        int fillColor = sunnyDay ? 0x80FFC600 : circleBgColor;

        arcPaint.setColor(color);
        dashPaint.setColor(color);
        fillPaint.setColor(fillColor);

        // Draw full half-arc outline, but fill only the left side up to the sun center
        canvas.drawArc(arcBounds, 180f, 180f, false, arcPaint);

        // sunX is the icon's left edge, so this is the x of the arc point at currentAngle.
        float right = iconSize / 2f + sunX;

        canvas.clipRect(arcBounds.left, arcBounds.top, right, arcBounds.bottom, Region.Op.INTERSECT);
        canvas.drawArc(arcBounds, 180f, 180f, true, fillPaint);
        // The progress stroke starts at the left end (180 degrees) and sweeps currentAngle
        // clockwise over the top.
        canvas.drawArc(arcBounds, 180f, currentAngle, false, arcPaint);

        // Khôi phục canvas về trạng thái ban đầu (xoá clip)
        canvas.restoreToCount(save);

        // dash-line ngang tại chân cung
        canvas.drawLine(0, arcBounds.bottom - radius, width, arcBounds.bottom - radius, dashPaint);
    }

    /**
     * A bitmap larger than iconSize is scaled down to fit and never up. In the day case it is
     * rotated, and it is then moved so that its top-left is at (sunX, sunY).
     */
    private void drawSunIcon(Canvas canvas) {
        Bitmap bmp = getBitmapSunRise();
        if (bmp == null || bmp.isRecycled()) return;

        float bw = bmp.getWidth();
        float bh = bmp.getHeight();
        if (bw <= 0 || bh <= 0) return;

        if (iconMatrix == null) {
            iconMatrix = new Matrix();
        } else {
            iconMatrix.reset();
        }
        float scale = Math.min(iconSize / bw, iconSize / bh);
        if (scale < 1f) {
            iconMatrix.postScale(scale, scale);
        }

        if (isSunnyDay()) {
            // The pivot is the middle of the iconSize square in the icon's own coordinates, so the
            // rotation must come before the translation to turn the icon about its center.
            iconMatrix.postRotate(rotation, iconSize / 2f, iconSize / 2f);
        }

        iconMatrix.postTranslate(sunX, sunY);

        canvas.drawBitmap(bmp, iconMatrix, iconPaint);
    }

    /**
     * Returns the cached bitmap and decodes iconRes again when the weak reference is empty or the
     * bitmap is recycled; it returns null when iconRes is 0 or decoding fails.
     */
    private Bitmap getBitmapSunRise() {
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

        // icon đã tới cuối cung: đổi sang ic_sunset và dừng xoay
        if (arcBounds.right == iconSize / 2f + sunX) {
            // sunX + iconSize / 2 = left + radius - radius * cos(angle), which reaches
            // arcBounds.right only at 180 degrees. Switching iconRes makes isSunnyDay false, so
            // the arc, already drawn in this onDraw, takes the non-day colors from the next frame.
            iconRes = IconRes.ic_sunset;
            bmp = BitmapFactory.decodeResource(getResources(), IconRes.ic_sunset);
            if (bmp != null) {
                iconRef = new WeakReference<>(bmp);
            }
            // Cancelling runs the rotation's end listener, which sets rotation to 360 and asks for
            // a redraw.
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                try {
                    rotateAnimator.cancel();
                } catch (Throwable ignore) {
                }
            }
        }

        return bmp;
    }

    /**
     * Only the last branch of setTimes sets ic_sunny_day, and getBitmapSunRise replaces it once
     * the icon reaches the right end.
     */
    private boolean isSunnyDay() {
        return iconRes == IconRes.ic_sunny_day;
    }

    /**
     * Centers each text under its arc end, or pins it to the view edge when half its width reaches
     * textOffset; e.g. textOffset 40 with a 60 px text starts it at 10.
     */
    private void drawTimeTexts(Canvas canvas) {
        float drawX, drawY;

        float sunriseCenter = textPaint.measureText(sunriseText) / 2f;
        if (textOffset > sunriseCenter) {
            drawX = textOffset - sunriseCenter;
        } else {
            drawX = 0f;
        }
        drawY = PaintUtils.getBaseline(textPaint, arcBounds.bottom - radius + fontSize);
        canvas.drawText(sunriseText, drawX, drawY, textPaint);

        float sunsetCenter = textPaint.measureText(sunsetText) / 2f;

        if (textOffset > sunsetCenter) {
            drawX = width - textOffset - sunsetCenter;
        } else {
            drawX = width - sunsetCenter * 2f;
        }
        canvas.drawText(sunsetText, drawX, drawY, textPaint);
    }

    /**
     * Reads the SunRiseView attributes, with defaults of a white arc and white text, a translucent
     * white fill, 12 sp text, a 1 px arc stroke and a 40 px end margin. The arc and the horizontal
     * line are both dashed 5 px on, 5 px off.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.SunRiseView);

        circleColor = array.getColor(StyleableRes.SunRiseView_sun_circle_color, Color.WHITE);
        circleBgColor = array.getColor(StyleableRes.SunRiseView_sun_circle_bg_color, 0x40FFFFFF);
        int fontColor = array.getColor(StyleableRes.SunRiseView_sun_font_color, Color.WHITE);
        fontSize = array.getDimension(StyleableRes.SunRiseView_sun_font_size, DensityUtil.spToPx(context, 12f));
        float progressWidth = array.getDimension(StyleableRes.SunRiseView_sun_progress_width, 1f);
        float lineBeyondSize = array.getDimension(StyleableRes.SunRiseView_sun_line_beyond_size, 40f);
        array.recycle();

        sunriseText = "";
        sunsetText = "";
        strokeWidth = 1f;
        animating = false;
        iconSize = DensityUtil.spToPx(context, 24f);

        textOffset = (int) Math.max(iconSize / 2f, lineBeyondSize);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(progressWidth);
        arcPaint.setDither(true);
        arcPaint.setPathEffect(new DashPathEffect(new float[]{5F, 5F}, 0F));
        arcPaint.setColor(circleColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setDither(true);
        fillPaint.setColor(circleBgColor);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5F, 5F}, 0F));
        dashPaint.setColor(circleColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(fontColor);
        textPaint.setTextSize(fontSize);
        textPaint.setStyle(Paint.Style.FILL);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * On each frame AnimUtil.getAnimatedFloat supplies the angle, and updateSunPosition moves the
     * icon and redraws.
     */
    private void onProgressUpdate(ValueAnimator anim) {
        currentAngle = AnimUtil.getAnimatedFloat(anim, targetAngle);
        updateSunPosition();
    }

    /**
     * Any error in a rotation frame is ignored.
     */
    private void onRotationUpdate(final ValueAnimator animation) {
        try {
            rotation = AnimUtil.getAnimatedFloat(animation, 360F);
            postInvalidate();
        } catch (Throwable ignored) {
        }
    }

    /**
     * setTimes runs first, because startAnimation's progress animator sweeps to the targetAngle
     * that setTimes has just computed.
     */
    private void applyTimes(SunTimes times) {
        setTimes(times);
        startAnimation();
        postInvalidate();
    }

    /**
     * Checks three cases in order. First, the moon sets after sunset and now lies between them;
     * second, a nonzero moonrise precedes sunrise and now is before sunrise. Both of these show
     * the moon icon and the moonrise and moonset times, with progress measured from moonrise.
     * Every other case is day, measured from sunrise to sunset.
     */
    private void setTimes(SunTimes times) {
        Context context = getContext();
        long now = System.currentTimeMillis();
        float progress = 0f;

        // trăng lặn sau hoàng hôn và hiện tại nằm giữa hoàng hôn và lúc trăng lặn
        if ((times.getMoonSet() > times.getSunset()) && now > times.getSunset() && now < times.getMoonSet()) {
            iconRes = IconRes.ic_sunny_night;
            sunriseText = TemperatureFormatter.formatTime(context, times.getMoonRise(), times.getTimeZone());
            sunsetText = TemperatureFormatter.formatTime(context, times.getMoonSet(), times.getTimeZone());
            // E.g. moonrise 17:00, moonset 05:00 the next day (720 minutes), now 23:00: 360 / 720
            // = 0.5, which is 90 degrees.
            float totalMinutes = (times.getMoonSet() - times.getMoonRise()) / 60 / 1000;
            float elapsedMinutes = (now - times.getMoonRise()) / 60 / 1000;
            // Minutes are truncated before dividing. Before moonrise (elapsedMinutes < 0), or with a span
            // under a minute, progress is 0.
            progress = (totalMinutes == 0f || elapsedMinutes < 0f) ? 0f : elapsedMinutes / totalMinutes;
        } else if (times.getMoonRise() < times.getSunrise() && now < times.getSunrise() && times.getMoonRise() != 0L) {
            // Trường hợp trước bình minh, trăng mọc trước lúc mặt trời mọc
            iconRes = IconRes.ic_sunny_night;
            sunriseText = TemperatureFormatter.formatTime(context, times.getMoonRise(), times.getTimeZone());
            sunsetText = TemperatureFormatter.formatTime(context, times.getMoonSet(), times.getTimeZone());
            float totalMinutes = (times.getMoonSet() - times.getMoonRise()) / 60 / 1000;
            float elapsedMinutes = (now - times.getMoonRise()) / 60 / 1000;
            // The moon may have set before now, or set before it rose: progress stays in 0..1.
            progress = (totalMinutes <= 0f || elapsedMinutes < 0f) ? 0f : Math.min(elapsedMinutes / totalMinutes, 1f);
        } else { // ngược lại là ban ngày
            iconRes = IconRes.ic_sunny_day;
            sunriseText = TemperatureFormatter.formatTime(context, times.getSunrise(), times.getTimeZone());
            sunsetText = TemperatureFormatter.formatTime(context, times.getSunset(), times.getTimeZone());
            // Clamping now into sunrise..sunset puts the sun at the left end before sunrise and at
            // the right end after sunset. If sunset precedes sunrise, both clamps end at sunset,
            // elapsedMinutes is negative and progress is 0.
            if (now < times.getSunrise()) {
                now = times.getSunrise();
            }
            if (now > times.getSunset()) {
                now = times.getSunset();
            }
            // E.g. sunrise 06:00, sunset 18:00, now 15:00: 540 / 720 = 0.75, which is 135 degrees.
            float totalMinutes = (times.getSunset() - times.getSunrise()) / 60 / 1000;
            float elapsedMinutes = (now - times.getSunrise()) / 60 / 1000;
            progress = (totalMinutes == 0f || elapsedMinutes < 0f) ? 0f : elapsedMinutes / totalMinutes;
        }

        // Both fields start at the final value and the sun is placed there, as a later daytime call
        // starts no animator; a new progress animator then sweeps from 0 up to it.
        currentAngle = targetAngle = progress * 180f;
        updateSunPosition();
    }

    /**
     * Angle 0 puts the icon's center on the left end, 90 on the top and 180 on the right end,
     * because centerX and centerY already subtract half the icon.
     */
    private void updateSunPosition() {
        sunX = (float) (centerX + radius - radius * Math.cos(currentAngle * Math.PI / 180));
        sunY = (float) (centerY - radius * Math.sin(currentAngle * Math.PI / 180));
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawSunArc(canvas);
        drawSunIcon(canvas);
        drawTimeTexts(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // thu nhỏ còn 80% chiều rộng, tỉ lệ 16:9
        int widthScaled = (int) (getMeasuredWidth() * 0.8f);
        // E.g. a 1000 px measured width gives 800 by 450, with the height found by integer
        // division.
        int height = widthScaled * 9 / 16;
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(widthScaled, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        radius = w / 2 - textOffset;
        // bắt đầu từ vị trí y bên dưới để ứng với textPaint
        float top = h - radius - fontSize - iconSize / 2f;
        float left = textOffset;
        arcBounds = new RectF(left, top, left + 2 * radius, top + 2 * radius);
        centerX = left - iconSize / 2f;
        // centerY = tâm arcBounds trừ nửa kích thước icon
        centerY = arcBounds.bottom - radius - iconSize / 2f;
        updateSunPosition();
    }

    /**
     * Outside the day case each call restarts the sweep and the rotation; the rotation then runs
     * unseen, since drawSunIcon rotates only the day icon. If starting throws, the view goes
     * straight to its final state.
     */
    public synchronized void startAnimation() {
        if (!isSunnyDay()) {
            animating = false;
            cancelAnimators();
        }

        if (animating) return;

        try {
            startProgressAnimation();
            startRotation();
            animating = true;
        } catch (Throwable t) {
            animating = false;
            rotation = 360F;
            currentAngle = targetAngle;
            updateSunPosition();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Picks up the rotation paused in onDetachedFromWindow.
        if (rotateAnimator != null) {
            rotateAnimator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A paused animator leaves the animation handler, so the endless rotation no longer holds
        // and redraws this view while it is detached.
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
        super.onDetachedFromWindow();
    }

    /**
     * post defers the work to the UI thread, so the animators and the fields are only touched
     * there.
     */
    public void setSmoothTimes(SunTimes times) {
        post(() -> applyTimes(times));
    }

}
