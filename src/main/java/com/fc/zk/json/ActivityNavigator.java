package com.fc.zk.json;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Thin wrappers for starting and closing screens.
 */
public final class ActivityNavigator {

    /**
     * Starts target with the bundle, which may be null, as its extras.
     */
    public static void start(Activity activity, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting from an activity context needs no NEW_TASK flag.
        activity.startActivity(intent);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
