/*
 * Runs as a WorkManager job: it reads the name and number of each phone entry, sorted by name,
 * into a list of Contacts, makes sure the backup folder exists, and hands the list and a new file
 * to ContactBackup.writeVCards. Whether that write throws decides the job's result.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.Worker;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Contacts;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Recoveries;
import com.jalbenex.duplicatecontacts.backup.restoreapp.function.ContactBackup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every contact of the contacts store, with its number, as vCard 3.0 entries into a new
 * "All<date time>.vcf" file of the backup folder.
 */
public class ContactBackupWorker extends Worker {

    /**
     * WorkManager builds the worker with this constructor, so it takes nothing beyond the context
     * and parameters.
     */
    public ContactBackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The application context outlives any screen that queued this job, so it stays usable
        // however long the job waits to run.
        Context context = getApplicationContext();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        ArrayList<Contacts> contacts = new ArrayList<>();
        // Phone.CONTENT_URI gives one row per phone number. A contact with two numbers therefore
        // goes into the list twice, once with each number.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor leaves the list empty, and the file is still written.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contacts contact = new Contacts();
                contact.setName(cursor.getString(0));
                contact.setNumber(cursor.getString(1));
                contacts.add(contact);
            }
            cursor.close();
        }
        // The folder's path is built as a string: the external files folder for "Duplicates
        // Contacts Remover/" with "/Backups" appended. Host.backups builds the same path, which is
        // how the tests find the file.
        File folder = new File(context.getExternalFilesDir("Duplicates Contacts Remover/") + Recoveries.FILENAME);
        // The result of mkdirs is not checked, so a folder that already exists does not stop the
        // job.
        folder.mkdirs();
        // Milliseconds keep one run's file apart from the next.
        String timestamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        try {
            // The file name takes the form "All" followed by "dd-MM-yyyy HH:mm:ss.SSS" and ".vcf".
            ContactBackup.writeVCards(new File(folder, "All" + timestamp + ".vcf"), contacts);
            return Result.success();
        } catch (IOException e) {
            e.printStackTrace();
            // Result.failure ends the work for good, and WorkManager does not retry it.
            return Result.failure();
        }
    }
}
