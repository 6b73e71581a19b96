/*
 * start loads the store, starts the host and launches the app, then prints and pictures the first
 * screen. It then goes through the tap names one by one. For each it taps, waits, and prints and
 * pictures the result, and at the end it lists the rows that remain in the store. tap looks for
 * the view in any showing dialog before the screen itself. It climbs up to a clickable view or a
 * list row and reports any activity started by the tap.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Start example, which the README's start command runs and the tests leave out: the app in
 * Robolectric, its host here, on the contacts of the file that -Dcontacts.file names (default
 * stubs/contacts.txt). It prints the texts of the screen and writes a PNG of it; -Dtaps="A,B"
 * then taps, one after the other, the views whose id or shown text is A, B, ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.contacts(System.getProperty("contacts.file", "stubs/contacts.txt"));
        Host.start();
        Activity activity = Host.launch();
        show(activity, 0);
        // An empty property splits into a single empty name, which the loop skips. Empty names
        // still count for numbering: with "A,,B", the pictures after A and B are screen-1 and
        // screen-3.
        String[] taps = System.getProperty("taps", "").split(",");
        for (int i = 0; i < taps.length; i++) {
            if (taps[i].trim().isEmpty()) continue;
            System.out.println("== tap: " + taps[i].trim());
            tap(activity, taps[i].trim());
            show(activity, i + 1);
        }
        System.out.println("== the contacts store holds:");
        // A null projection gives all five columns in the order of ContactsStore.COLUMNS: id,
        // name, number, account name and account type. Only the first four are printed.
        Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            System.out.println("  " + cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
        }
        cursor.close();
    }

    /** Taps the view, in the dialog that shows or else the screen, whose id or text is this. */
    static void tap(Activity activity, String what) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so a button such as "OK" in the dialog wins over the
        // same text on the screen underneath.
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), what) : null;
        if (view == null) view = find(activity.getWindow().getDecorView(), what);
        if (view == null) throw new IllegalArgumentException("Nothing on the screen is " + what);
        while (!view.isClickable() && !(view.getParent() instanceof ListView)) view = (View) view.getParent();
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            // A list row gets an item click at its adapter position. This makes the list's item
            // listener fire, as a real tap on the row would.
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        // The delete thread, the backup worker and the screens' updates
        for (int i = 0; i < 40; i++) {
            // The sleep lets background threads get on with their work. idle then runs whatever
            // they have posted to the main looper. Forty rounds make about 2 s.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // reported only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("== started " + started + "; it reads:");
            // The started intent's data is read through the content resolver, as a viewer app
            // would read it.
            try (InputStream in = activity.getContentResolver().openInputStream(started.getData())) {
                System.out.println(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    static View find(View view, String what) {
        // Hidden views and their subtrees are skipped. The first match in depth-first order,
        // taking children in index order, is the one returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        // getResourceEntryName gives the bare id name, such as removeDuplicate for
        // R.id.removeDuplicate. This is why the taps can name views by their id.
        if (view.getId() != View.NO_ID && view.getResources().getResourceEntryName(view.getId()).equals(what)
                || view instanceof TextView && ((TextView) view).getText().toString().equals(what)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }

    static void show(Activity activity, int n) throws Exception {
        System.out.println("== the screen shows:");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== and a dialog:");
            print(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout. Drawing real pixels into it needs
        // the native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder has to exist already. FileOutputStream does not create it.
        String png = "target/screen-" + n + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture of the screen: " + png);
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // CompoundButtons are printed even without text, so that their check mark shows. Other
        // TextViews are printed only when they have text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 || view instanceof CompoundButton) {
            String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("  " + mark + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
