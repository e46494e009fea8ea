// Stand-in for ARouter's Postcard (the served arouter-api finds routes by scanning dex files, which the JVM host has not).
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

/** A trip to a route: its extras and flags; navigation() opens the activity that carries the path's @Route. */
public class Postcard {
    private final Context context;
    private final String path;
    private final String target;
    private final Bundle extras = new Bundle();
    private int flags;

    public Postcard(Context context, String path, String target) {
        this.context = context;
        this.path = path;
        this.target = target;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard addFlags(int flag) {
        flags |= flag;
        return this;
    }

    /** Starts the route's activity; a path with no target opens nothing and gives null. */
    public Object navigation() {
        // A path with no route only logs a warning here; ARouter itself would pass the lost
        // postcard to a registered DegradeService or the navigation callback's onLost.
        if (target == null) {
            Log.w("ARouter", "no route for " + path);
            return null;
        }
        Intent intent = new Intent().setClassName(context, target).putExtras(extras).addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return null;
    }
}
