/*
 * Robolectric tests of the app's screens. The splash screen opens the main screen after its delay
 * and then finishes. Each tab opens its own screen, and the duplicate screen works again after the
 * main screen is recreated. The Backup screen keeps its ad view hidden when no ad has come.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.jalbenex.duplicatecontacts.backup.restoreapp.Activity.MainActivity;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Activity.splash;
import com.jalbenex.duplicatecontacts.backup.restoreapp.fragment.Backup;
import com.jalbenex.duplicatecontacts.backup.restoreapp.fragment.Duplicate;
import com.jalbenex.duplicatecontacts.backup.restoreapp.fragment.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        // A single pair of duplicates, so the duplicate screen shows 2 rows.
        Host.contacts("Ann,555 0100,vnd.sec.contact.phone,vnd.sec.contact.phone", "Ann Work,5550100,SIM,sim");
        Host.start();
    }

    @Test
    public void splashOpensMainScreenAfterItsDelayAndFinishes() throws Exception {
        Activity splash = Robolectric.buildActivity(splash.class).setup().get();
        // Right after setup, nothing has been started yet and the splash screen is not finishing,
        // which shows it waits for its delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Polls the main looper for up to 10 s until the splash screen finishes. The started
        // activity is checked only after that.
        Host.waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachScreenOpensFromTheMainScreen() throws Exception {
        // Goes through the splash screen, so this is the activity that the splash screen itself
        // starts.
        Activity main = Host.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(Host.open(main, 1) instanceof Backup);
        assertTrue(Host.open(main, 2) instanceof Setting);
        assertTrue(Host.open(main, 0) instanceof Duplicate);
    }

    @Test
    public void eachScreenSurvivesTheMainScreenBeingRecreated() throws Exception {
        for (int tab = 0; tab < 3; tab++) {
            // Built directly rather than through the splash screen. Each pass recreates the
            // activity while a different tab is shown.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Host.open(main.get(), tab);
            main.recreate();
            // After recreation, tab 0 must still open the duplicate screen, and its list must read
            // the store again and show the 2 rows.
            assertTrue(Host.open(main.get(), 0) instanceof Duplicate);
            assertEquals(2, ((ListView) main.get().findViewById(R.id.listView)).getAdapter().getCount());
        }
    }

    @Test
    public void backupScreenShowsNoAdViewWhenNoAdCame() throws Exception {
        Backup backup = (Backup) Host.open(Host.launch(), 1);
        // With no ad having come, the view stays in the hidden state that load_Native_Ad puts it
        // in.
        assertEquals(View.GONE, backup.getView().findViewById(R.id.NativeAd).getVisibility());
    }
}
