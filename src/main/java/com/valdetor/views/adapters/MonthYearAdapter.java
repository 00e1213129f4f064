package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdetor.R;

import java.util.List;
import java.util.Locale;

/**
 * MonthYearAdapter is the custom adapter class to display the list of months and years in the birthday picker both on
 * the profile edit screen as well as the review submission dialog
 */

public class MonthYearAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final List<String> list;
    private final boolean isReviewDialog;

    /**
     * Constructor takes in the following parameters:
     * @param context context of the parent view where call is being made
     * @param list list of months or list of years to be shown to user in the UI
     * @param isReviewDialog boolean flag used to check if current UI is the profile page or the review submission
     * dialog
     */
    public MonthYearAdapter(Context context, List<String> list, boolean isReviewDialog) {
        super(context, R.layout.list_item_text, list);
        this.context = context;
        this.list = list;
        this.isReviewDialog = isReviewDialog;
    }

    /**
     * A row is inflated only when there is no view to recycle, and a recycled view already carries
     * its ViewHolder as its tag. isReviewDialog is fixed per adapter, so recycled views always
     * come from the same layout as new ones.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (isReviewDialog) {
                convertView = layoutInflator.inflate(R.layout.row_review_size, parent, false);
            } else {
                convertView = layoutInflator.inflate(R.layout.row_spinner_text, parent, false);
            }

            holder = new ViewHolder();
            // sizeStockTextView is looked up only for the review layout and stays null otherwise.
            // It is only touched when isReviewDialog is true.
            if (isReviewDialog) {
                holder.textView = (TextView) convertView.findViewById(R.id.sizeTextView);
                holder.sizeStockTextView = (TextView) convertView.findViewById(R.id.sizeStockTextView);
            } else {
                holder.textView = (TextView) convertView.findViewById(R.id.spinText);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Upper-cased with the device locale, so "jan" shows as "JAN".
        holder.textView.setText(list.get(position).toUpperCase(Locale.getDefault()));
        if (isReviewDialog) {
            // Hidden on every bind so that a recycled row never shows it.
            holder.sizeStockTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * ViewHolder class used to initialize UI elements and store in a tag to be reused as needed
     */
    private static class ViewHolder {
        private TextView textView;
        private TextView sizeStockTextView;
    }
}
