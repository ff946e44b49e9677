/*
 * Draws hourly temperatures as a smoothed line with a dot and a formatted label at each hour.
 * setData copies the entries, finds the rounded lowest and highest temperatures and optionally
 * redraws. onDraw maps each entry to a point with getPoint, joins the points with the curve from
 * buildCurve, then draws dots and labels. Points sit in columns itemWidth pixels wide, and only
 * setData with a positive width changes that width here.
 */
package com.jaldafen.weather.forecast.live.radar.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ColorRes;
import unnamed.DensityUtil;
import unnamed.DimenRes;
import unnamed.HourlyForecast;
import unnamed.HourlyTemp;
import unnamed.PaintUtils;
import unnamed.TemperatureFormatter;

@Deprecated
public class HoursTempChart extends BaseChart {

    /**
     * Rounded extremes of the current data, filled by setData and used by getPoint for the centre
     * and the scale.
     */
    private int minTemp;
    private int maxTemp;

    /**
     * Raw list whose entries are read as HourlyTemp.
     */
    private List data;
    private Paint textPaint;

    private Paint linePaint;
    private Paint pointPaint;
    private Paint guidePaint;
    private Paint backgroundPaint;
    private float textSize;
    private int textOffset;
    private float pointRadius;
    /**
     * Share of the view height the temperature range may span; set in initPaints.
     */
    private float chartScale;


    public HoursTempChart(Context context) {
        this(context, null);
    }

    public HoursTempChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 高低温曲线Path
     */
    private Path buildCurve(PointF[] points) {
        // Returns null when there are no points; onDraw never passes an empty array because it
        // returns early on empty data.
        if (points == null || points.length == 0) {
            return null;
        }

        Path mCurve = new Path();
        PointF targetPoint;

        final float offsetScale = 0.3f;
        final int length = points.length;

        float segmentPX = 0;
        float segmentPY = 0;
        float segmentK;
        float segmentB;

        // 设置移动的起点
        targetPoint = points[0];
        mCurve.moveTo(targetPoint.x, targetPoint.y);

        // With one point the path holds only the moveTo, so nothing visible is stroked.
        if (length > 1) {// 如果有多个点需要绘制曲线。
            for (int i = 0; i < length; i++) {
                final PointF point = points[i];

                // The first segment leaves the start point horizontally: its first control point
                // keeps the start y and sits 30% of the way to the next x.
                if (i == 0) {
                    // 针对起点计算P1
                    targetPoint = points[i + 1];

                    // 计算P1。
                    segmentPX = point.x + (targetPoint.x - point.x) * offsetScale;

                    segmentPY = point.y;
                } else if (i == length - 1) {
                    // 终点使用2个点确定线段曲
                    PointF start = points[i - 1];
                    // 当前点为终点
                    PointF end = points[i];

                    // The last segment arrives horizontally, with its second control point 30%
                    // back toward the previous x, at the end's height.
                    float segmentPX2 = end.x - (end.x - start.x) * offsetScale;
                    float segmentPY2 = end.y;

                    mCurve.cubicTo(segmentPX, segmentPY, segmentPX2, segmentPY2, end.x, end.y);
                } else {
                    targetPoint = points[i + 1];
                    // An inner point's tangent is the slope between its two neighbours, and both
                    // control points next to it lie on a line with that slope, so the curve passes
                    // through it smoothly.
                    segmentK = (targetPoint.y - points[i - 1].y) / (targetPoint.x - points[i - 1].x);
                    segmentB = point.y - point.x * segmentK;

                    // 求解P2,之后作图
                    float mSegmentPX2 = point.x - (point.x - points[i - 1].x) * offsetScale;
                    float mSegmentPY2 = mSegmentPX2 * segmentK + segmentB;
                    mCurve.cubicTo(segmentPX, segmentPY, mSegmentPX2, mSegmentPY2, point.x, point.y);

                    // 重新计算P1用于下次迭代
                    segmentPX = point.x + (targetPoint.x - point.x) * offsetScale;

                    segmentPY = segmentPX * segmentK + segmentB;
                }
            }
        }
        return mCurve;
    }

    private void initPaints(Context context) {
        // Starts as an empty list, so after construction setData takes its clear-and-add branch.
        data = new ArrayList();

        // graph line
        float strokeWidth = DensityUtil.dpToPx(context, 2);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.chart_line_high_temperature_color));

        // Text
        textSize = getResources().getDimension(DimenRes.font_size_12sp);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        // point
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.WHITE);

        // Guide Line
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStrokeWidth(1f);
        guidePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        guidePaint.setColor(0x90ffffff);
        guidePaint.setStyle(Paint.Style.STROKE);

        //Background
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0x20ffffff);

        textOffset = (int) (1f * textSize);
        // The dot radius is twice the 2 dp line width, that is 4 dp.
        pointRadius = strokeWidth * 2;
        // Screens wider than 720 px use a flatter curve, 70% instead of 80% of the height.
        if (getScreenWidth(context) > 720) {
            chartScale = 0.7f;
        } else {
            chartScale = 0.8f;
        }
    }

    private PointF[] getPoint() {
        if (data == null) {
            return new PointF[0];
        }

        int avg;
        float scale;

        // Vertical room for the range: the scaled height minus one text height above and below,
        // since textOffset equals the text size.
        float quota = height * chartScale - textOffset * 2f;

        // When all temperatures round to the same value, a span of 10 degrees is assumed, so the
        // line lies flat at y0 rather than dividing by zero.
        if (maxTemp == minTemp) {
            avg = maxTemp;
            scale = quota / 10;
        } else {
            // Example: height 200, chartScale 0.8 and a 30 px text size give quota 100. With
            // minTemp 10 and maxTemp 20, avg is 15 and scale is 10, so 20 degrees lands at y 70
            // and 10 degrees at y 170, around y0 120.
            avg = (maxTemp - minTemp) / 2 + minTemp;
            scale = quota / (maxTemp - minTemp);
        }

        int size = data.size();
        PointF[] points = new PointF[size];
        float y0 = 0.6f * height;
        for (int i = 0; i < size; i++) {
            HourlyTemp temp = (HourlyTemp) data.get(i);
            // Each point is centred in its column; with itemWidth 100 the third entry sits at x
            // 250.
            points[i] = new PointF(i * itemWidth + itemWidth / 2f, y0 - (getTemperature(temp) - avg) * scale);
        }
        return points;
    }

    public String formatLabel(HourlyTemp temp) {
        return TemperatureFormatter.formatTemperature(getContext(), temp.getTemp());
    }

    public int getTemperature(HourlyTemp temp) {
        // Math.round rounds half up, so 21.5 becomes 22; the extremes and the plotted points both
        // use this rounded value.
        return (int) Math.round(temp.getTemp());
    }

    /**
     * Passes width 0, which keeps the current itemWidth.
     */
    public void setData(List<HourlyForecast> data, boolean animation) {
        setData(data, 0, animation);
    }

    @Override
    protected long getStartDuration() {
        return super.getStartDuration();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int size = data != null ? data.size() : 0;
        // Skips drawing before layout and when there is no data, which also keeps getPoint away
        // from the unset extremes.
        if (width <= 0 || height <= 0 || size <= 0) return;

        final PointF[] points = getPoint();
        final Path path = buildCurve(points);
        canvas.drawPath(path, linePaint);

        final int pointsLength = points.length;
        for (int i = 0; i < size; i++) {
            HourlyTemp temp = (HourlyTemp) data.get(i);
            if (size == pointsLength) {
                PointF p = points[i];
                canvas.drawCircle(p.x, p.y, pointRadius, pointPaint);

                String label = formatLabel(temp);
                // Labels are centred on their point; the height handed to getBaseline lies two dot
                // radii plus half a text size above the point.
                float labelX = points[i].x - textPaint.measureText(label) / 2;
                float labelY = PaintUtils.getBaseline(textPaint, points[i].y - pointRadius * 2 - textSize / 2f);
                canvas.drawText(label, labelX, labelY, textPaint);
            }
        }
    }

    public void setData(List<HourlyForecast> data, int itemWidth, boolean animation) {
        // A width of 0 or less keeps the previous column width.
        if (itemWidth > 0) this.itemWidth = itemWidth;

        // The entries are copied, so later adds or removes on the caller's list do not reach the
        // chart.
        if (this.data == null) {
            this.data = new ArrayList(data);
        } else {
            this.data.clear();
            this.data.addAll(data);
        }

        // Starting from the opposite extremes lets the first entry set both values.
        maxTemp = Integer.MIN_VALUE;
        minTemp = Integer.MAX_VALUE;
        for (Iterator iterator = this.data.iterator(); iterator.hasNext(); ) {
            HourlyTemp temp = (HourlyTemp) iterator.next();
            if (temp.getTemp() > maxTemp) {
                maxTemp = getTemperature(temp);
            }
            if (temp.getTemp() < minTemp) {
                minTemp = getTemperature(temp);
            }
        }
        invalidateIf(animation);
    }

    public HoursTempChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public HoursTempChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(context);
    }
}
