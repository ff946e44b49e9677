/*
 * Lists the four home-screen widget sizes in a two-column grid and, when one is tapped, tries to
 * pin it to the launcher. A tap needs at least one stored location. If that widget type already
 * has placed instances, or a pin request is accepted, nothing more happens; otherwise a paged
 * dialog of manual add tips opens. Each pin request carries a broadcast whose action is the widget
 * class name. WidgetAddedReceiver, registered in onCreate and unregistered in onDestroy, receives
 * it, then shows a toast, stores the new widget id and logs an analytics event.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldafen.weather.forecast.live.radar.appwidget.BaseWidget;
import com.jaldafen.weather.forecast.live.radar.appwidget.Widget2x1;
import com.jaldafen.weather.forecast.live.radar.appwidget.Widget4x1;
import com.jaldafen.weather.forecast.live.radar.appwidget.Widget4x2;
import com.jaldafen.weather.forecast.live.radar.appwidget.Widget4x3;
import com.jaldafen.weather.forecast.live.radar.services.NotificationUtils;
import com.jaldafen.weather.forecast.live.radar.view.OOBGridLayoutManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.IconRes;
import unnamed.ItemAdapter;
import unnamed.LayoutResources;
import unnamed.LocationStore;
import unnamed.PrefsStore;
import unnamed.ResourceIds;
import unnamed.RomChecker;
import unnamed.StyleResources;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.WidgetItem;
import unnamed.WidgetListAdapter;

public class WidgetActivity extends SuperActivity implements View.OnClickListener, ItemAdapter.OnItemClickListener {

    /**
     * Built in onCreate; onItemClick looks up the tapped WidgetItem in it by grid position.
     */
    private WidgetListAdapter widgetAdapter;
    /**
     * Null whenever no receiver is registered; unregisterWidgetReceiver clears it, so the next
     * registration creates a fresh instance.
     */
    private WidgetAddedReceiver widgetReceiver;

    /**
     * Registers for exactly the four actions that requestPinWidget puts on its pin intents, each a
     * provider's fully qualified class name. RECEIVER_NOT_EXPORTED keeps broadcasts from other
     * apps from reaching it. Any failure is swallowed, and the screen then works without the
     * added-widget callback.
     */
    private void registerWidgetReceiver() {
        if (widgetReceiver == null) {
            widgetReceiver = new WidgetAddedReceiver();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Widget2x1.class.getName());
            filter.addAction(Widget4x1.class.getName());
            filter.addAction(Widget4x2.class.getName());
            filter.addAction(Widget4x3.class.getName());
            registerReceiver(widgetReceiver, filter, RECEIVER_NOT_EXPORTED);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true only on API 26 or later, with a manager whose launcher supports pin requests,
     * and only when the request is sent without throwing. The PendingIntent is mutable so the
     * system can add EXTRA_APPWIDGET_ID, which the receiver reads. All classes use request code 0,
     * but their intent actions differ, so each class gets its own PendingIntent.
     */
    private boolean requestPinWidget(Class<?> clazz) {
        boolean requestResult = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            if (mgr != null) {
                try {
                    if (mgr.isRequestPinAppWidgetSupported()) {
                        ComponentName componentName = new ComponentName(this, clazz);
                        Intent intent = new Intent(clazz.getName()).setPackage(getPackageName());
                        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
                        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, flag);
                        mgr.requestPinAppWidget(componentName, null, pIntent);
                        requestResult = true;
                        // The request has already been sent at this point, but restricted vendors
                        // or launchers still report false, so onItemClick also shows the tips
                        // dialog for them.
                        if(NotificationUtils.isRestrictedVendor() || RomChecker.isRestrictedLauncher()){
                            requestResult = false;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return requestResult;
    }

    /**
     * The ViewPager shows the four WidgetTipsAdapter pages, and setupWithViewPager makes one tab
     * per page, titled by getPageTitle.
     */
    private void showWidgetTipsDialog() {
        View dialogView = getLayoutInflater().inflate(LayoutResources.dialog_widget_tips, null);
        ViewPager pager = dialogView.findViewById(ViewIds.view_pager);
        TabLayout tabLayout = dialogView.findViewById(ViewIds.tab_layout);
        WidgetTipsAdapter adapter = new WidgetTipsAdapter();
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setView(dialogView).show();
    }

    /**
     * Unregister errors are ignored and the reference is cleared either way, so calling this twice
     * is harmless.
     */
    private void unregisterWidgetReceiver() {
        if (widgetReceiver != null) {
            try {
                unregisterReceiver(widgetReceiver);
            } catch (Throwable ignored) {
            }
            widgetReceiver = null;
        }
    }

    /**
     * With no stored location, only a toast is shown. Otherwise the item's provider class is taken
     * from the adapter. If that type already has widgets placed, or the pin request succeeds, the
     * method returns. Every other path, including a null item or any exception, ends in the tips
     * dialog. For example, tapping the 4x2 entry with no 4x2 widget placed on an API 25 device
     * gives a count of 0, then requestPinWidget returns false, so the tips are shown.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (LocationStore.INSTANCE.isEmpty()) {
            ToastUtils.showToast(this, ResourceIds.toast_one_location);
            return;
        }
        try {
            skipAppOpenAdComeback();
            WidgetItem item = null;
            if (widgetAdapter != null) {
                item = (WidgetItem) widgetAdapter.getItem(position);
            }
            Class<?> clazz = null;
            if (item != null) {
                clazz = item.getWidgetClass();
            }
            if (clazz != null) {
                // Because of the short-circuit below, a pin request is sent only when this count
                // is zero or less.
                int widgetCount = BaseWidget.countAndCleanWidgetIds(this, clazz);
                if (widgetCount > 0 || requestPinWidget(clazz)) {
                    return;
                }
            }
            showWidgetTipsDialog();
        } catch (Throwable e) {
            showWidgetTipsDialog();
        }
    }

    /**
     * Long presses are deliberately ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_back) {
            finishActivityOnBackButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_widget);
        View backView = findViewById(ViewIds.btn_back);
        backView.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new OOBGridLayoutManager(this, 2));
        // The list order sets the grid positions 0 to 3. Each entry carries the provider class
        // that onItemClick passes to requestPinWidget.
        ArrayList<WidgetItem> list = new ArrayList<>();
        list.add(new WidgetItem(IconRes.widget2x1_img, getString(ResourceIds.label_widget_2x1), Widget2x1.class));
        list.add(new WidgetItem(IconRes.widget4x1_img, getString(ResourceIds.label_widget_4x1), Widget4x1.class));
        list.add(new WidgetItem(IconRes.widget4x2_img, getString(ResourceIds.label_widget_4x2), Widget4x2.class));
        list.add(new WidgetItem(IconRes.widget4x3_img, getString(ResourceIds.label_widget_4x3), Widget4x3.class));
        widgetAdapter = new WidgetListAdapter(this, list);
        widgetAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(widgetAdapter);
        // Registered here so that the pin callback can arrive any time before onDestroy
        // unregisters it.
        registerWidgetReceiver();
        loadBlurBackground();
        FrameAdLayout container = findViewById(ViewIds.parent_ad_view);
        displayNativeMediumAdToView(container);
        registerBackCallback();
    }

    @Override
    protected void onDestroy() {
        unregisterWidgetReceiver();
        super.onDestroy();
    }

    /**
     * Maps the broadcast action back to one of the four widget classes and ignores any other
     * action. For a match it shows a toast and logs "app_widget_added_to_home_screen" with the
     * class's simple name, for example "Widget4x1".
     */
    private class WidgetAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                Class<?> clazz = null;
                if (action.equals(Widget2x1.class.getName())) {
                    clazz = Widget2x1.class;
                } else if (action.equals(Widget4x1.class.getName())) {
                    clazz = Widget4x1.class;
                } else if (action.equals(Widget4x2.class.getName())) {
                    clazz = Widget4x2.class;
                } else if (action.equals(Widget4x3.class.getName())) {
                    clazz = Widget4x3.class;
                }
                if (clazz != null) {
                    ToastUtils.showToast(context, ResourceIds.toast_widget_had_add);
                    // If the extra is missing, the default is INVALID_APPWIDGET_ID and no id is
                    // stored, but the toast and the analytics event still happen.
                    int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        PrefsStore.addWidgetId(context, widgetId);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("widget_name", clazz.getSimpleName());
                    Analytics.logEvent(context, "app_widget_added_to_home_screen", bundle);
                }
            }
        }
    }

    /**
     * Holds four tip pages, each with an icon and text, built once in the constructor from the
     * outer activity's strings. instantiateItem inflates each page on demand, adds it to the
     * container and returns the view itself as the page key. That is why isViewFromObject compares
     * by identity and destroyItem removes the key as a view.
     */
    private class WidgetTipsAdapter extends PagerAdapter {

        private final ArrayList<WidgetItem> items = new ArrayList<>();

        private WidgetTipsAdapter() {
            items.add(new WidgetItem(IconRes.widget_tips_01, getString(ResourceIds.dlg_add_widget_tips_1)));
            items.add(new WidgetItem(IconRes.widget_tips_02, getString(ResourceIds.dlg_add_widget_tips_2)));
            items.add(new WidgetItem(IconRes.widget_tips_03, getString(ResourceIds.dlg_add_widget_tips_3)));
            items.add(new WidgetItem(IconRes.widget_tips_04, getString(ResourceIds.dlg_add_widget_tips_4)));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are 1-based: position 0 gives "1" and position 3 gives "4".
            return String.valueOf(position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(WidgetActivity.this).inflate(LayoutResources.item_widget_tips_info, container, false);
            ImageView imageView = itemView.findViewById(ViewIds.widget_weather_icon);
            TextView textView = itemView.findViewById(ViewIds.widget_weather_title);
            WidgetItem item = items.get(position);
            imageView.setImageResource(item.getIconRes());
            textView.setText(item.getTitle());
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
