package com.jalbenex.duplicatecontacts.backup.restoreapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.work.impl.WorkManagerImpl;

import com.android.providers.contacts.ContactsStore;
import com.google.android.material.tabs.TabLayout;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Recoveries;
import com.jalbenex.duplicatecontacts.backup.restoreapp.function.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as a phone does it: the contacts store, the manifest's providers, the user's
 * "allow" for the permissions that the app asks for, and the launch of its launcher activity.
 */
public class Host {

    /** Puts the contacts-store stand-in in place, holding the contacts of the file. */
    public static ContactsStore contacts(String file) {
        System.setProperty("contacts.file", file);
        return Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
    }

    /** The same, with the contacts of these lines. */
    public static ContactsStore contacts(String... lines) throws Exception {
        File file = File.createTempFile("contacts", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(lines));
        return contacts(file.getPath());
    }

    /** Creates the providers that the manifest declares and grants the app's permissions. */
    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        // WorkManager's instance and FileProvider's folders are kept in statics, which outlive the
        // application of a former test.
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        shadowOf(app).grantPermissions(Permission.PERMISSIONS);
    }

    /** Launches the launcher activity, lets its 3 s pass and follows into the activity it starts. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = build(launcher);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return build(shadowOf(splash).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static Activity build(Intent intent) throws Exception {
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen of the main screen's tab at this position. */
    public static Fragment open(Activity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The backup folder. */
    public static File backups() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Duplicates Contacts Remover/") + Recoveries.FILENAME);
    }

    /** Runs the main looper until the condition holds, for 10 s at the most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited 10 s in vain", condition.getAsBoolean());
    }
}
