/*
 * Robolectric tests of the backups. They cover the all-contacts backup written through
 * ContactBackup and its worker, the backup screen's list order, sizes and the viewer it opens, and
 * the setting that stops deleted contacts from being backed up. Each test starts from the three
 * contacts that setUp loads.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbenex.duplicatecontacts.backup.restoreapp.function.ContactBackup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each line has the form "name,number,account name,account type". Ann and Ann Home differ
        // only in a space in the number, which gives the removal test a duplicate to delete.
        Host.contacts("Ann,555 0100,SIM,sim", "Ann Home,5550100,SIM,sim", "Ben,555 0199,SIM,sim");
        // Runs after the store is loaded, so the manifest's providers and the granted permissions
        // are in place before any screen starts.
        Host.start();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void allBackupWritesEveryContactOfTheStore() throws Exception {
        // The test requires a true result and then looks for the file only by polling. This is
        // because the file is written off the main thread.
        assertTrue(new ContactBackup().createAllBackup(app));

        // A one-element array lets the lambda hand back the file it found.
        File[] all = new File[1];
        Host.waitFor(() -> {
            File[] files = Host.backups().listFiles((dir, name) -> name.startsWith("All"));
            // The test expects exactly one All file.
            all[0] = files != null && files.length == 1 ? files[0] : null;
            // It also requires the file to be non-empty, so a file that is still empty is not read
            // too early.
            return all[0] != null && all[0].length() > 0;
        });
        String vcards = read(all[0]);
        // Each card repeats the name under FN and TITLE and keeps the number as stored, spaces
        // included. Every line ends in CRLF.
        for (String contact : new String[]{"FN:Ann\r\nTITLE:Ann\r\nTEL;TYPE=WORK,VOICE:555 0100\r\n",
                "FN:Ann Home\r\n", "FN:Ben\r\n"}) {
            assertTrue(vcards, vcards.contains(contact));
        }
        // Splitting on the card header gives one more piece than there are headers: 3 cards give 4
        // pieces, and 4 minus 1 is 3. The duplicates Ann and Ann Home are both kept.
        assertEquals(3, vcards.split("BEGIN:VCARD\r\nVERSION:3.0\r\n").length - 1);
    }

    @Test
    public void backupListShowsNewestFirstAndOpensTheTappedFile() throws Exception {
        File folder = Host.backups();
        folder.mkdirs();
        // The names would suggest the opposite order. Only the modification times set below make
        // the "All" file the newer one.
        File older = new File(folder, "Deleted02-01-2026 10:00:00.vcf");
        File newer = new File(folder, "All01-02-2026 09:00:00.000.vcf");
        // Writes 3000 zero bytes. The size these bytes should show is checked below.
        Files.write(older.toPath(), new byte[3000]);
        Files.write(newer.toPath(), "BEGIN:VCARD\r\nFN:Ann\r\nEND:VCARD\r\n".getBytes());
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(2_000_000_000_000L);

        Activity main = Host.launch();
        Host.open(main, 1);
        ListView list = main.findViewById(R.id.backup_listview);
        assertEquals(2, list.getChildCount());
        assertEquals(newer.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
        // The expected texts need the size in whole KB, rounded down. The 32 bytes of the newer
        // file give 0 KB, and 3000 bytes give 2 KB, since 3000 / 1024 = 2.93.
        assertEquals("0 KB", ((TextView) list.getChildAt(0).findViewById(R.id.file_size)).getText().toString());
        assertEquals(older.getName(), ((TextView) list.getChildAt(1).findViewById(R.id.file_name)).getText().toString());
        assertEquals("2 KB", ((TextView) list.getChildAt(1).findViewById(R.id.file_size)).getText().toString());

        // Tapping the first row must start a viewer with ACTION_VIEW and text/vcard. Its data is a
        // content URI, which is read back through the FileProvider that Host.start created, and it
        // must match the file byte for byte.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/vcard", viewer.getType());
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals(read(newer), new String(in.readAllBytes()));
        }
    }

    @Test
    public void switchedOffDeletedBackupIsStoredAndNoLongerWritten() throws Exception {
        Activity main = Host.launch();
        // Tab 2 opens the settings screen.
        Host.open(main, 2);
        main.findViewById(R.id.save_deleted_contact_switch).performClick();
        assertEquals(app.getString(R.string.save_deleted_contact_tv_false),
                ((TextView) main.findViewById(R.id.save_deleted_contact_tv)).getText().toString());
        // The getBoolean default is true. A false result therefore proves that false was actually
        // stored, because a missing key would read as true.
        assertFalse(app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getBoolean(app.getString(R.string.save_deleted_contact), true));

        // Switching tabs builds a new Duplicate screen, which reads the flag as it is now.
        Host.open(main, 0);
        main.findViewById(R.id.removeDuplicate).performClick();
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        File[] files = Host.backups().listFiles((dir, name) -> name.startsWith("Deleted"));
        // listFiles gives null when the folder was never made. That case counts as zero files.
        assertEquals(0, files == null ? 0 : files.length);
    }
}
