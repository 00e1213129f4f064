/*
 * Shows each GiftCertificate as one row from the item_quantity layout, whose txtValue text view is
 * filled with the certificate's display value. Rows are recycled through a ViewHolder kept in the
 * view's tag, and item lookups read the same list that the constructor received.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdetor.data.model.GiftCertificate;
import com.valdetor.domain.R;

import java.util.List;

public class GiftValuesListAdapter extends ArrayAdapter<GiftCertificate> {

    private final Context context;
    private final List<GiftCertificate> valuesList;

    public GiftValuesListAdapter(Context context, List<GiftCertificate> valuesList) {
        super(context, R.layout.item_quantity, valuesList);
        this.context = context;
        this.valuesList = valuesList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; the holder stored in its tag
        // lets reused rows skip the findViewById lookup.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_quantity, parent, false);
            holder = new ViewHolder();
            holder.quantityValue = (TextView) convertView.findViewById(R.id.txtValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftCertificate giftvalue = valuesList.get(position);
        holder.quantityValue.setText(giftvalue.getDisplayValue());

        return convertView;
    }

    @Override
    public GiftCertificate getItem(int position){
        // Reads the list passed to the constructor by position, so position must be within its
        // size.
        return valuesList.get(position);
    }

    static class ViewHolder {
        TextView quantityValue;
    }
}
