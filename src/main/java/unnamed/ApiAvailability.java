/*
 * Reports whether the Play services package is present, recent enough and enabled, as a status
 * code. The other two methods take that code: one maps it to a PendingIntent for the store or
 * settings page, and the other posts a notification carrying that intent.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Whether Google Play services is installed, current and enabled on this device, and the
 * notification that offers to fix it.
 */
public final class ApiAvailability {
    public static final ApiAvailability DEFAULT = new ApiAvailability();

    /**
     * 0 available, 1 missing, 2 older than minVersion, 3 disabled.
     */
    public final int getAvailabilityStatus(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        // Version is checked before enabled state, so a package that is both old and disabled
        // reports 2.
        if (info.getLongVersionCode() < minVersion) {
            return 2;
        }
        ApplicationInfo application = info.applicationInfo;
        // A missing applicationInfo counts as enabled.
        return application != null && !application.enabled ? 3 : 0;
    }

    /**
     * The store page for a missing or old Play services (1, 2), its settings page when disabled
     * (3); null for any other code.
     */
    public final PendingIntent getErrorResolutionIntent(int code, Context context, String tracking) {
        Intent intent;
        if (code == 1 || code == 2) {
            // tracking is appended unencoded as the campaign parameter.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms&pcampaignid=" + tracking));
        } else if (code == 3) {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.google.android.gms"));
        } else {
            return null;
        }
        // NEW_TASK is needed because the activity is started from a notification, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with UPDATE_CURRENT reuses one PendingIntent per distinct intent: codes 1
        // and 2 share the store intent, and code 3 gets the settings one. IMMUTABLE stops the
        // receiver from filling in the intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void showErrorNotification(Context context, int code, PendingIntent resolution) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists leaves that channel's importance as it is, so
        // this can run on every call.
        manager.createNotificationChannel(new NotificationChannel("com.google.android.gms.availability",
                "Google Play services", NotificationManager.IMPORTANCE_DEFAULT));
        // The text is picked by code: 2 and 3 each have their own, and every other code uses the
        // third.
        String text = code == 2 ? "Google Play \u958b\u767a\u8005\u30b5\u30fc\u30d3\u30b9\u3092\u66f4\u65b0\u3057\u3066\u304f\u3060\u3055\u3044\u3002"
                : code == 3 ? "Google Play \u958b\u767a\u8005\u30b5\u30fc\u30d3\u30b9\u3092\u6709\u52b9\u306b\u3057\u3066\u304f\u3060\u3055\u3044\u3002"
                : "Google Play \u958b\u767a\u8005\u30b5\u30fc\u30d3\u30b9\u3092\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3057\u3066\u304f\u3060\u3055\u3044\u3002";
        Notification notification = new Notification.Builder(context, "com.google.android.gms.availability")
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle("Google Play \u958b\u767a\u8005\u30b5\u30fc\u30d3\u30b9")
                .setContentText(text)
                .setContentIntent(resolution)
                .setAutoCancel(true)
                .build();
        // The fixed id makes each call replace the earlier notice instead of adding another;
        // auto-cancel removes it when tapped.
        manager.notify(39789, notification);
    }
}
