/*
 * Lists recovery files by name and size, one row per entry of the list given at construction. The
 * overridden getItem, getPosition and getItemId only defer to ArrayAdapter, while getView reads
 * from its own reference to the same list.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbenex.duplicatecontacts.backup.restoreapp.Model.Recoveries;
import com.jalbenex.duplicatecontacts.backup.restoreapp.R;

import java.util.ArrayList;

public class RecoveriesListAdapter extends ArrayAdapter<Recoveries> {
    Context context;
    int resource ;
    /**
     * The same list object passed to the superclass, so the inherited lookups and getView index
     * into the same data.
     */
    ArrayList<Recoveries> recoveriesArrayList;
    LayoutInflater layoutInflater;

    public RecoveriesListAdapter(Context context, int resource, ArrayList<Recoveries> recoveriesArrayList) {
        super(context, resource, recoveriesArrayList);
        this.context = context;
        this.resource = resource;
        this.recoveriesArrayList =  recoveriesArrayList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Recoveries getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getPosition(Recoveries item) {
        return super.getPosition(item);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is ignored; with a null
        // parent the layout_ attributes of the row's root in the XML are not applied.
        convertView    = layoutInflater.inflate(resource,null);

        TextView txtFileName    = convertView.findViewById(R.id.file_name);
        TextView txtbytes       = convertView.findViewById(R.id.file_size);

        txtFileName.setText(recoveriesArrayList.get(position).getFileName());
        txtbytes.setText(recoveriesArrayList.get(position).getFileSize());

        return convertView;
    }
}
