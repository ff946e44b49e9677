/*
 * Fills the daily-forecast card with up to seven rows, one per SunTimes. Each row shows a weekday
 * or today label, the date, short text, rain chance, high and low temperature, and an icon. The
 * constructors load the today text and colors into static fields shared by every instance. bind
 * rebuilds the rows only when their count changes and otherwise rebinds them in place. The
 * header's more action reaches the item listener, and each row gets a PositionClickListener with
 * its index.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jaldafen.weather.forecast.live.radar.widget.HeaderItemLayout;
import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import unnamed.ColorRes;
import unnamed.DaysWeatherItem;
import unnamed.HourlyTemp;
import unnamed.LayoutResources;
import unnamed.ListUtils;
import unnamed.ResourceIds;
import unnamed.SunTimes;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherAnimations;
import unnamed.WeatherItem;

public class DaysWeatherItemView extends WeatherItemView {
    /**
     * These are static, so every instance shares them, and each construction overwrites them from
     * its own context.
     */
    private static String todayText;
    private static int todayColor, normalColor;
    private LinearLayout daysLayout;

    public DaysWeatherItemView(Context context) {
        this(context, null);
    }

    public DaysWeatherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysWeatherItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadResources(context);
    }

    public DaysWeatherItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadResources(context);
    }

    /**
     * Called from the two constructors that call super directly; the shorter constructors delegate
     * to those, so every construction path runs it.
     */
    private void loadResources(Context context) {
        todayText = context.getString(ResourceIds.today);
        todayColor = ContextCompat.getColor(context, ColorRes.today_color);
        normalColor = Color.WHITE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        daysLayout = findViewById(ViewIds.day_weather_info_layout);

        ((HeaderItemLayout) findViewById(ViewIds.hil)).setMoreOnClick(view -> {
            // Reports the header's more action through onCheckChanged with true, whereas the
            // hourly card passes false for its own more action.
            if (onItemClickListener != null) {
                // pos < 0，代表点击“更多”
                onItemClickListener.onCheckChanged(view, true, -1);
            }
        });
    }

    @Override
    protected void bind(@NonNull WeatherItem item) {
        if (item instanceof DaysWeatherItem) {
            bindDays(((DaysWeatherItem) item).getDays());
        }
    }

    /**
     * The row count is capped at seven, so ten days bind seven rows. A null or empty list returns
     * early and leaves the old rows on screen.
     */
    private void bindDays(ArrayList<SunTimes> days) {
        int size = ListUtils.isNotEmpty(days) ? days.size() : 0;
        size = Math.min(size, 7);
        if (size == 0) return;
        // Rows are inflated again whenever the number of days changes. Later binds with the same
        // number rebind the existing rows in place.
        if (daysLayout.getChildCount() != size) {
            daysLayout.removeAllViews();
            Context context = getContext();
            for (int i = 0; i < size; i++) {
                // Inflated without a parent, so addView gives the row the layout's default params.
                View itemView = View.inflate(context, LayoutResources.item_days_weather_info2, null);
                daysLayout.addView(itemView);
                SunTimes times = days.get(i);
                bindDayItem(itemView, times, i);
            }
        } else {
            for (int i = 0; i < size; i++) {
                View itemView = daysLayout.getChildAt(i);
                if (itemView != null) {
                    SunTimes times = days.get(i);
                    bindDayItem(itemView, times, i);
                }
            }
        }
    }

    /**
     * Today's row uses the highlight color and the localized word for today in place of the
     * weekday. times.getDay() must not be null.
     */
    private void bindDayItem(View itemView, SunTimes times, int pos) {
        Context context = itemView.getContext();

        HourlyTemp hourlyTemp = times.getDay();
        boolean isToday = times.isToday();
        LottieAnimationView weatherIcon = itemView.findViewById(ViewIds.weather_icon);
        TextView weekView = itemView.findViewById(ViewIds.week_view);
        TextView dateView = itemView.findViewById(ViewIds.date_view);
        TextView shortView = itemView.findViewById(ViewIds.short_view);
        TextView rain = itemView.findViewById(ViewIds.txt_rainfall);
        TextView tempView = itemView.findViewById(ViewIds.temperature);
        weekView.setTextColor(isToday ? todayColor : normalColor);
        dateView.setTextColor(isToday ? todayColor : normalColor);
        // Other rows get a weekday label formatted in that day's own time zone.
        weekView.setText(isToday ? todayText : TemperatureFormatter.formatDayLabel(times.getTime(), times.getTimeZone()));
        dateView.setText(TemperatureFormatter.formatDate(context, times.getTime(), times.getTimeZone()));
        shortView.setText(hourlyTemp.getShortText());
        // A rain chance of 30 shows as 30%.
        rain.setText(hourlyTemp.getRainChance() + "%");
        // The high comes first: a max of 25 and a min of 14 show as the formatted 25, a slash,
        // then the formatted 14.
        tempView.setText(TemperatureFormatter.formatTemperature(context, times.getMaxTemp()) + "/" + TemperatureFormatter.formatTemperature(context, times.getMinTemp()));
        weatherIcon.setAnimation(WeatherAnimations.getAnimationRes(times.getDay().getIconCode())
        );
        // A new listener is set on each bind and carries the current index, so reused rows report
        // their present position.
        itemView.setOnClickListener(new PositionClickListener(pos));
    }
}
