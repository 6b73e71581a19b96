/*
 * Lists the backup files kept in the app's external files folder, newest first, each with its size
 * in kilobytes, and opens a tapped file in an app that handles vCard data. onCreateView builds the
 * list once per view and gives it to RecoveriesListAdapter. The click listener reads the same list
 * to turn a row position into a file name. It also loads a native ad and an interstitial through
 * AddsClass.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Adapter.RecoveriesListAdapter;
import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Recoveries;
import com.jalbenex.duplicatecontacts.backup.restoreapp.R;
import com.jalbenex.duplicatecontacts.backup.restoreapp.ads.AddsClass;
import com.jalbenex.duplicatecontacts.backup.restoreapp.ads.MethodsInterface;
import com.jalbenex.duplicatecontacts.backup.restoreapp.ads.Sharedprefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Backup extends Fragment implements MethodsInterface {

    /**
     * Set by the one-argument constructor and replaced in onCreate by the attached activity, so a
     * fragment re-created through the empty constructor still has a context before onCreateView.
     */
    Context context;
    ListView listView;
    private Sharedprefs sharedprefs;
    private AddsClass addsClass;

    public Backup(Context context) {
        this.context = context;
    }

    /** The system re-creates the fragment through this constructor, after rotation for one. */
    public Backup() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        sharedprefs=new Sharedprefs(context);
    }


    private void load_ad(View view) {
        // AddsClass gets this fragment as its MethodsInterface; the native ad goes into the
        // NativeAd view of the inflated layout.
        addsClass = new AddsClass(getActivity(),this);
        TemplateView native_ad=view.findViewById(R.id.NativeAd);
        addsClass.load_Native_Ad(native_ad);
        addsClass.load_Interstitial();

    }

    @Override
    public void perform_functions() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_backup, container, false);
        listView = v.findViewById(R.id.backup_listview);

        load_ad(v);

        final ArrayList<Recoveries> recoveriesArrayList;

        // The path is the external files directory as a string with Recoveries.FILENAME appended;
        // mkdirs creates the folder on first run.
        final File dir = new File(context.getExternalFilesDir("Duplicates Contacts Remover/")+ Recoveries.FILENAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recoveriesArrayList = new ArrayList<>();

        // Newest backups first
        File[] backupFiles = dir.listFiles();
        // listFiles gives no order: oldest first, so the loop below starts at the newest
        Arrays.sort(backupFiles, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        Log.w("file :", "list");
        for (int i = backupFiles.length - 1; i >= 0; i--) {
            // Integer division: a 1536-byte file shows as "1 KB", and anything under 1024 bytes
            // shows as "0 KB".
            recoveriesArrayList.add(new Recoveries(backupFiles[i].getName(), String.valueOf(backupFiles[i].length() / 1024) + " KB"));
        }
        RecoveriesListAdapter adapter = new RecoveriesListAdapter(context, R.layout.recoveries_list_adapter_layout, recoveriesArrayList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    File root = new File(context.getExternalFilesDir("Duplicates Contacts Remover/")+ Recoveries.FILENAME);
                    // The adapter and this listener share recoveriesArrayList, so position indexes
                    // the same entries that are shown.
                    File textFile = new File(root, recoveriesArrayList.get(position).getFileName());
                    Uri uri = Uri.fromFile(textFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android N a file URI may not leave the app. A content URI from the
                    // FileProvider registered under the package name plus ".provider" is used
                    // instead, and the viewer is granted read permission.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                        uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", textFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    intent.setDataAndType(uri, "text/vcard");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return v;
    }
}
