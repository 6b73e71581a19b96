/*
 * Shows contacts in pairs of duplicates, each row with a checkbox whose state is written back into
 * that contact's duplicate flag, and deletes the chosen contacts from the device's contact store.
 * getView draws a divider where a new pair begins and maps the checkbox inversely to the flag:
 * checked means the flag is false. removeDuplicateContact shows a progress dialog, deletes on a
 * background thread, and when the dialog is dismissed drops the deleted entries from the list and
 * refreshes the rows. The list given to the constructor is the one read and changed, so the caller
 * sees the same changes.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.Adapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Contacts;
import com.jalbenex.duplicatecontacts.backup.restoreapp.R;

import java.util.ArrayList;

public class ContactListAdapter extends ArrayAdapter<Contacts> {

    private LayoutInflater layoutInflater;
    /**
     * The same list object is handed to the superclass constructor, and removeDuplicateContact
     * removes entries from it directly.
     */
    private ArrayList<Contacts> contactsList;
    private int layout;
    private Context context;
    public static boolean CHECK =true;
    int z=0;
    CheckBox checkBox;
    /**
     * Positions where a new pair of duplicates starts; getView compares each one with position +
     * 1, so the row just before a start gets the divider, e.g. with [2, 4] rows 1 and 3 show one.
     */
    private ArrayList<Integer> pairIndexes;

    public ContactListAdapter(Context context, int resource, ArrayList<Contacts> contactsList, ArrayList<Integer> pairIndexes) {
        super(context, resource, contactsList);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        layout = resource;
        this.contactsList = contactsList;
        this.pairIndexes = pairIndexes;
    }

    @Override
    public int getCount() {
        // Counts straight from the backing list, so entries removed on dismissal disappear once
        // notifyDataSetChanged runs.
        return contactsList.size();
    }

    @Override
    public Contacts getItem(int i) {
        return contactsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when earlier entries are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed convertView is ignored, so each row
        // starts from the layout's defaults before being filled below.
        convertView = layoutInflater.inflate(layout, parent, false);
        LinearLayout layout_divider;

        boolean isDivider = false;
        layout_divider =  convertView.findViewById(R.id.layout_divider);

        // a divider is shown where the next pair of duplicates begins
        for (Integer index : pairIndexes) {
            if (index == position + 1) {
                isDivider = true;
            }
        }

        if (isDivider) {
            layout_divider.setVisibility(View.VISIBLE);

        } else {
            layout_divider.setVisibility(View.GONE);
        }

        TextView cName =  convertView.findViewById(R.id.contactName);
        TextView cNumber =  convertView.findViewById(R.id.contactNumber);
        checkBox =  convertView.findViewById(R.id.radioButton);
        TextView cType =  convertView.findViewById(R.id.contactType);

        // The flag of a new Contacts is false, so every row starts checked until the user unticks
        // it.
        if(contactsList.get(position).isDuplicate()) {
            checkBox.setChecked(false);
        }else {
            checkBox.setChecked(true);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A CheckBox toggles before its click listener runs, so isChecked is the new
                // state, stored inverted in the flag that removeDuplicateContact reads.
                if(((CheckBox) v).isChecked()){
                    contactsList.get(position).setDuplicate(false);
                }else {
                    contactsList.get(position).setDuplicate(true);
                }

            }
        });
        cName.setText(contactsList.get(position).getName());
        cNumber.setText(contactsList.get(position).getNumber());
        // contains is case-sensitive and "google" is tested first, so a name containing both words
        // shows google, and "Google" falls through to the raw account name.
        if (contactsList.get(position).getAccountName().contains("google")){
            cType.setText("google");
        } else if(contactsList.get(position).getAccountName().contains("phone")){
            cType.setText("phone");
        } else {
            cType.setText(contactsList.get(position).getAccountName());
        }
        return convertView;
    }

    /**
     * Returns the backing list itself with every entry; callers tell the checkbox choices apart by
     * each entry's duplicate flag.
     */
    public ArrayList<Contacts> getSelectedContact() {
        ArrayList<Contacts> selectedContacts = new ArrayList<Contacts>();
        for (int i = 0; i < contactsList.size(); i++) {
            selectedContacts.add(contactsList.get(i));
        }
        return contactsList;
    }

    public void removeDuplicateContact(final ContentResolver cr) {
        final MaterialDialog pd = new MaterialDialog.Builder(context)
                .content("Deleting Duplicates...")
                .progress(true, 0)
                .show();
        // Captured up front so the progress text has a fixed total, e.g. "Deleting....3/10" while
        // the fourth of ten entries is handled.
        final int size = contactsList.size();
        // The entries deleted from the store; they leave the shown list on the main thread, when
        // the dialog is dismissed.
        final ArrayList<Contacts> deleted = new ArrayList<>();

        // AsyncTask.execute runs the work on AsyncTask's serial background executor, keeping the
        // content provider calls off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Log.w("List Content  :", contactsList.toString());
                final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                // The dialog's view may only be touched on the main thread.
                final Handler mainThread = new Handler(Looper.getMainLooper());

                for (int i = 0; i < contactsList.size(); i++) {
                    final int done = i;
                    // Posts are queued in order on the main looper, so the count shown only goes
                    // up.
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.setContent("Deleting...."+ done +"/"+ size);
                        }
                    });
                    // checked entries (not marked as duplicate) are the ones deleted
                    if (!contactsList.get(i).isDuplicate()) {
                        Log.w("Contact deleted :", contactsList.get(i).getName());
                        // The id fills the "?" of the selection, so it is passed as a value rather
                        // than spliced into the where clause.
                        String[] args={contactsList.get(i).getId() };
                        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", args)
                                .build());
                        try {
                            // The entry is recorded as deleted only when applyBatch returns; if it
                            // throws, the entry stays in the list and the loop goes on with the
                            // next one.
                            cr.applyBatch(ContactsContract.AUTHORITY, ops);
                            deleted.add(contactsList.get(i));
                        } catch (RemoteException | OperationApplicationException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.w("NOT deleted :", contactsList.get(i).getName());
                    }
                }
                // Cancelling the dialog fires the dismiss listener, which removes the deleted
                // entries and refreshes the list on the main thread once deletion is done.
                pd.cancel();
            }
        });

        // removeAll matches with equals, which Contacts does not override, so exactly the recorded
        // objects leave the list, and this happens on the main thread where getView reads it.
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                contactsList.removeAll(deleted);
                ContactListAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
