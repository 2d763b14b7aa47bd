/*
 * Fills list rows that each pair an image resource with a title, taken from image-text models.
 * Every title view gets the one background drawable passed to the constructor. Rows are reused
 * through a view-holder tag, and the Sinhala typeface is applied when the language is Sinhalese.
 */
package com.obtarel.dallah.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.models.ImageTextModel;
import com.obtarel.dallah.ui.LocalizedActivity;

import java.util.ArrayList;

public class MockTestAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ImageTextModel> items;
    private Drawable background;
    private final LocalizedActivity.Language language;

    /**
     * The background Drawable is stored once here and handed to every row's title view. No
     * separate copy is made per row.
     */
    public MockTestAdapter(Context context, ArrayList<ImageTextModel> items, Drawable background, LocalizedActivity.Language language) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.background = background;
        this.language = language;
    }

    @Override
    public int getCount() {
        return items.size();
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
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflation and view lookup happen only for new rows; recycled rows reuse the
                // holder found in their tag.
                convertView = inflater.inflate(R.layout.item_mock_test_list, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.itemMockTextImage);
                holder.titleView = (TextView) convertView.findViewById(R.id.itemMockTextTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageTextModel item = items.get(position);
            // The model's value is passed to setImageResource, so it is treated as a drawable
            // resource id.
            holder.imageView.setImageResource(item.getImageDrawable());
            holder.titleView.setText(item.getTitle());
            // This is reapplied on each bind, so any row, new or recycled, ends up with the shared
            // background.
            holder.titleView.setBackground(background);

            // Applied on every bind, which is harmless because the adapter's language is fixed.
            if (language == LocalizedActivity.Language.Sinhalese) {
                holder.titleView.setTypeface(DallahApplication.sinhalaTypeface);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return convertView;
    }
}
