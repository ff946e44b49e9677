package androidx.appcompat.app.langsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AdActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.LayoutResources;
import unnamed.ViewIds;

/**
 * Stand-in for the outside framework's language picker: a list of languages (each named in its
 * own language) with one choice and a confirm button. The choice is saved through
 * AppLanguageUtil. On the first run (startActivityLanguage) confirming calls onStartActivity();
 * from the settings (changeAppLanguage) confirming a different language calls onRestartApp().
 * The app may hand in its own list with setLanguages after onCreate.
 */
public class AppLanguageActivity extends AdActivity {
    private static final String EXTRA_CHANGE_LANGUAGE = "EXTRA_CHANGE_LANGUAGE";
    private static final String EXTRA_AD_SHOWED = "EXTRA_AD_SHOWED";
    private static final List<String> DEFAULT_LANGUAGES = Arrays.asList(
            "en", "ar", "de", "es", "fr", "hi", "id", "it", "ja", "ko", "nl", "pl", "pt", "ru",
            "th", "tr", "vi", "zh-CN", "zh-TW");

    private final List<String> rows = new ArrayList<>();
    private final LanguageAdapter adapter = new LanguageAdapter();
    private String selected;

    /**
     * Opens the picker for the first choice. next is the intent of the picker screen, carrying
     * what the following screen needs.
     */
    public static void startActivityLanguage(Activity activity, Intent next, boolean adShowed) {
        activity.startActivity(next.putExtra(EXTRA_AD_SHOWED, adShowed));
    }

    /**
     * Opens the picker to change the language later.
     */
    public static void changeAppLanguage(Activity activity, Class<? extends Activity> pickerClass) {
        activity.startActivity(new Intent(activity, pickerClass).putExtra(EXTRA_CHANGE_LANGUAGE, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.ap_activity_lang_support);

        RecyclerView list = findViewById(ViewIds.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(ViewIds.btn_ok).setOnClickListener(v -> confirm());

        setLanguages(DEFAULT_LANGUAGES);
    }

    /**
     * Replaces the listed languages (tags such as "de" or "pt-BR"). The saved choice stays
     * selected when listed; otherwise the system language is preselected if listed.
     */
    public void setLanguages(List<String> languages) {
        rows.clear();
        if (isAutoItemSupport()) {
            rows.add(AppLanguageUtil.AUTO);
        }
        for (String language : languages) {
            if (language != null && !rows.contains(language)) {
                rows.add(language);
            }
        }
        selected = initialChoice();
        adapter.notifyDataSetChanged();
    }

    private String initialChoice() {
        String saved = AppLanguageUtil.getLanguage(this);
        if (rows.contains(saved)) {
            return saved;
        }
        Locale system = AppLanguageUtil.systemLocale();
        for (String language : rows) {
            if (language.equalsIgnoreCase(system.toLanguageTag())) {
                return language;
            }
        }
        for (String language : rows) {
            if (!AppLanguageUtil.AUTO.equals(language)
                    && AppLanguageUtil.toLocale(language).getLanguage().equals(system.getLanguage())) {
                return language;
            }
        }
        return rows.contains(AppLanguageUtil.AUTO) ? AppLanguageUtil.AUTO : null;
    }

    private void confirm() {
        if (selected == null) {
            return;
        }
        String previous = AppLanguageUtil.getLanguage(this);
        AppLanguageUtil.setLanguage(this, selected);
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_CHANGE_LANGUAGE, false)) {
            if (selected.equals(previous)) {
                finish();
            } else {
                onRestartApp();
            }
        } else {
            onStartActivity();
        }
    }

    /**
     * Whether the list starts with an "Auto" row that follows the system language.
     */
    protected boolean isAutoItemSupport() {
        return false;
    }

    /**
     * Called after the language was changed from the settings; restarts the app so every screen
     * uses the new language.
     */
    protected void onRestartApp() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        finish();
    }

    /**
     * Called after the first choice; goes on to the app.
     */
    protected void onStartActivity() {
        finish();
    }

    /**
     * Whether the splash screen before the picker showed an ad.
     */
    @Override
    public boolean isAdShowed() {
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_AD_SHOWED, false);
    }

    private class LanguageAdapter extends RecyclerView.Adapter<LanguageHolder> {
        @Override
        public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.ap_ad_language_item, parent, false);
            return new LanguageHolder(view);
        }

        @Override
        public void onBindViewHolder(LanguageHolder holder, int position) {
            String language = rows.get(position);
            holder.name.setText(AppLanguageUtil.displayName(language));
            holder.check.setChecked(language.equals(selected));
            holder.itemView.setOnClickListener(v -> {
                selected = language;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static class LanguageHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CompoundButton check;

        LanguageHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tvTitle);
            check = itemView.findViewById(ViewIds.check);
        }
    }
}
