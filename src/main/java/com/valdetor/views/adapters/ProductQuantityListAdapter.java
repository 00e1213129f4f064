/*
 * Shows a list of either quantities or sizes in the quantity_selector_row layout, one value per
 * row. The quantity list wins whenever it is non-empty, and the size list is used only when there
 * are no quantities. getCount and getView apply the same test, so the row count matches the list
 * that is read.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomTextView;

import java.util.List;

public class ProductQuantityListAdapter extends ArrayAdapter<Integer> {
    private final Context context;
    private final List<Integer> quantityList;
    private final List<String> sizeList;

    public ProductQuantityListAdapter(Context context, List<Integer> quantityList, List<String> sizeList) {
        super(context, R.layout.quantity_selector_row, quantityList);

        this.context = context;
        this.quantityList = quantityList;
        this.sizeList = sizeList;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.quantity_selector_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.quantityValue = (TextView) convertView.findViewById(R.id.quantity_value);
            viewHolder.sizeValue = (CustomTextView) convertView.findViewById(R.id.size_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both views' visibility is set on every bind because a recycled row may have been shown
        // in the other mode. Example: quantities [1, 2, 3] and sizes [S, M] give row 1 the text
        // "2"; with quantities empty, row 1 shows "M".
        if (quantityList != null && quantityList.size() > 0) {
            viewHolder.sizeValue.setVisibility(View.GONE);
            viewHolder.quantityValue.setVisibility(View.VISIBLE);
            viewHolder.quantityValue.setText(String.valueOf(quantityList.get(position)));
        } else if (sizeList != null && sizeList.size() > 0) {
            viewHolder.sizeValue.setVisibility(View.VISIBLE);
            viewHolder.quantityValue.setVisibility(View.GONE);
            viewHolder.sizeValue.setText(String.valueOf(sizeList.get(position)));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Mirrors the choice in getView: quantities [] and sizes [S, M] give 2 rows, and both null
        // or empty give 0.
        if (quantityList != null && quantityList.size() > 0) {
            return quantityList.size();
        } else if (sizeList != null && sizeList.size() > 0) {
            return sizeList.size();
        }
        return 0;

    }

    /**
     * Caches the two row views on the row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView quantityValue;
        CustomTextView sizeValue;
    }
}
