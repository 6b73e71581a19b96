/*
 * Robolectric tests of the duplicate screen: how groups show with their check marks, divider and
 * account labels; what a removal deletes, backs up and leaves shown; the dialog shown when there
 * are no duplicates; and the permission request. The stored contact ids are read back through
 * storedIds, and these ids are the line numbers of the contacts file.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbenex.duplicatecontacts.backup.restoreapp.function.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DuplicateTest {

    // Sorted by name: Ann and Ann Home share a number but for its spaces, Ben and Cat share
    // 555-0199; Cat's second number, 123, is dropped with its second entry, so Dan stays alone.
    static final String[] CONTACTS = {
            "Ann,555 0100,ann@google.com,com.google",
            "Ben,555-0199,vnd.sec.contact.phone,vnd.sec.contact.phone",
            "Ann Home,5550100,vnd.sec.contact.phone,vnd.sec.contact.phone",
            "Cat,555-0199;123,SIM,sim",
            "Dan,123,SIM,sim"};

    @Before
    public void setUp() throws Exception {
        // Grants the permissions. The last test takes them back again.
        Host.start();
    }

    static ListView list(Activity main) {
        return main.findViewById(R.id.listView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        // There is no sort order, so the ids come back in the file's order. Cat's two numbers come
        // out as two rows with id 4.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID}, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void listsEachGroupOfDuplicatesWithItsMarksDividerAndLabels() throws Exception {
        Host.contacts(CONTACTS);
        ListView list = list(Host.launch());

        assertEquals(4, list.getChildCount());
        String[] names = {"Ann", "Ann Home", "Ben", "Cat"};
        // The test expects the first entry of each group to be left unchecked and each later entry
        // to be checked for removal.
        boolean[] checked = {false, true, false, true};
        // The divider shows only at index 1, between the two groups, and not after the last row.
        int[] divider = {View.GONE, View.VISIBLE, View.GONE, View.GONE};
        // The labels come from the account types: com.google shows "google", vnd.sec.contact.phone
        // shows "phone", and sim shows "SIM".
        String[] labels = {"google", "phone", "phone", "SIM"};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.contactName));
            assertEquals(checked[i], ((CheckBox) row.findViewById(R.id.radioButton)).isChecked());
            assertEquals(divider[i], row.findViewById(R.id.layout_divider).getVisibility());
            assertEquals(labels[i], text(row, R.id.contactType));
        }
        // Ann is stored as "555 0100" but shown without the space.
        assertEquals("5550100", text(list.getChildAt(0), R.id.contactNumber));
    }

    @Test
    public void removalDeletesTheCheckedEntriesAndBacksThemUp() throws Exception {
        Host.contacts(CONTACTS);
        Activity main = Host.launch();
        ListView list = list(main);
        // Clicking Cat's box clears it, which leaves Ann Home, contact id 3, as the only checked
        // entry.
        list.getChildAt(3).findViewById(R.id.radioButton).performClick();

        main.findViewById(R.id.removeDuplicate).performClick();
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Only id 3 is gone. Both rows of Cat, id 4, remain.
        assertEquals(List.of("1", "2", "4", "4", "5"), storedIds());
        // The list drops just the one removed row, going from 4 rows to 3.
        assertEquals(3, list.getAdapter().getCount());
        File[] deleted = Host.backups().listFiles((dir, name) -> name.startsWith("Deleted"));
        assertEquals(1, deleted.length);
        // The deleted backup holds only Ann Home's card, with the number as stored.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Home\r\nTITLE:Ann Home\r\nTEL;TYPE=WORK,VOICE:5550100\r\nEND:VCARD\r\n",
                new String(Files.readAllBytes(deleted[0].toPath())));
    }

    @Test
    public void removalLeavesTheShownListAloneUntilItEnds() throws Exception {
        Host.contacts(CONTACTS);
        Activity main = Host.launch();
        ListView list = list(main);
        // Without any clicks on the boxes, Ann Home and Cat are both checked.
        main.findViewById(R.id.removeDuplicate).performClick();
        // AsyncTask.execute runs its tasks one after another, so this one ends after the deletion.
        CountDownLatch deleted = new CountDownLatch(1);
        AsyncTask.execute(deleted::countDown);
        deleted.await();

        // Before the main looper runs, the count the ListView last saw must still match the
        // adapter. This means the deletion thread has not changed the adapter's data itself.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the removal, 2 rows remain: 4 minus the 2 that were checked.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void noDuplicatesShowsADialogWhoseScanAgainScansAgain() throws Exception {
        // Two contacts that share no number.
        Host.contacts("Ann,555 0100,SIM,sim", "Ben,555 0199,SIM,sim");
        Activity main = Host.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Duplicates Found", shadowOf(dialog).getMessage().toString());

        // Reloads the store with a duplicate pair, so the next scan finds something that the first
        // scan did not.
        Host.contacts("Ann,555 0100,SIM,sim", "Ann Home,5550100,SIM,sim");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Once the button's work has run on the main looper, the dialog is gone and the pair shows
        // as 2 rows.
        assertEquals(2, list(main).getAdapter().getCount());
    }

    @Test
    public void withoutPermissionsTheScreenAsksForThem() throws Exception {
        Host.contacts(CONTACTS);
        // Takes back the permissions that setUp granted, so the screen has to ask for them again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Permission.PERMISSIONS);
        Activity main = Host.launch();
        // The screen must ask for exactly the array in Permission.PERMISSIONS, in the same order.
        assertArrayEquals(Permission.PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
