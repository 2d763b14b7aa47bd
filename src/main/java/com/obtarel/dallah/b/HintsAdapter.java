/*
 * Shows a list of plain hint strings, one per row, in a single text view. Rows are reused through
 * a view-holder tag and take the Sinhala typeface at inflation when the language is Sinhalese.
 * Backgrounds alternate between two colours by position.
 */
package com.obtarel.dallah.b;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.ui.LocalizedActivity;

import java.util.ArrayList;

public class HintsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> hints;
    private Resources resources;
    private final LocalizedActivity.Language language;

    /**
     * The hints list is kept by reference, so its size at each call decides the row count.
     */
    public HintsAdapter(Context context, ArrayList<String> hints, Resources resources, LocalizedActivity.Language language) {
        this.hints = hints;
        this.resources = resources;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.language = language;
    }

    @Override
    public int getCount() {
        return hints.size();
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
        public TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hints_list, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.itemsHintsListTextView);
                // Set once at inflation: every recycled row was inflated by this adapter, whose
                // language never changes.
                if (language == LocalizedActivity.Language.Sinhalese) {
                    holder.textView.setTypeface(DallahApplication.sinhalaTypeface);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row may have the other parity's colour, so the background is reset each
            // time. For example, position 4 gets btn_color and position 7 gets mock_test_color_2.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(resources.getColor(R.color.btn_color));
            } else {
                convertView.setBackgroundColor(resources.getColor(R.color.mock_test_color_2));
            }
            // The string at the position is shown as-is; getItem plays no part in binding.
            holder.textView.setText(hints.get(position));
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return convertView;
    }
}
