/*
 * Runnable that configures push notifications off the UI thread: it builds a custom notification
 * layout from resources looked up by name, registers it, then starts the push service with the api
 * key from manifest meta-data.
 */
package com.valvovo.flashlight;

import android.app.Notification;
import android.content.res.Resources;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.valvovo.flashlight.torch.ManifestMetaReader;
import com.valvovo.xxflashlight2.R;

/*
 * init baidu push
 */
final class PushInitTask implements Runnable {
    final FlashLightActivity activity;
    private final Resources resources;
    private final String packageName;

    PushInitTask(final FlashLightActivity activity, Resources resources, String packageName) {
        this.activity = activity;
        this.resources = resources;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // getIdentifier returns 0 when a name is not found in the package, so the layout and the
        // three view ids must exist under exactly these names.
        final CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(this.activity.getApplicationContext(),
                this.resources.getIdentifier("notification_custom_builder", "layout", this.packageName),
                this.resources.getIdentifier("notification_icon", "id", this.packageName),
                this.resources.getIdentifier("notification_title", "id", this.packageName),
                this.resources.getIdentifier("notification_text", "id", this.packageName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(R.drawable.ic_launcher_notification);
        // Registered under builder id 1; notifications cancel themselves when tapped and use the
        // default sound and vibration.
        PushManager.setNotificationBuilder(this.activity, 1, cBuilder);
        // login type 0: bind with the api key
        PushManager.startWork(this.activity.getApplicationContext(), 0,
        		ManifestMetaReader.readMetaData(this.activity, "api_key"));
        PushSettings.enableDebugMode(this.activity, false);
    }
}
