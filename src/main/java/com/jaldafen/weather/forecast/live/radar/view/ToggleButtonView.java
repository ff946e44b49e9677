package com.jaldafen.weather.forecast.live.radar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch that, when confirmFromUser is set, does not flip itself on a tap: only its click
 * listener runs, and the code decides whether to call setChecked.
 */
public class ToggleButtonView extends SwitchCompat {
    private boolean confirmFromUser;

    public ToggleButtonView(Context context) {
        super(context);
    }

    public ToggleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfirmFromUser(boolean confirmFromUser) {
        this.confirmFromUser = confirmFromUser;
    }

    @Override
    public void toggle() {
        if (!confirmFromUser) {
            super.toggle();
        }
    }
}
