/*
 * Lists CurrencyData entries, showing header entries in a header text view and the others in a
 * currency text view, with one of the two hidden on each row. The list also backs the
 * ArrayAdapter, which supplies the count and the items. Tapping the currency text passes that
 * entry to CurrencyPresenter.setCurrency.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdetor.R;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CurrencyPresenter;

import java.util.List;

public class CurrencyAdapter extends ArrayAdapter<CurrencyData> {

    private CurrencyPresenter currencyPresenter;
    private final Context context;
    private final List<CurrencyData> currencyDataList;

    public CurrencyAdapter(Context context, List<CurrencyData> objects, CurrencyPresenter currencyPresenter ) {
        super(context, R.layout.list_item_text, objects);
        this.context = context;
        this.currencyDataList = objects;
        this.currencyPresenter = currencyPresenter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_currency, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.currencyHeader = (CustomTextView) convertView.findViewById(R.id.currency_header_text);
            viewHolder.currency = (CustomTextView) convertView.findViewById(R.id.currency_name_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (currencyDataList.get(position) != null) {
            // Both views' visibility is set in each branch, because a recycled row may move
            // between header and plain entries.
            if (currencyDataList.get(position).isHeader) {
                viewHolder.currencyHeader.setText(currencyDataList.get(position).getDisplayName());
                viewHolder.currency.setVisibility(View.GONE);
                viewHolder.currencyHeader.setVisibility(View.VISIBLE);
            } else {
                viewHolder.currency.setText(currencyDataList.get(position).getDisplayName());
                viewHolder.currencyHeader.setVisibility(View.GONE);
                viewHolder.currency.setVisibility(View.VISIBLE);
            }

            // The listener goes on the currency view even for header rows, where that view is GONE
            // and cannot be tapped. It is replaced on every bind, so a recycled view follows its
            // current position.
            viewHolder.currency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read from the list at tap time, using the captured position.
                    currencyPresenter.setCurrency(currencyDataList.get(position));
                }
            });
        }

        return convertView;
    }

    private static class ViewHolder {
        CustomTextView currencyHeader;
        CustomTextView currency;
    }

}
