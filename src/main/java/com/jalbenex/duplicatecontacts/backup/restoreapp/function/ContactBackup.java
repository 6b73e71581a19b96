/*
 * Writes contact lists to vCard files in app-specific external storage. createBackup prepares the
 * folder, logs its current files, then passes a timestamped file and the contacts to writeVCards,
 * which does the writing; createAllBackup instead queues ContactBackupWorker through WorkManager
 * to run later.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.function;

import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Contacts;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Recoveries;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Worker.ContactBackupWorker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ContactBackup {

    String fileName;
    String format ;

    public ContactBackup() {
        this.fileName = "Untitled";
        this.format = ".vcf";
    }

    public ContactBackup(String fileName) {
        this.fileName = fileName;
    }

    public ContactBackup(String fileName, String format) {
        this.format = format;
        this.fileName = fileName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean createBackup(Context context, ArrayList<Contacts> deleted, String mytimestamp){
        // Recoveries.FILENAME is appended straight to the directory path string, with no separator
        // added here.
        File folder = new File(context.getExternalFilesDir("Duplicates Contacts Remover/") + Recoveries.FILENAME);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File[] files = folder.listFiles();
        Log.w("file :", "list");
        for (File file : files) {
            Log.w("Name", file.getName());
            // Integer division gives whole kilobytes, so a 3000-byte file logs 2 and anything
            // under 1024 bytes logs 0.
            Log.w("Size", String.valueOf(file.length() / 1024));
        }

        // A timestamp of 123 gives Deleted123.vcf, and an existing file of that name is replaced
        // because FileWriter truncates it.
        File vcfFile = new File(folder, "Deleted" +mytimestamp + ".vcf");
        try {
            writeVCards(vcfFile, deleted);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes the contacts into the file as vCard 3.0 entries.
     */
    public static void writeVCards(File vcfFile, ArrayList<Contacts> contacts) throws IOException {
        // Each contact becomes one card with CRLF line ends, its name in both FN and TITLE and its
        // number as one work voice TEL; an empty list leaves an empty file.
        FileWriter writer = new FileWriter(vcfFile);
        for(int i=0;i<contacts.size();i++){
            writer.write("BEGIN:VCARD\r\n");
            writer.write("VERSION:3.0\r\n");
            writer.write("FN:" +  contacts.get(i).getName() + "\r\n");
            writer.write("TITLE:" +  contacts.get(i).getName() +"\r\n");
            writer.write("TEL;TYPE=WORK,VOICE:" + contacts.get(i).getNumber() + "\r\n");
            writer.write("END:VCARD\r\n");
        }
        writer.close();
    }

    public boolean createAllBackup(Context context){

        OneTimeWorkRequest backupRequest = new OneTimeWorkRequest.Builder(ContactBackupWorker.class).build();
        // The request is only queued here, so returning true does not mean the backup has run.
        WorkManager.getInstance(context).enqueue(backupRequest);

        return true;
    }

}
