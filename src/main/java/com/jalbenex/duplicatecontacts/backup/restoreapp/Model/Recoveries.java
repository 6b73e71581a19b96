package com.jalbenex.duplicatecontacts.backup.restoreapp.Model;

/**
 * One backup file of the backup folder, with its size as the text that the list shows.
 */
public class Recoveries {

    /**
     * The backup folder, appended straight to the external files path, so it begins with a
     * separator.
     */
    public static final String FILENAME = "/Backups";

    private String fileName, fileSize;

    public Recoveries(String fileName, String fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }
}
