/*
 * Unlike the platform's contacts provider, query ignores selection and selectionArgs rather than
 * filtering by them. insert and update throw instead of writing rows, and getType gives null where
 * the platform returns the MIME type of the URI.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's contacts store (authority com.android.contacts), which the host lacks.
 * It holds the contacts of a plain text file, named by the system property contacts.file
 * (default stubs/contacts.txt): one contact a line, "name,number,account name,account type",
 * whose contact id is its line number; "number;number" gives a contact two phone entries. It
 * answers queries on Phone.CONTENT_URI with the columns asked for, in the order asked for, and
 * deletes on RawContacts.CONTENT_URI by contact id.
 */
public class ContactsStore extends ContentProvider {

    static final String[] COLUMNS = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
            RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE};

    private final List<String[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        try {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("contacts.file", "stubs/contacts.txt")));
            for (int i = 0; i < lines.size(); i++) {
                if (!lines.get(i).trim().isEmpty()) {
                    String[] fields = lines.get(i).split(",", 4);
                    for (String number : fields[1].split(";")) {
                        rows.add(new String[]{String.valueOf(i + 1), fields[0].trim(), number.trim(), fields[2].trim(), fields[3].trim()});
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!Phone.CONTENT_URI.equals(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        List<String[]> sorted = new ArrayList<>(rows);
        // Only a single column name, optionally followed by ASC or DESC, is understood. The
        // platform provider accepts any SQL ORDER BY clause.
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            final int column = Arrays.asList(COLUMNS).indexOf(order[0]);
            Comparator<String[]> comparator = Comparator.comparing(row -> row[column]);
            sorted.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        int[] fields = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            fields[i] = Arrays.asList(COLUMNS).indexOf(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] row : sorted) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[fields[i]];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!RawContacts.CONTENT_URI.equals(uri) || !(RawContacts.CONTACT_ID + "=?").equals(selection)) {
            throw new IllegalArgumentException("Unsupported delete " + uri + " " + selection);
        }
        int before = rows.size();
        rows.removeIf(row -> row[0].equals(selectionArgs[0]));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
