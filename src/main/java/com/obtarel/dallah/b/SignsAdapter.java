/*
 * Supplies cells for a grid of signs, each a title above an image. Images load through Picasso,
 * either from a full URL or from the app's bundled assets. Cells are reused through a view-holder
 * tag, and the Sinhala typeface is applied when the language is Sinhalese. Every cell reports
 * itself disabled.
 */
package com.obtarel.dallah.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.models.SignsModel;
import com.obtarel.dallah.ui.LocalizedActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SignsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<SignsModel> signs;
    private final LocalizedActivity.Language language;

    /**
     * The language is final for the adapter, so font handling in getView is consistent across
     * recycled cells.
     */
    public SignsAdapter(Context context, ArrayList<SignsModel> signs, LocalizedActivity.Language language) {
        this.signs = signs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.language = language;
    }

    @Override
    public int getCount() {
        return signs.size();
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
                convertView = inflater.inflate(R.layout.item_signs_girdview, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.itemSignsGridViewTitleView);
                holder.imageView = (ImageView) convertView.findViewById(R.id.itemSignsGridViewImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SignsModel sign = signs.get(position);
            holder.titleView.setText(sign.getTitle());

            // Remote images load directly, anything else is taken from the app's assets
            String imagePath = sign.getImagePath();
            if(URLUtil.isValidUrl(imagePath)) {
                // Picasso replaces any pending request on the same ImageView, so a recycled cell
                // is not overwritten later by the image it showed before.
                Picasso.get().load(sign.getImagePath()).into(holder.imageView);
            }else{
                Picasso.get().load("file:///android_asset/"+sign.getImagePath()).into(holder.imageView);
            }

            if (language == LocalizedActivity.Language.Sinhalese) {
                holder.titleView.setTypeface(DallahApplication.sinhalaTypeface);
            }
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return convertView;
    }

    /**
     * Returning false for every position makes no cell clickable or selectable, so the grid is
     * display-only.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
