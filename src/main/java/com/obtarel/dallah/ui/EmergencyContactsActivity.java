/*
 * Shows a fixed list of emergency contacts and calls the one tapped. loadContacts pairs each title
 * from a string-array resource with the number at the same index in emergencyNumbers. A tap checks
 * that the device has a phone radio and stores the chosen number. It then dials at once if
 * CALL_PHONE is granted, or asks for that permission. onRequestPermissionsResult dials the stored
 * number once the grant arrives.
 */
package com.obtarel.dallah.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obtarel.dallah.R;
import com.obtarel.dallah.b.EmergencyContactsAdapter;
import com.obtarel.dallah.models.EmergencyContactsModel;

import java.util.ArrayList;

public class EmergencyContactsActivity extends LocalizedActivity
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<EmergencyContactsModel> contacts;
    private ListAdapter adapter;
    /**
     * Indexed in step with the emergency_contacts string array: the i-th title is shown with the
     * i-th number.
     */
    private static final String[] emergencyNumbers
            = new String[]{"999", "996", "998", "997", "993", "920000560"};
    /**
     * Kept across the permission request so the result callback knows which number to dial.
     */
    private String selectedNumber;

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE. Without that grant this method
     * does nothing and shows no message.
     */
    private void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    private void loadContacts() {
        contacts = new ArrayList<>();
        String[] contactsList = getResources().getStringArray(R.array.emergency_contacts);
        // The resource array may have at most six entries, or emergencyNumbers[i] throws. Numbers
        // past the array's length are never shown.
        for (int i = 0; i < contactsList.length; i++) {
            EmergencyContactsModel model = new EmergencyContactsModel();
            model.setTitle(contactsList[i]);
            model.setDescription(emergencyNumbers[i]);
            contacts.add(model);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_list);
        setLocalizedTitle(getString(R.string.emergencyContacts));
        loadContacts();
        listView = (ListView) findViewById(R.id.mockTestListView);
        adapter = new EmergencyContactsAdapter(EmergencyContactsActivity.this, contacts, language);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        trackScreen("Emergency Screen");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE means the device has no telephony radio, so only a toast is shown.
        int phoneType = telephonyManager.getPhoneType();
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                // call not possible
                Toast.makeText(EmergencyContactsActivity.this,
                        getResources()
                                .getString(R.string.no_mobile_network),
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                // call possible
                selectedNumber = contacts.get(position).getDescription();
                if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    dialNumber(selectedNumber);
                } else {
                    // Request code 3 is the one onRequestPermissionsResult matches.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 3);
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 3) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before the first entry is read.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber(selectedNumber);
            } else {
                Toast.makeText(this, getString(R.string.call_permission_denied),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
