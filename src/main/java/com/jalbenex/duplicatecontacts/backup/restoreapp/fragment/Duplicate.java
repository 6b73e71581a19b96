/*
 * Finds contacts that share a phone number, shows them grouped in a list, and on a button tap
 * writes backups and hands deletion to ContactListAdapter. onCreateView reads two backup flags
 * from shared preferences and checks or requests four permissions. It then runs getAllContactlist,
 * which keeps one row per contact id, and getDuplicate, which reorders those rows into groups and
 * records each group's start in pairIndexes for the adapter. contactLst, pairIndexes and
 * contentResolver are shared by these steps, so contentResolver must be set in onCreateView before
 * any query runs.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.fragment;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Adapter.ContactListAdapter;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Contacts;
import com.jalbenex.duplicatecontacts.backup.restoreapp.R;
import com.jalbenex.duplicatecontacts.backup.restoreapp.function.ContactBackup;
import com.jalbenex.duplicatecontacts.backup.restoreapp.function.Permission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

public class Duplicate extends Fragment {

    /**
     * Field initializers run before the constructor body, so this value is always replaced by the
     * constructor argument, and in onCreate by the activity the fragment is attached to.
     */
    Context context = getActivity();
    ListView listView;
    ContentResolver contentResolver=null;
    /**
     * Holds the grouped list from getDuplicate; the adapter receives this same list, and
     * createBackup reads it.
     */
    ArrayList<Contacts> contactLst;
    FloatingActionButton removeDuplicateBtn;
    ContactListAdapter contactListAdapter;
    /**
     * Read in onCreateView from the keys that Setting writes; both default to true when never set.
     */
    boolean saveAllContact,saveDeletedContact;
    ArrayList<String> accounts =new ArrayList<>();
    /**
     * Start position of each duplicate group in the list given to the adapter. getDuplicate
     * fills it anew on every call.
     */
    ArrayList<Integer> pairIndexes = new ArrayList<>();

    /**
     * Starts contactLst empty, so createBackup can iterate it even when no query has run.
     */
    public Duplicate(Context context) {
        this.context = context;
        contactLst = new ArrayList<Contacts>();
    }

    /** The system re-creates the fragment through this constructor, after rotation for one. */
    public Duplicate() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_duplicate, container, false);
        SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        saveAllContact = sharedPref.getBoolean(getString(R.string.save_all_contact),true);
        saveDeletedContact = sharedPref.getBoolean(getString(R.string.save_deleted_contact),true);
        final Permission permission = new Permission();
        contentResolver = this.context.getContentResolver();
        removeDuplicateBtn = v.findViewById(R.id.removeDuplicate);
        listView=v.findViewById(R.id.listView);

        // CONTACT_ID comes first because getAllContactlist finds the id column as column 0 of the
        // cursor.
        final String PROJECTION[]={ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.RawContacts.ACCOUNT_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE};
        // All four permissions must already be granted; && stops at the first missing one, and the
        // else branch asks for them.
        if(permission.CheckPermissions(context,Permission.READ_CONTACTS) &&  permission.CheckPermissions(context,Permission.WRITE_CONTACTS) && permission.CheckPermissions(context,Permission.WRITE_EXTERNAL_STORAGE) && permission.CheckPermissions(context,Permission.READ_EXTERNAL_STORAGE)) {
            contactLst=getAllContactlist(PROJECTION);
            contactLst=getDuplicate(contactLst);
            contactListAdapter = new ContactListAdapter(context,R.layout.contact_list_adapter_layout,contactLst,pairIndexes);
            listView.setAdapter(contactListAdapter);

            // The removal button gets a listener only when duplicates exist; with none, a dialog
            // offers a rescan instead.
            if(contactLst.size()>0) {
                removeDuplicateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context,"Deleted", Toast.LENGTH_SHORT).show();
                        // The backup is written before the adapter's delete thread starts
                        // removing the checked entries from contactLst.
                        createBackup(getDateAndTime(), "");
                        contactListAdapter.removeDuplicateContact(contentResolver);

                    }
                });

            }else{
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage("No Duplicates Found");
                alertDialogBuilder.setCancelable(true);

                alertDialogBuilder.setPositiveButton("Scan again",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Repeats the query and grouping and swaps in a new adapter; getDuplicate
                        // refills pairIndexes, so the adapter gets fresh group starts.
                        contactLst=getAllContactlist(PROJECTION);
                        contactLst=getDuplicate(contactLst);
                        contactListAdapter = new ContactListAdapter(context,R.layout.contact_list_adapter_layout,contactLst,pairIndexes);
                        listView.setAdapter(contactListAdapter);
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }else{
            // Loads only when every RequestPermission call returns true, checked left to right;
            // otherwise the view is returned with no adapter set.
            if(permission.RequestPermission(context,Permission.READ_CONTACTS)&&  permission.RequestPermission(context,Permission.WRITE_CONTACTS) &&  permission.RequestPermission(context,Permission.WRITE_EXTERNAL_STORAGE) && permission.RequestPermission(context,Permission.READ_EXTERNAL_STORAGE)){
                Log.e("After ","Permission given");

                contactLst=getAllContactlist(PROJECTION);

                contactLst=getDuplicate(contactLst);
                contactListAdapter = new ContactListAdapter(context,R.layout.contact_list_adapter_layout,contactLst,pairIndexes);
                listView.setAdapter(contactListAdapter);
                if(contactLst.size()>0) {
                    removeDuplicateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createBackup(getDateAndTime(), "");
                            contactListAdapter.removeDuplicateContact(contentResolver);
                        }
                    });
                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setMessage("No Duplicates Found");
                    alertDialogBuilder.setCancelable(true);

                    alertDialogBuilder.setPositiveButton("Scan again",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            contactLst=getAllContactlist(PROJECTION);
                            contactLst=getDuplicate(contactLst);
                            contactListAdapter = new ContactListAdapter(context,R.layout.contact_list_adapter_layout,contactLst,pairIndexes);
                            listView.setAdapter(contactListAdapter);
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }



        }
        return v;
    }

    /**
     * Writes every field of each entry to the log, with duplicate-flagged entries at error level.
     */
    void ShowLog(ArrayList<Contacts> clst){
        for (Contacts contacts:clst) {
            Log.e("--------", "----------");
            Log.w("Id", contacts.getId());
            Log.w("Name", contacts.getName());
            Log.w("Number", contacts.getNumber());
            if(contacts.isDuplicate()) {
                Log.e("Duplicate", String.valueOf(contacts.isDuplicate()));
            }else{
                Log.w("Duplicate", String.valueOf(contacts.isDuplicate()));
            }
            Log.w("Account Name", contacts.getAccountName());
            Log.w("Account Type", contacts.getAccountType());
        }
    }

    /**
     * Queries phone rows sorted by display name and builds one Contacts per contact id, with
     * duplicate set to false. The account names gathered along the way only go to the log.
     */
    ArrayList<Contacts> getAllContactlist(String[] proj){
        ArrayList<String> accountNames=new ArrayList<String>();
        final ArrayList<Contacts> temp_contactlst = new ArrayList<>();
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, proj, null, null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            int idcol = cursor.getColumnIndex(cursor.getColumnName(0));
            int namecol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int phonecol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int account_type_col = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
            int account_name_col = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME);
            while (cursor.moveToNext()) {
                Contacts contacts = new Contacts();
                contacts.setId(cursor.getString(idcol));
                contacts.setName(cursor.getString(namecol));
                // Spaces are stripped so "12 34" and "1234" match in getDuplicate; other
                // separators stay, so "12-34" does not.
                contacts.setNumber(cursor.getString(phonecol).replace(" ",""));
                contacts.setDuplicate(false);
                contacts.setAccountName(cursor.getString(account_name_col));
                contacts.setAccountType(cursor.getString(account_type_col));
                accountNames.add(cursor.getString(account_name_col));
                boolean alreadyListed=false;

                // Keep only one entry per contact id
                for (int i = 0; i < temp_contactlst.size(); i++) {
                    if (temp_contactlst.get(i).getId().equalsIgnoreCase(contacts.getId())) {
                        alreadyListed = true;
                    }
                }
                // The first row seen for an id wins; later rows of the same contact, such as its
                // second number, are dropped and never compared.
                if (!alreadyListed){
                    temp_contactlst.add(contacts);

                }


            }
        }

        cursor.close();

        ShowLog(temp_contactlst);
        Log.e("Types",new HashSet<>(accountNames).toString());
        return temp_contactlst;
    }

    /**
     * Groups entries whose numbers are equal, ignoring case, and returns only entries that have a
     * match. For each i, every later entry with the same number is placed in the result behind
     * entry i and removed from the input, so it is not grouped again. Trace with numbers A 111, B
     * 222, C 111, D 111: i=0 adds A, records start 0, then adds C and D; B has no match. The
     * result is [A, C, D] and pairIndexes is [0]. The input list is shrunk in place.
     */
    public ArrayList<Contacts> getDuplicate(ArrayList<Contacts> arrayList) {
        boolean groupStarted;
        ArrayList<Contacts> grouped = new ArrayList<>();
        pairIndexes.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            int j = i + 1;
            groupStarted=false;
            while (j < arrayList.size()) {
                if (i != j && arrayList.get(i).getNumber().equalsIgnoreCase(arrayList.get(j).getNumber())) {
                    // Only the first entry of a group is flagged. The others keep the false set in
                    // getAllContactlist, which is what createBackup and removeDuplicateContact
                    // select on.
                    arrayList.get(i).setDuplicate(true);
                    if(!groupStarted){
                        grouped.add(arrayList.get(i));
                        // Index of the group's first entry in the returned list, recorded once per
                        // group.
                        pairIndexes.add(grouped.size()-1);
                        groupStarted=true;
                    }
                    grouped.add(arrayList.get(j));
                    // After the removal the next entry slides into position j, so the loop
                    // continues without j++.
                    arrayList.remove(j);
                    continue;
                }
                j++;
            }
        }
        return grouped;
    }

    /**
     * Deletes the raw contacts of each unflagged entry by contact id. Each delete is added to ops,
     * and the whole batch built so far is applied. On success the entry leaves the list and i
     * steps back so the entry that moved into i is not skipped. A failing batch leaves the entry
     * in place.
     */
    public void removeDuplicateContact(ArrayList<Contacts> contactlst){
        Log.w("List Content  :",contactlst.toString());
        ArrayList<ContentProviderOperation>ops=new ArrayList<>();
        for(int i=0;i<contactlst.size();i++){
            if(!contactlst.get(i).isDuplicate()){
                Log.w("Contact deleted :",contactlst.get(i).getName());
                String[] args={contactlst.get(i).getId()};
                ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?",args).build());
                try {
                    contentResolver.applyBatch(ContactsContract.AUTHORITY,ops);
                    contactlst.remove(i);
                    i--;
                } catch (RemoteException | OperationApplicationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getDateAndTime() {
        // The pattern is day-month-year hour:minute:second with dashes and colons; onCreateView
        // passes this string as the backup file name.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime()).replace("/", " ");
    }

    /**
     * An empty fileName or fileFormat keeps ContactBackup's own setting. Which backups are written
     * depends on the two flags read in onCreateView, and the result is true in every case.
     */
    public boolean createBackup(final String fileName, String fileFormat) {
        final ContactBackup contactBackup;
        contactBackup = new ContactBackup();
        if (!fileName.equals("")) {
            contactBackup.setFileName(fileName);
        }

        if (!fileFormat.equals("")) {
            contactBackup.setFormat(fileFormat);
        }

        if(saveDeletedContact) {
            // Only the checked entries, the ones that removeDuplicateContact deletes
            ArrayList<Contacts> deleted = new ArrayList<>();
            for (Contacts contacts : this.contactLst) {
                // Unflagged entries are all but the first of each group, for example C and D from
                // the [A, C, D] trace in getDuplicate.
                if (!contacts.isDuplicate()) {
                    deleted.add(contacts);
                }
            }
            contactBackup.createBackup(this.context, deleted, fileName);
        }
        if (saveAllContact){
            contactBackup.createAllBackup(context);
        }
        return true;
    }

}
