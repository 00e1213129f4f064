/*
 * Turns a list of ReturnReasonsResponse items into rows of the size_row layout, each holding a
 * main text, a time text and a selection tick. In order-history filter mode, each row shows the
 * item's display name in the time text and ticks the item whose value matches selectedString.
 * Otherwise each row shows the item's label in the main text with the tick hidden.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.domain.R;

import java.util.List;

public class ReasonsAdapter extends ArrayAdapter<ReturnReasonsResponse> {
    private final Context context;
    private final List<ReturnReasonsResponse> reasons;
    private boolean isOrderHistoryFilter;
    /**
     * Compared case-insensitively with each item's value; when it is null or empty, no row is
     * ticked.
     */
    private String selectedString;



    public ReasonsAdapter(Context context, List<ReturnReasonsResponse> reasons, boolean isOrderHistoryFilter, String selectedString) {
        super(context, R.layout.reason_popup_row, reasons);

        this.context = context;
        this.reasons = reasons;
        this.isOrderHistoryFilter = isOrderHistoryFilter;
        this.selectedString = selectedString;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The size_row layout is used here; its three views are looked up once per inflated
            // row and cached on the row's tag.
            convertView = inflater.inflate(R.layout.size_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.size_tv);
            viewHolder.timeTextView=(TextView)convertView.findViewById(R.id.reason_time_text);
            viewHolder.selectedImageView = (ImageView) convertView.findViewById(R.id.selectedImageView_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Both text views get their visibility set in each mode because a recycled row may come
        // from the other mode. A null or empty list leaves the row as it was inflated or recycled.
        if(reasons!=null && reasons.size()>0){
            if (isOrderHistoryFilter) {
                viewHolder.textView.setVisibility(View.GONE);
                viewHolder.timeTextView.setVisibility(View.VISIBLE);
                viewHolder.timeTextView.setText(reasons.get(position).getDisplayName());
                // Example: a selectedString of "abc" ticks an item whose value is "ABC".
                if (!TextUtils.isEmpty(selectedString) && selectedString.equalsIgnoreCase(reasons.get(position).getValue())) {
                    viewHolder.selectedImageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectedImageView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.timeTextView.setVisibility(View.GONE);
                viewHolder.textView.setText(reasons.get(position).getLabel());
                viewHolder.selectedImageView.setVisibility(View.GONE);
            }

        }
        return convertView;
    }
    private static class ViewHolder {
        private TextView textView;
        private TextView timeTextView;
        private ImageView selectedImageView;
    }
}
