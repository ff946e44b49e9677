/*
 * Base class for the app's home-screen widget providers. It counts live widget instances and
 * purges stale ones. It redraws every instance of a concrete widget class from the RemoteViews
 * that the subclass builds. It also turns update broadcasts into refresh requests on the shared
 * WidgetDataStore. Lifecycle callbacks forget deleted widget ids and, when tracking is allowed,
 * log enable, disable and delete events named after the subclass.
 */
package com.jaldafen.weather.forecast.live.radar.appwidget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.jaldafen.weather.forecast.live.radar.services.WFService;

import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.LocationStore;
import unnamed.PrefsStore;

public abstract class BaseWidget extends AppWidgetProvider {

    /**
     * Cập nhật và đếm số lượng widget đang hoạt động
     */
    public static int getWidgetCount(Context context) {
        // All four sizes are counted in one pass. Any id of these classes that PrefsStore does not
        // report as active is removed as a side effect, so calling this also prunes stored ids.
        int count = countAndCleanWidgetIds(context,
                Widget2x1.class,
                Widget4x1.class,
                Widget4x2.class,
                Widget4x3.class
        );

        // A live count of zero falls back to the count PrefsStore holds, so the result may be
        // nonzero even with no widget placed.
        if (count > 0) {
            return count;
        }

        // Nếu không có widget, trả về số lượng widget đã lưu trữ
        return PrefsStore.getStoredWidgetCount(context);
    }

    /**
     * Count widget IDs and remove inactive ones
     */
    public static int countAndCleanWidgetIds(Context context, Class<?>... widgetClasses) {
        int totalCount = 0;

        if (widgetClasses == null || widgetClasses.length == 0) {
            return totalCount;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The host, with host id 1, is used only to delete the ids of inactive widgets below.
        AppWidgetHost appWidgetHost = new AppWidgetHost(context, 1);

        if (appWidgetManager == null) {
            return totalCount;
        }

        for (Class<?> widgetClass : widgetClasses) {
            if (widgetClass == null) continue;

            // Failures are swallowed per class and per id, so a failing class or id only loses its
            // own share of the count. For example, two active ids plus one id that throws gives 2.
            try {
                int[] widgetIds = appWidgetManager.getAppWidgetIds(
                        new ComponentName(context, widgetClass));

                if (widgetIds == null || widgetIds.length <= 0) continue;

                for (int widgetId : widgetIds) {
                    try {
                        if (PrefsStore.isWidgetActive(context, widgetId)) {
                            totalCount++;
                        } else {
                            PrefsStore.removeWidgetId(context, widgetId);
                            appWidgetHost.deleteAppWidgetId(widgetId);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return totalCount;
    }

    /**
     * Public static method to trigger widget data refresh
     */
    public static void requestUpdate(Context context) {
        WidgetDataStore.getInstance().requestRefresh(context, WidgetDataStore.UpdateSource.DEFAULT);
    }

    /**
     * Kiểm tra xem analytics có được phép theo dõi hay không
     */
    protected boolean isTrackingEnabled() {
        // Tracking is on when AppConfig.enabled is set and either no next time is stored (zero or
        // negative) or the clock has reached it. For example, nextRefreshTime 1000 blocks logging
        // at 999 and allows it at 1000.
        return AppConfig.enabled && (AppConfig.nextRefreshTime <= 0 ||
                System.currentTimeMillis() >= AppConfig.nextRefreshTime);
    }

    /**
     * Xây dựng RemoteViews cho widget
     * Subclasses phải implement method này
     */
    protected abstract RemoteViews buildRemoteViews(Context context);

    /**
     * Làm mới views của widget
     */
    public void refreshViews(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) {
            try {
                // Ids are looked up for the runtime subclass, so one call redraws every placed
                // instance of that size with one shared RemoteViews.
                int[] widgetIds = appWidgetManager.getAppWidgetIds(
                        new ComponentName(context, this.getClass()));

                if (widgetIds == null || widgetIds.length <= 0) return;

                RemoteViews views = buildRemoteViews(context);
                // A null from buildRemoteViews means no current weather could be loaded, and the
                // widgets keep what they last showed.
                if (views != null) {
                    appWidgetManager.updateAppWidget(widgetIds, views);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Khi widget bị xóa
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Deleting any widget clears the pending-update flag and forgets the deleted ids before
        // logging.
        PrefsStore.setUpdatePending(context, false);
        for (int widgetId : appWidgetIds) {
            PrefsStore.removeWidgetId(context, widgetId);
        }

        if (isTrackingEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("widget_name", getClass().getSimpleName());
            Analytics.logEvent(context, "app_widget_deleted", bundle);
        }
    }

    @Override
    public void onDisabled(Context context) {
        if (isTrackingEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("widget_name", getClass().getSimpleName());
            Analytics.logEvent(context, "app_widget_disabled", bundle);
        }
    }

    @Override
    public void onEnabled(Context context) {
        if (isTrackingEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("widget_name", getClass().getSimpleName());
            Analytics.logEvent(context, "app_widget_enabled", bundle);
        }
    }

    /**
     * Xử lý intent broadcast đến widget
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // When LocationStore reports paused, neither branch below starts a refresh.
        boolean isPaused = LocationStore.INSTANCE.isPaused();

        // Yêu cầu cập nhật từ người dùng hoặc cập nhật định kỳ của hệ thống
        if ("ACTION_REQUEST_UPDATE".equals(action)) {
            // A request without FROM_USER set, or one made while paused, falls through to
            // super.onReceive.
            if (intent.getBooleanExtra("FROM_USER", false) && !isPaused) {
                WidgetDataStore.getInstance().requestRefresh(context, WidgetDataStore.UpdateSource.USER);
                return;
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            if (!isPaused) {
                WidgetDataStore.getInstance().requestRefresh(context, WidgetDataStore.UpdateSource.AUTO);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    WFService.updateServiceState(context, false);
                }
            }
            // This action always returns here without reaching super.onReceive, so onUpdate is not
            // invoked for it; the refresh above takes its place.
            return;
        }

        super.onReceive(context, intent);
    }

    /**
     * Làm mới views khi nhận yêu cầu cập nhật
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // refreshViews redraws all ids of this class, not only appWidgetIds.
        refreshViews(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Option changes such as a resize are ignored, so the layout is not rebuilt for the new size.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int id, Bundle newOptions) {
    }
}
