package com.ixtavia;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast as a device gives one to an app targeting API 28: with its message view, which the
 * validation toasts pad and centre; Robolectric's toasts have none. Use with
 * {@code @Config(shadows = DeviceToast.class)}.
 */
@Implements(Toast.class)
public class DeviceToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        toast.setView(message);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
