/*
 * Renders a points table in which each row shows a name and its points value from a points model.
 * Rows are reused through a view-holder tag and alternate between two background colours. The
 * Sinhala typeface is applied only to the name when the language is Sinhalese.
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
import com.obtarel.dallah.models.PointsModel;
import com.obtarel.dallah.ui.LocalizedActivity;

import java.util.ArrayList;

public class PointsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PointsModel> points;
    private Resources resources;
    private final LocalizedActivity.Language language;

    /**
     * The list is kept by reference, and Resources is held so row colours can be resolved on each
     * bind.
     */
    public PointsAdapter(Context context, ArrayList<PointsModel> points, Resources res, LocalizedActivity.Language language) {
        this.points = points;
        this.resources = res;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.language = language;
    }

    @Override
    public int getCount() {
        return points.size();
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
        public TextView numberView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_points_table, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.itemPointsTableTitle);
                holder.numberView = (TextView) convertView.findViewById(R.id.itemPointsTableNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both columns are rebound on every call because recycled rows still hold their old
            // values.
            PointsModel item = points.get(position);
            holder.titleView.setText(item.getName());
            holder.numberView.setText(item.getPoints());

            // Even positions such as 0 and 2 get btn_color and odd ones get mock_test_color_2. The
            // colour is reset each time because recycled rows keep their old background.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(resources.getColor(R.color.btn_color));
            } else {
                convertView.setBackgroundColor(resources.getColor(R.color.mock_test_color_2));
            }

            // Only the name column switches font; the number column keeps the layout's default
            // typeface.
            if (language == LocalizedActivity.Language.Sinhalese) {
                holder.titleView.setTypeface(DallahApplication.sinhalaTypeface);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        return convertView;
    }
}
