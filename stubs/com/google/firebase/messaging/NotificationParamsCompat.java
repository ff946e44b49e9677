package com.google.firebase.messaging;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the outside messaging framework's notification fields of a push payload. A field
 * is read from its notification key ("gcm.n.title") or else from the plain data key ("title").
 */
public class NotificationParamsCompat {
    final Bundle data;

    public NotificationParamsCompat(Bundle data) {
        this.data = data != null ? data : new Bundle();
    }

    private String read(String name) {
        String value = data.getString("gcm.n." + name);
        return !TextUtils.isEmpty(value) ? value : data.getString(name);
    }

    public String getTitle() {
        return read("title");
    }

    public String getBody() {
        return read("body");
    }

    public String getFullDesc() {
        return read("full_desc");
    }

    public String getImageUrl() {
        return read("image");
    }
}
