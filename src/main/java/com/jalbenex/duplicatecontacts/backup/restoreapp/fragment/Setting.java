/*
 * Shows two switches: one for backing up the contacts a removal deletes, and one for also backing
 * up all contacts. Each is stored as a boolean in the shared preferences file that Duplicate
 * reads. onCreateView loads the stored values, using true when a key is unset, sets each switch
 * and its label to match, and attaches click listeners that save every change. It also loads a
 * native ad and an interstitial through AddsClass.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.jalbenex.duplicatecontacts.backup.restoreapp.R;
import com.jalbenex.duplicatecontacts.backup.restoreapp.ads.AddsClass;
import com.jalbenex.duplicatecontacts.backup.restoreapp.ads.MethodsInterface;

public class Setting extends Fragment implements MethodsInterface {

    /**
     * Replaced in onCreate by the attached activity, so the empty constructor used on re-creation
     * still gets a context.
     */
    Context context;
    Switch saveAllContact_switch,saveDeletedContact_switch;
    TextView saveAllContact_tv,saveDeletedContact_tv;
    /**
     * These defaults are overwritten in onCreateView by the stored values.
     */
    boolean saveAllContact=true,saveDeletedContact=true;
    private AddsClass addsClass;

    public Setting(Context context) {
        this.context = context;
    }

    /** The system re-creates the fragment through this constructor, after rotation for one. */
    public Setting() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    private void load_ad(View view) {
        // The native ad fills the NativeAd view of the layout passed in, so this runs after
        // inflation.
        addsClass = new AddsClass(getActivity(),this);
        TemplateView native_ad=view.findViewById(R.id.NativeAd);
        addsClass.load_Native_Ad(native_ad);
        addsClass.load_Interstitial();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v=inflater.inflate(R.layout.fragment_setting, container, false);
        // Same file and keys that Duplicate reads, so a change here applies the next time its view
        // is created.
        final SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        saveAllContact = sharedPref.getBoolean(getString(R.string.save_all_contact),true);
        saveDeletedContact = sharedPref.getBoolean(getString(R.string.save_deleted_contact),true);
        load_ad(v);
        saveAllContact_tv = v.findViewById(R.id.save_all_contact_tv);
        saveDeletedContact_tv = v.findViewById(R.id.save_deleted_contact_tv);
        saveDeletedContact_switch = v.findViewById(R.id.save_deleted_contact_switch);
        saveAllContact_switch = v.findViewById(R.id.save_all_contact_switch);

        // The label text follows the stored value, and the switch is set to the same value.
        if(saveAllContact){
            saveAllContact_tv.setText(R.string.save_all_contact_tv_true);
            saveAllContact_switch.setChecked(saveAllContact);
        }else{
            saveAllContact_tv.setText(R.string.save_all_contact_tv_false);
            saveAllContact_switch.setChecked(saveAllContact);
        }
        if(saveDeletedContact){
            saveDeletedContact_tv.setText(R.string.save_deleted_contact_tv_ture);
            saveDeletedContact_switch.setChecked(saveDeletedContact);
        }else{
            saveDeletedContact_tv.setText(R.string.save_deleted_contact_tv_false);
            saveDeletedContact_switch.setChecked(saveDeletedContact);
        }
        // A Switch toggles before its click listener runs, so isChecked already gives the new
        // state. Both branches store that state and only the label differs. apply writes in the
        // background.
        saveAllContact_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(saveAllContact_switch.isChecked()){
                    saveAllContact_tv.setText(R.string.save_all_contact_tv_true);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.save_all_contact),saveAllContact_switch.isChecked());
                    editor.apply();
                }else{
                    saveAllContact_tv.setText(R.string.save_all_contact_tv_false);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.save_all_contact),saveAllContact_switch.isChecked());
                    editor.apply();
                }
            }
        });
        // Same scheme for the deleted-contact flag, under its own key.
        saveDeletedContact_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(saveDeletedContact_switch.isChecked()){
                    saveDeletedContact_tv.setText(R.string.save_deleted_contact_tv_ture);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.save_deleted_contact),saveDeletedContact_switch.isChecked());
                    editor.apply();
                }else{
                    saveDeletedContact_tv.setText(R.string.save_deleted_contact_tv_false);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(getString(R.string.save_deleted_contact),saveDeletedContact_switch.isChecked());
                    editor.apply();
                }
            }
        });
        return v;

    }

    @Override
    public void perform_functions() {

    }
}
