package com.jaldafen.weather.forecast.live.radar.appwidget;

import android.content.Context;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import java.util.ArrayList;

import unnamed.LocationStore;
import unnamed.CurrentWeather;
import unnamed.CurrentWeatherRepository;
import unnamed.DailyForecasts;
import unnamed.DeviceUtils;
import unnamed.EventBusHelper;
import unnamed.ForecastMapper;
import unnamed.HourlyForecasts;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.PrefsStore;
import unnamed.SunTimes;

/**
 * WidgetDataStore - Quản lý dữ liệu dùng chung cho các widget.
 */
final class WidgetDataStore {

    /**
     * Volatile so the double-checked getInstance sees a fully built object. Only refreshing is
     * guarded by lock. The data fields are written by the load methods and fetchAllData without
     * it.
     */
    private static volatile WidgetDataStore instance;

    /**
     * Enum xác định nguồn cập nhật widget
     */
    enum UpdateSource {
        DEFAULT,
        /**
         * USER redraws at once and fetches whenever the network is up. AUTO fetches only when the
         * data is stale. DEFAULT neither redraws first nor schedules.
         */
        USER,
        AUTO
    }

    // Trạng thái đang tải dữ liệu
    boolean refreshing = false;

    // Dữ liệu thành phố hiện tại
    LocationCity city;

    // Dữ liệu thời tiết hiện tại
    CurrentWeather currentWeather;

    // Dữ liệu dự báo theo giờ
    ArrayList hourlyForecasts;

    // Dữ liệu dự báo hàng ngày
    ArrayList dailyForecasts;

    // Dữ liệu thời tiết hôm nay
    SunTimes todayForecast;

    // Đối tượng đồng bộ hóa
    private final Object lock = new Object();

    private WidgetDataStore() {
    }

    /**
     * Truy cập singleton instance
     */
    public static WidgetDataStore getInstance() {
        if (instance == null) {
            synchronized (WidgetDataStore.class) {
                if (instance == null) {
                    instance = new WidgetDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * Tải dữ liệu thời tiết hiện tại
     */
    void loadCurrentWeather(Context context) {
        // Nạp lại thông tin thành phố từ cài đặt
        loadCity(context);

        // Without a valid city the weather field keeps its previous value.
        if (city != null && city.isValid()) {
            currentWeather = CurrentWeatherRepository.getCurrentWeather(context,
                    city.getKey(), false, false);
        }
    }

    /**
     * Tải dữ liệu thời tiết hiện tại và dự báo theo giờ
     */
    void loadCurrentAndHourly(Context context) {
        loadCity(context);

        if (city != null && city.isValid()) {
            String cityId = city.getKey();
            currentWeather = CurrentWeatherRepository.getCurrentWeather(context, cityId, false, false);
            hourlyForecasts = HourlyForecasts.getHourlyForecast(context, cityId, false, false);
        }
    }

    /**
     * Tải tất cả dữ liệu dự báo
     */
    void loadAllForecasts(Context context) {
        loadCity(context);

        if (city != null && city.isValid()) {
            String cityId = city.getKey();
            currentWeather = CurrentWeatherRepository.getCurrentWeather(context, cityId, false, false);
            hourlyForecasts = HourlyForecasts.getHourlyForecast(context, cityId, false, false);
            dailyForecasts = DailyForecasts.getDailyForecast(context, cityId, false, false);
            todayForecast = ForecastMapper.buildTodayForecast(dailyForecasts);
        }
    }

    /**
     * Tải dữ liệu thời tiết mới cho tất cả widget
     */
    void requestRefresh(Context context, UpdateSource updateSource) {
        // refreshing is checked and set under the lock, so only one refresh runs at a time.
        // Requests arriving during a refresh are dropped, not queued.
        synchronized (lock) {
            if (refreshing) {
                return;
            }

            loadCity(context);

            // With no valid city this returns before marking refreshing, so nothing loads.
            if (city == null || !city.isValid()) {
                return;
            }

            refreshing = true;
        }

        // Cập nhật tất cả widget với dữ liệu hiện có khi người dùng yêu cầu
        final boolean fromUser = updateSource == UpdateSource.USER;
        final boolean fromAuto = updateSource == UpdateSource.AUTO;
        // updateAllWidgets redraws only for USER, and shows the spinner because refreshing is
        // already true.
        Runnable updateWidgets = () -> updateAllWidgets(fromUser, context);

        // Tải dữ liệu mới
        Runnable loadTask = () -> fetchAllData(fromUser, context, fromAuto);

        // Chạy tải dữ liệu trên thread riêng hoặc ngay trên thread hiện tại
        if (DeviceUtils.shouldRunAsync()) {
            // Both branches redraw on the calling thread. Only the load moves to a new thread.
            updateWidgets.run();
            new Thread(loadTask).start();
        } else {
            updateWidgets.run();
            loadTask.run();
        }
    }

    /**
     * Tải cài đặt thành phố
     */
    private void loadCity(Context context) {
        // Khởi tạo repository với thông tin context
        LocationStore.INSTANCE.load(context);

        // The saved city is tried first, then the repository default.
        LocationCity localCity = LocationStore.INSTANCE.findCity(
                PrefsStore.getCurrentCityKey(context),
                PrefsStore.isCurrentCityTracked(context)
        );

        if (localCity == null || !localCity.isValid()) {
            localCity = LocationStore.INSTANCE.getFirstCity();
        }

        // If neither is valid, the previous city stays. A copy is stored, not the repository's
        // object.
        if (localCity != null && localCity.isValid()) {
            city = localCity.copy();
        }
    }

    /**
     * Cập nhật tất cả widget
     */
    private static void updateAllWidgets(boolean fromUser, Context context) {
        if (fromUser) {
            Widget2x1.getInstance().refreshViews(context);
            Widget4x1.getInstance().refreshViews(context);
            Widget4x2.getInstance().refreshViews(context);
            Widget4x3.getInstance().refreshViews(context);
        }
    }

    /**
     * Tải tất cả dữ liệu thời tiết
     */
    private void fetchAllData(boolean fromUser, Context context, boolean fromAuto) {
        String cityId = city.getKey();
        // A network fetch happens only when the user asked or the city is stale, and only when the
        // network is available.
        boolean shouldFetch = (fromUser || PrefsStore.isUpdateRequired(context, cityId))
                && NetworkUtils.isConnected(context);

        boolean success = false;

        try {
            CurrentWeather currentWeatherLoaded = CurrentWeatherRepository.getCurrentWeather(
                    context, cityId, shouldFetch, shouldFetch);
            ArrayList dailyForecastsLoaded = DailyForecasts.getDailyForecast(
                    context, cityId, shouldFetch, shouldFetch);
            ArrayList hourlyForecastsLoaded = HourlyForecasts.getHourlyForecast(
                    context, cityId, shouldFetch, shouldFetch);

            // Kiểm tra đã tải đủ dữ liệu chưa
            success = currentWeatherLoaded != null
                    && ListUtils.isNotEmpty(dailyForecastsLoaded)
                    && ListUtils.isNotEmpty(hourlyForecastsLoaded);

            // Chỉ lưu lại dữ liệu khi đã tải đầy đủ
            if (success) {
                // Fields are replaced only when all three results are present and non-empty. A
                // partial result keeps every previous value, so the four fields always come from
                // the same load.
                currentWeather = currentWeatherLoaded;
                hourlyForecasts = hourlyForecastsLoaded;
                dailyForecasts = dailyForecastsLoaded;
                todayForecast = ForecastMapper.buildTodayForecast(dailyForecastsLoaded);

                // Đánh dấu thời điểm tải dữ liệu thành công
                if (shouldFetch) {
                    // The fetch time is recorded only after a network fetch that produced complete
                    // data.
                    PrefsStore.markUpdated(context, cityId);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // refreshing is cleared in finally, so an exception does not block later refreshes.
            synchronized (lock) {
                refreshing = false;
            }
        }

        // User requests redraw even after a failure, so the spinner goes away.
        if (success || fromUser) {
            Widget2x1.getInstance().refreshViews(context);
            Widget4x1.getInstance().refreshViews(context);
            Widget4x2.getInstance().refreshViews(context);
            Widget4x3.getInstance().refreshViews(context);
            // Gửi bản sao thành phố đã đánh dấu cho bộ lập lịch
            if (fromUser || fromAuto) {
                if (PrefsStore.isNotificationEnabled(context)) {
                    // The city is copied so that setLoaded leaves the stored city unchanged.
                    LocationCity locationCity = city.copy();
                    locationCity.setLoaded(true);
                    EventBusHelper.post(locationCity);
                }
            }
        }
    }
}
