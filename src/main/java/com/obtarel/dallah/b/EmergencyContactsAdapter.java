/*
 * Binds emergency-contact models to list rows showing a title and a description. Rows are reused
 * through a view holder kept as the view's tag, and the Sinhala typeface is applied when the
 * language is Sinhalese.
 */
package com.obtarel.dallah.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.models.EmergencyContactsModel;
import com.obtarel.dallah.ui.LocalizedActivity;

import java.util.ArrayList;

public class EmergencyContactsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<EmergencyContactsModel> contacts;
    private final LocalizedActivity.Language language;

    /**
     * The language is final for the adapter's lifetime. That lets the typeface choice be made once
     * per inflated row rather than on every bind.
     */
    public EmergencyContactsAdapter(Context context, ArrayList<EmergencyContactsModel> contacts, LocalizedActivity.Language language) {
        this.contacts = contacts;
        this.language = language;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_emergency_contacts_list, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.itemEmergencyContactsTitle);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.itemEmergencyContactsDescription);

                // The typeface is applied only when a row is first inflated. Recycled rows come
                // from this same adapter with the same language, so they already carry the font.
                if (language == LocalizedActivity.Language.Sinhalese) {
                    holder.titleView.setTypeface(DallahApplication.sinhalaTypeface);
                    holder.descriptionView.setTypeface(DallahApplication.sinhalaTypeface);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Title and description are rebound on every call, since a recycled row still shows
            // whichever contact it displayed last.
            EmergencyContactsModel contact = contacts.get(position);
            holder.titleView.setText(contact.getTitle());
            holder.descriptionView.setText(contact.getDescription());
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return convertView;
    }
}
