/*
 * Draws a dashed half-circle over a dashed horizon line and places a sun or moon icon on it, at an
 * angle from 0 to 180 degrees that reflects how far the current time lies between rise and set.
 * Callers pass a SunTimes to setSmoothTimes, which on the UI thread picks the day or night mode
 * and the labels, computes that angle, and calls refresh to animate the icon along the arc from
 * the left end. onSizeChanged fixes the arc geometry, and updateSunPosition turns the current
 * angle into the icon's top-left corner, which onDraw uses for the fill clip, the progress arc and
 * the bitmap. iconRes doubles as the mode: only the day icon gets the yellow colours and the
 * spinning, and reaching the right end swaps it for the sunset icon.
 */
package com.jaldafen.weather.forecast.live.radar.view;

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
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.RequiresApi;

import com.jaldafen.weather.forecast.live.radar.R;

import java.lang.ref.WeakReference;

import unnamed.AnimUtil;
import unnamed.DensityUtil;
import unnamed.StyleableRes;
import unnamed.SunTimes;
import unnamed.PaintUtils;
import unnamed.TemperatureFormatter;

public class SunRiseView extends View {

    /**
     * Drawable id written by setTimes and getBitmapSunRise; isSunny compares it with the day icon,
     * so it also selects the colours, the rotation and whether refresh restarts the animators.
     */
    private int iconRes;

    /**
     * Set once refresh has started both animators in day mode; refresh clears it whenever the mode
     * is not sunny, so every such refresh restarts them.
     */
    private boolean animationStarted;

    private int viewWidth;
    private int viewHeight;

    /**
     * Bounding square of the full circle, built in onSizeChanged; its left and right edges are the
     * arc's ends and bottom minus radius is the horizon. It stays null until the first size
     * change.
     */
    private RectF arcBounds;

    /**
     * Not the circle's centre: with sunSize/2 subtracted they are the icon's top-left corner at
     * angle 0, so updateSunPosition yields corner coordinates directly.
     */
    private float centerX;
    private float centerY;

    private int radius;
    private float sunSize;

    /**
     * Degrees along the arc, 0 at the left end and 180 at the right; currentAngle is animated from
     * 0 toward sweepAngle, the target setTimes computes.
     */
    private float currentAngle;
    private float sweepAngle;

    private String sunriseText;
    private String sunsetText;

    /**
     * Gap between each view edge and the arc's end, at least half the icon so the icon fits at
     * either end; the time labels are centred on it.
     */
    private int sideOffset;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint horizonPaint;
    private Paint bitmapPaint;
    private Paint textPaint;

    private int lineColor;
    private float strokeWidth;
    private int fillColor;

    /**
     * Top-left corner of the icon, so sunX + sunSize/2 is the icon's centre x, used by the fill
     * clip and the sunset test.
     */
    private float sunX;
    private float sunY;

    /**
     * Read from the font size attribute, so it is both the label text size and the distance below
     * the horizon passed for the labels' baseline.
     */
    private float textOffset;

    /**
     * Weak, so the decoded icon can be collected; getBitmapSunRise then decodes it again from
     * iconRes.
     */
    private WeakReference<Bitmap> cachedBitmap;

    private Matrix sunMatrix;

    private ValueAnimator progressAnimator;
    private ValueAnimator rotateAnimator;

    /**
     * Degrees of icon spin; 360 leaves the icon upright just as 0 does.
     */
    private float rotationAngle;

    public SunRiseView(Context context) {
        this(context, null);
    }

    /**
     * Uses the cached icon, or decodes iconRes when the reference was cleared or the bitmap
     * recycled; with an iconRes of 0 it can return null, and drawSun then draws nothing.
     */
    private Bitmap getBitmapSunRise() {
        Bitmap bitmap = cachedBitmap != null
                ? cachedBitmap.get()
                : null;

        if (bitmap == null || bitmap.isRecycled()) {
            if (iconRes != 0) {
                bitmap = BitmapFactory.decodeResource(getResources(), iconRes);
                if (bitmap != null)
                    cachedBitmap = new WeakReference<Bitmap>(bitmap);
            }
        }

        // Holds when the icon's centre x lands on the arc's right end, that is at 180 degrees: the
        // icon becomes the sunset drawable, which makes isSunny false until setTimes runs again,
        // and the endless rotation is cancelled.
        if (arcBounds.right == sunX + sunSize / 2) {

            iconRes = R.drawable.ic_sunset;

            bitmap = BitmapFactory.decodeResource(getResources(), iconRes);

            if (bitmap != null)
                cachedBitmap = new WeakReference<Bitmap>(bitmap);

            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                try {
                    rotateAnimator.cancel();
                } catch (Throwable ignored) {
                }
            }
        }
        return bitmap;
    }

    /**
     * A run already in flight jumps straight to the target instead of restarting, so repeated
     * refreshes never stack runs.
     */
    private void startProgressAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            currentAngle = sweepAngle;
            updateSunPosition();
            return;
        }

        // Linear 1200 ms run from 0 to sweepAngle; a 90 degree target moves the icon 0.075 degrees
        // per millisecond, each frame going through updateProgress.
        progressAnimator = ValueAnimator.ofFloat(0, sweepAngle);
        progressAnimator.setDuration(1200);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(this::updateProgress);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending and cancelling both pin currentAngle to the target, so a cancelled run
                // never leaves the icon part way along.
                currentAngle = sweepAngle;
                updateSunPosition();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });

        progressAnimator.start();
    }

    /**
     * While already spinning, the angle is reset to upright instead of a second animator being
     * created.
     */
    private void startRotateAnimation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotationAngle = 360f;
            postInvalidate();
            return;
        }

        // One full turn per 2500 ms, repeated until cancelled and starting after 300 ms; the end
        // and cancel listeners put the icon back upright.
        rotateAnimator = ValueAnimator.ofFloat(0, 360f).setDuration(2500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setStartDelay(300L);
        rotateAnimator.addUpdateListener(this::updateRotation);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotationAngle = 360f;
                postInvalidate();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        rotateAnimator.start();
    }

    /**
     * Cancelling fires each animator's cancel listener, which snaps progress to sweepAngle and
     * rotation to upright before refresh may start new runs.
     */
    private void cancelAnimations() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            try {
                progressAnimator.cancel();
            } catch (Throwable ignored) {
            }
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            try {
                rotateAnimator.cancel();
            } catch (Throwable ignored) {
            }
        }
    }

    private void drawArcs(Canvas canvas) {
        int count = canvas.save();

        // During the day the arc, fill and horizon use a translucent yellow
        int fColor = isSunny() ? 0x80FFC600 : this.fillColor;
        int sColor = isSunny() ? 0x80FFC600 : this.lineColor;

        strokePaint.setColor(sColor);

        horizonPaint.setColor(sColor);

        fillPaint.setColor(fColor);

        // Start 180 with sweep 180 runs clockwise from the left point over the top to the right
        // point, giving the full dashed upper half-circle.
        canvas.drawArc(arcBounds, 180, 180, false, strokePaint);

        // The clip's right edge is the icon's centre x, so the fill and the progress arc stop at
        // the icon; at 90 degrees only the left half of the half-disc is filled.
        canvas.clipRect(
                arcBounds.left,
                arcBounds.top,
                sunX + sunSize / 2,
                arcBounds.bottom,
                Region.Op.INTERSECT
        );

        // useCenter closes the arc through the centre, giving a filled half-disc of which only the
        // clipped part shows.
        canvas.drawArc(arcBounds, 180, 180, true, fillPaint);

        // Redraws the first currentAngle degrees over the base arc with the same paint, inside the
        // clip.
        canvas.drawArc(arcBounds, 180, currentAngle, false, strokePaint);

        // Restored before the horizon so that line spans the whole width.
        canvas.restoreToCount(count);

        // The horizon sits at the circle's centre height, where both arc ends meet it.
        canvas.drawLine(
                0,
                arcBounds.bottom - radius,
                viewWidth,
                arcBounds.bottom - radius,
                horizonPaint
        );
    }

    private void drawSun(Canvas canvas) {
        Bitmap bitmapSunRise = getBitmapSunRise();
        if (bitmapSunRise != null && !bitmapSunRise.isRecycled()) {
            float width = bitmapSunRise.getWidth();
            float height = bitmapSunRise.getHeight();
            if (width > 0 && height > 0) {
                if (sunMatrix == null) {
                    sunMatrix = new Matrix();
                } else {
                    sunMatrix.reset();
                }

                // Scaling only shrinks: a 144x96 bitmap with sunSize 72 gets min(0.5, 0.75) = 0.5
                // and becomes 72x48, while a bitmap already within sunSize keeps its natural size.
                float scale = Math.min(sunSize / width, sunSize / height);
                if (scale < 1f) {
                    sunMatrix.postScale(scale, scale);
                }

                if (isSunny()) {
                    // Applied after scaling and before translation, so the icon spins in place
                    // about the centre of a sunSize square at the origin.
                    sunMatrix.postRotate(rotationAngle, sunSize / 2, sunSize / 2);
                }

                // Translating last moves the transformed icon to its corner on the arc.
                sunMatrix.postTranslate(sunX, sunY);
                canvas.drawBitmap(bitmapSunRise, sunMatrix, bitmapPaint);
            }
        }
    }

    /**
     * Each label is centred under its arc end when half its width fits in sideOffset, else pushed
     * against the view edge: with sideOffset 40 a 60 px label starts at 10, a 100 px label at 0.
     */
    private void drawTimes(Canvas canvas) {
        float tWidth = textPaint.measureText(sunriseText) / 2;

        float x = (sideOffset > tWidth)
                ? sideOffset - tWidth
                : 0;

        // Both labels share this baseline, derived from a point textOffset below the horizon.
        float y = PaintUtils.getBaseline(
                textPaint,
                arcBounds.bottom - radius + textOffset
        );

        canvas.drawText(sunriseText, x, y, textPaint);

        tWidth = textPaint.measureText(sunsetText) / 2;

        // Mirrors the sunrise case: centred on viewWidth - sideOffset, the arc's right end, or
        // ending flush at viewWidth.
        x = (sideOffset > tWidth)
                ? viewWidth - sideOffset - tWidth
                : viewWidth - tWidth * 2;

        canvas.drawText(sunsetText, x, y, textPaint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // With the one-argument constructor attrs is null, and every read below returns its
        // default.
        TypedArray styledAttrs = context.obtainStyledAttributes(
                attrs,
                StyleableRes.SunRiseView
        );

        // Indices are positions in StyleableRes.SunRiseView. The dimension defaults are raw pixels,
        // except textOffset.
        lineColor = styledAttrs.getColor(
                StyleableRes.SunRiseView_sun_circle_color,
                Color.WHITE
        );

        fillColor = styledAttrs.getColor(
                StyleableRes.SunRiseView_sun_circle_bg_color,
                0x40FFFFFF
        );

        int textColor = styledAttrs.getColor(
                StyleableRes.SunRiseView_sun_font_color,
                Color.WHITE
        );

        textOffset = styledAttrs.getDimension(
                StyleableRes.SunRiseView_sun_font_size,
                DensityUtil.dpToPx(getContext(), 12)
        );

        float arcStrokeWidth = styledAttrs.getDimension(
                StyleableRes.SunRiseView_sun_progress_width,
                1
        );

        float minOffset = styledAttrs.getDimension(
                StyleableRes.SunRiseView_sun_line_beyond_size,
                40f
        );

        // Every attribute is read before this; styledAttrs must not be used after it.
        styledAttrs.recycle();

        sunriseText = "";
        sunsetText = "";
        strokeWidth = 1f;
        animationStarted = false;

        sunSize = DensityUtil.dpToPx(getContext(), 24);

        // The icon's half width or the attribute, whichever is larger: sunSize 72 px and minOffset
        // 40 give 40.
        sideOffset = (int) Math.max(
                sunSize / 2f,
                minOffset
        );

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(arcStrokeWidth);
        strokePaint.setDither(true);
        // Dashes of 5 px drawn and 5 px skipped; fillPaint has no effect, so the fill is solid.
        DashPathEffect pathEffect = new DashPathEffect(
                new float[]{5, 5},
                0
        );
        strokePaint.setPathEffect(pathEffect);
        strokePaint.setColor(lineColor);
        // The colours set on these paints are replaced on every draw by drawArcs.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setDither(true);
        fillPaint.setColor(fillColor);
        horizonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizonPaint.setStrokeWidth(strokeWidth);
        pathEffect = new DashPathEffect(
                new float[]{5, 5},
                0
        );
        horizonPaint.setPathEffect(pathEffect);
        horizonPaint.setColor(lineColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textOffset);
        textPaint.setStyle(Paint.Style.FILL);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * True only for the day icon; the night and sunset icons both count as not sunny.
     */
    private boolean isSunny() {
        return iconRes == R.drawable.ic_sunny_day;
    }

    /**
     * Stores the animated angle and recomputes the icon corner, which also requests a redraw.
     */
    private void updateProgress(ValueAnimator animation) {
        currentAngle = AnimUtil.getAnimatedFloat(
                animation,
                sweepAngle
        );
        updateSunPosition();
    }

    /**
     * Only requests a redraw; drawSun applies rotationAngle when it draws.
     */
    private void updateRotation(ValueAnimator animation) {
        try {
            rotationAngle = AnimUtil.getAnimatedFloat(animation, 360f);
            postInvalidate();
        } catch (Throwable ignored) {
        }
    }

    private void applyTimes(SunTimes times) {
        // setTimes must run first so iconRes is the new mode when refresh decides whether to
        // restart the animators.
        setTimes(times);
        refresh();
        postInvalidate();
    }

    /**
     * Picks one of three cases by comparing the current time with the times, sets the icon and
     * both labels, and turns elapsed over total minutes into 0..180 degrees.
     */
    private void setTimes(SunTimes times) {
        Context context = getContext();

        float sunAngle = 0;

        long currentTime = System.currentTimeMillis();

        long moonSet = times.getMoonSet();
        long sunset = times.getSunset();

        // Evening night case: the moon sets after sunset and now lies between the two, so the arc
        // follows moonrise to moonset.
        if (moonSet > sunset && currentTime > times.getSunset() && currentTime < times.getMoonSet()) {

            iconRes = R.drawable.ic_sunny_night;

            sunriseText = TemperatureFormatter.formatTime(
                    context,
                    times.getMoonRise(),
                    times.getTimeZone()
            );

            sunsetText = TemperatureFormatter.formatTime(
                    context,
                    times.getMoonSet(),
                    times.getTimeZone()
            );

            long total = times.getMoonSet() - times.getMoonRise();
            long current = currentTime - times.getMoonRise();

            // The long divisions truncate to whole minutes before conversion: 10 h = 36,000,000 ms
            // gives 600, and 2.5 h after moonrise gives 150, so 150 / 600 = 0.25 and the angle is
            // 45.
            float totalMinutes = total / 60 / 1000L;
            float currentMinutes = current / 60 / 1000L;

            // If now is before moonrise, currentMinutes is negative and the angle stays 0.
            if (totalMinutes != 0 && currentMinutes >= 0) {
                float percents = currentMinutes / totalMinutes;
                sunAngle = percents * 180f;
            }
        } else if (times.getMoonRise() < times.getSunrise() && currentTime < times.getSunrise() && times.getMoonRise() != 0) {
            iconRes = R.drawable.ic_sunny_night;

            sunriseText = TemperatureFormatter.formatTime(
                    context,
                    times.getMoonRise(),
                    times.getTimeZone()
            );

            sunsetText = TemperatureFormatter.formatTime(
                    context,
                    times.getMoonSet(),
                    times.getTimeZone()
            );

            long total = times.getMoonSet() - times.getMoonRise();
            long current = currentTime - times.getMoonRise();

            float totalMinutes = total / 60 / 1000L;
            float currentMinutes = current / 60 / 1000L;

            // The moon may have set before now, or set before it rose: the angle stays in 0..180.
            if (totalMinutes > 0 && currentMinutes >= 0) {
                float percents = Math.min(currentMinutes / totalMinutes, 1f);
                sunAngle = percents * 180f;
            }
        } else {
            // Day branch, also taken whenever neither night case matches, including after sunset
            // when the moon set earlier.
            iconRes = R.drawable.ic_sunny_day;

            sunriseText = TemperatureFormatter.formatTime(
                    context,
                    times.getSunrise(),
                    times.getTimeZone()

            );
            sunsetText = TemperatureFormatter.formatTime(
                    context,
                    times.getSunset(),
                    times.getTimeZone()
            );

            // Clamps now into sunrise..sunset: before sunrise gives 0 degrees, after sunset 180,
            // where the icon turns to sunset. With rise 06:00, set 18:00 and now 09:00 it is 180 /
            // 720 of the day, so 45 degrees.
            currentTime = currentTime < times.getSunrise()
                    ? times.getSunrise()
                    : currentTime;

            long actualTime = currentTime > times.getSunset()
                    ? times.getSunset()
                    : currentTime;

            long total = times.getSunset() - times.getSunrise();
            long current = actualTime - times.getSunrise();

            float totalMinutes = total / 60 / 1000L;
            float currentMinutes = current / 60 / 1000L;

            if (totalMinutes != 0 && currentMinutes >= 0) {
                float percents = currentMinutes / totalMinutes;
                sunAngle = percents * 180f;
            }
        }

        // Both angles are set here and the sun is placed at once: by day a later refresh() starts
        // no animation.
        sweepAngle = currentAngle = sunAngle;
        updateSunPosition();
    }

    /**
     * At 0 degrees the corner x is centerX, so the icon centre sits on the left end; 90 gives
     * centerX + radius and the icon at the top; 180 gives centerX + 2 radius at the right end.
     * With radius 300, 90 degrees puts sunY 300 above centerY.
     */
    private void updateSunPosition() {
        sunX = (float) (centerX + radius - radius
                * Math.cos(Math.PI * currentAngle / 180.0));
        sunY = (float) (centerY - radius
                * Math.sin(Math.PI * currentAngle / 180.0));
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Arcs first, then the icon over them, then the labels.
        drawArcs(canvas);
        drawSun(canvas);
        drawTimes(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                widthMeasureSpec,
                heightMeasureSpec
        );

        // Width is 80 percent of the width measured by super and height a 16:9 share of it, so
        // 1000 gives 800 by 450 whatever the height spec.
        int width = (int) (getMeasuredWidth() * 0.8f);
        int height = width * 9 / 16;

        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(
                        width,
                        MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                        height,
                        MeasureSpec.EXACTLY
                )
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Leaves sideOffset on each side: width 800 and sideOffset 40 give radius 360, an arc from
        // 40 to 760.
        radius = viewWidth / 2 - sideOffset;

        // Puts the horizon, top plus radius, textOffset plus half an icon above the view's bottom,
        // leaving room for the labels.
        float top = h - radius - textOffset - sunSize / 2;

        arcBounds = new RectF(
                sideOffset,
                top,
                sideOffset + radius * 2,
                radius * 2 + top
        );

        centerX = sideOffset - sunSize / 2;
        centerY = arcBounds.bottom - radius - sunSize / 2;

        // Places the icon for the new size at the current angle.
        updateSunPosition();
    }

    /**
     * By day the animators start once and later calls do nothing; otherwise every call cancels and
     * restarts both from the start.
     */
    public synchronized void refresh() {
        if (!isSunny()) {
            animationStarted = false;
            cancelAnimations();
        }
        if (!animationStarted) {
            try {
                startProgressAnimation();
                startRotateAnimation();
                animationStarted = true;
            } catch (Throwable ignored) {
                // If starting throws, the view shows the end state without animation.
                animationStarted = false;
                rotationAngle = 360f;
                currentAngle = sweepAngle;
                updateSunPosition();
            }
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

    public void setSmoothTimes(SunTimes times) {
        // Queues the update on the view's message queue so it runs on the UI thread; times must be
        // non-null, as setTimes reads it without a check.
        post(() -> applyTimes(times));
    }

    public SunRiseView(
            Context context,
            AttributeSet attrs
    ) {
        this(context, attrs, 0);
    }

    public SunRiseView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        // Every constructor ends in initAttributes, which creates the paints that onDraw needs.
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SunRiseView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(
                context,
                attrs,
                defStyleAttr,
                defStyleRes
        );
        initAttributes(context, attrs);
    }
}
