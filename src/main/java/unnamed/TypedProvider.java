/*
 * Serves three different values from one class, chosen by kind, with first and second cast to the
 * types that kind expects; a mismatch throws ClassCastException. Kind 0 builds a component through
 * the descriptor's factory, wrapped in a RestrictedComponentContainer. Kind 1 builds
 * ConverterUtils. Any other kind returns a DataCollectionState whose enabled flag comes from app
 * preferences, then from manifest meta-data, and otherwise defaults to true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public final class TypedProvider implements ValueProvider {
    public final byte kind;
    public final Object first, second;

    public TypedProvider(Object first, Object second, byte typeTag) {
        this.kind = typeTag;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0 -> {
                final ComponentOwner owner = (ComponentOwner) first;
                final ComponentDescriptor descriptor = (ComponentDescriptor) second;
                final ComponentFactory componentFactory = descriptor.factory;
                return componentFactory.create(new RestrictedComponentContainer(descriptor, owner));
            }
            case 1 -> {
                final Context appContext = (Context) first;
                final String signatureValue = (String) second;
                return new ConverterUtils(appContext, signatureValue);
            }
            default -> {
                final var instance = (AppHandle) first;
                final var ctx = (Context) second;
                final String appId = instance.getAppId();
                instance.components.get(CollectionConfig.class);
                final DataCollectionState state = new DataCollectionState();
                final Context safeContext = ContextUtils.toSafeContext(ctx);
                // Preferences are read per app, from a file named with the
                // "com.google.firebase.common.prefs:" prefix followed by the app id.
                SharedPreferences prefs = safeContext.getSharedPreferences("com.google.firebase.common.prefs:".concat(appId), Context.MODE_PRIVATE);
                boolean enabled = true;
                // A stored preference wins over manifest meta-data. Example: with no preference
                // and meta-data set to false, enabled ends up false.
                if (prefs.contains("firebase_data_collection_default_enabled")) {
                    enabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
                } else {
                    try {
                        final PackageManager packageManager = safeContext.getPackageManager();
                        if (packageManager != null) {
                            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(safeContext.getPackageName(), PackageManager.GET_META_DATA);
                            if (applicationInfo != null) {
                                final BaseBundle metaData = applicationInfo.metaData;
                                if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
                                    enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
                state.enabled = enabled;
                return state;
            }
        }
    }
}
