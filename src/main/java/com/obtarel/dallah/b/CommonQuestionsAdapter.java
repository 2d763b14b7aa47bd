/*
 * Binds question-and-answer models to list rows, each showing a question and its answer in two
 * text views. Rows are recycled through a view holder stored as the view's tag. The shared Sinhala
 * typeface is applied when the adapter's fixed language is Sinhalese, and row backgrounds
 * alternate between two colours by position parity.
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
import com.obtarel.dallah.models.CommonQuestionsModel;
import com.obtarel.dallah.ui.LocalizedActivity;

import java.util.ArrayList;

public class CommonQuestionsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CommonQuestionsModel> questions;
    private Resources resources;
    private final LocalizedActivity.Language language;

    /**
     * The list is stored by reference, so later changes to it appear once the list view redraws.
     */
    public CommonQuestionsAdapter(Context context, ArrayList<CommonQuestionsModel> questions, Resources resources, LocalizedActivity.Language language) {
        this.questions = questions;
        this.resources = resources;
        this.language = language;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return questions.size();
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
        public TextView questionView;
        public TextView answerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered. Its text views are looked
            // up once and kept in the holder, so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_common_questions_list, null);
                holder = new ViewHolder();
                holder.questionView = (TextView) convertView.findViewById(R.id.itemCommonQuestionView);
                holder.answerView = (TextView) convertView.findViewById(R.id.itemCommonAnswerView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommonQuestionsModel question = questions.get(position);
            holder.questionView.setText(question.getQuestion());
            holder.answerView.setText(question.getAnswer());

            // This runs on every bind, not just at inflation. Because the language is final, a
            // recycled row already has the same font, so repeating it changes nothing.
            if (language == LocalizedActivity.Language.Sinhalese) {
                holder.questionView.setTypeface(DallahApplication.sinhalaTypeface);
                holder.answerView.setTypeface(DallahApplication.sinhalaTypeface);
            }

            // Colour is set on every bind because a recycled row keeps the background of its
            // previous position. Positions 0, 2 and 4 get btn_color; positions 1, 3 and 5 get
            // mock_test_color_2.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(resources.getColor(R.color.btn_color));
            } else {
                convertView.setBackgroundColor(resources.getColor(R.color.mock_test_color_2));
            }
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return convertView;
    }
}
