/*
 * Fills the rows of a size picker from a list of Size entries, one size_row per entry showing a
 * label and a stock message. The SizeScreenEnum passed in selects the mode. Default shows the
 * quantity status and colours rows by stock level, while any other screen shows the back-in-stock
 * message with its own colouring. Both modes skip entries whose size is empty and leave that row's
 * text and colours untouched.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdetor.data.model.Size;
import com.valdetor.domain.R;
import com.valdetor.domain.common.SizeScreenEnum;

import java.util.List;

public class ProductSizeListAdapter extends ArrayAdapter<Size> {
    private final Context context;
    private final List<Size> sizeList;
    private final SizeScreenEnum screenName;

    public ProductSizeListAdapter(Context context, List<Size> sizeList, SizeScreenEnum screenName) {
        super(context, R.layout.size_row, sizeList);

        this.context = context;
        this.sizeList = sizeList;
        this.screenName = screenName;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.size_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.sizeTextView = (TextView) convertView.findViewById(R.id.size_tv);
            viewHolder.sizeStockTextView = (TextView) convertView.findViewById(R.id.size_stock_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any value other than Default, including BackInStock, takes the back-in-stock branch.
        if (SizeScreenEnum.Default != screenName) {
            setSizeDataForBISAndOOS(viewHolder, position);
        } else {
            setSizeData(viewHolder, position);
        }
        return convertView;
    }

    private void setSizeData(ViewHolder viewHolder, int position) {
        // The checks run in order, so an entry with quantity 1 gets the black label and
        // sale-coloured message even if it is also flagged out of stock or pre-order.
        if (!TextUtils.isEmpty(sizeList.get(position).getSize())) {
            viewHolder.sizeTextView.setText(sizeList.get(position).getSizeLabel());
            // A null or empty status becomes an empty string, so a recycled row does not keep the
            // previous entry's message.
            viewHolder.sizeStockTextView.setText(!TextUtils.isEmpty(sizeList.get(position).getQuantityStatus()) ? (sizeList.get(position).getQuantityStatus()) : "");
            if (sizeList.get(position).getQuantity() == 1) {
                viewHolder.sizeTextView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.sizeStockTextView.setTextColor(context.getResources().getColor(R.color.sale_color));
            } else if (sizeList.get(position).isOutOfStock()) {
                viewHolder.sizeTextView.setTextColor(context.getResources().getColor(R.color.grey_text_color_medium));
                viewHolder.sizeStockTextView.setTextColor(context.getResources().getColor(R.color.grey_text_color_medium));
            } else if (sizeList.get(position).isPreOrder()) {
                viewHolder.sizeTextView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.sizeStockTextView.setTextColor(context.getResources().getColor(R.color.sale_color));
            } else {
                viewHolder.sizeTextView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.sizeStockTextView.setTextColor(context.getResources().getColor(R.color.grey_text_color_medium));
            }
        }
    }

    private void setSizeDataForBISAndOOS(ViewHolder viewHolder, int position) {
        if (!TextUtils.isEmpty(sizeList.get(position).getSize())) {
            viewHolder.sizeTextView.setText(sizeList.get(position).getSizeLabel());
            viewHolder.sizeStockTextView.setText((!TextUtils.isEmpty(sizeList.get(position).getBisMessage()) ? sizeList.get(position).getBisMessage() : ""));
            // An in-stock size gets a grey label and a sale-coloured message. This test comes
            // first, so it wins over the pre-order flag.
            if (sizeList.get(position).isInstock()) {
                viewHolder.sizeTextView.setTextColor(context.getResources().getColor(R.color.grey_text_color_medium));
                viewHolder.sizeStockTextView.setTextColor(context.getResources().getColor(R.color.sale_color));
            } else if (sizeList.get(position).isPreOrder()) {
                // Pre-order sizes keep a black label only on the BackInStock screen; every other
                // non-default screen greys the label.
                if (SizeScreenEnum.BackInStock == screenName) {
                    viewHolder.sizeTextView.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    viewHolder.sizeTextView.setTextColor(context.getResources().getColor(R.color.grey_text_color_medium));
                }
                viewHolder.sizeStockTextView.setTextColor(context.getResources().getColor(R.color.sale_color));
            } else {
                viewHolder.sizeTextView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.sizeStockTextView.setTextColor(context.getResources().getColor(R.color.grey_text_color_medium));
            }
        }
    }

    /**
     * Caches the label and stock views on each row's tag.
     */
    static class ViewHolder {
        TextView sizeTextView;
        TextView sizeStockTextView;
    }
}
