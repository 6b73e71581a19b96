package com.jalbenex.duplicatecontacts.backup.restoreapp.ads;

import android.content.Context;

/**
 * The ads' preferences, built with a Context; no screen calls a member of it yet.
 */
public class Sharedprefs {

    Context context;

    public Sharedprefs(Context context) {
        this.context = context;
    }
}
