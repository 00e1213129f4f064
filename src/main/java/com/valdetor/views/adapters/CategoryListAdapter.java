/*
 * Backs a list of category entries with an ArrayAdapter, reusing row views through a holder kept
 * in each view's tag. Rows whose category id equals a fixed marker string show a two-part title in
 * a separate layout, and every other row shows its menu text uppercased in the default locale.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetor.R;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.domain.widgets.StringEscapeUtils;

import java.util.List;
import java.util.Locale;

public class CategoryListAdapter extends ArrayAdapter<CategoryItem> {
    private final Context context;
    private final List<CategoryItem> categoryList;
    public CategoryListAdapter(Context context, List<CategoryItem> categoryItems) {
        super(context, R.layout.nav_header_listview_item, categoryItems);
        this.context = context;
        this.categoryList = categoryItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nav_header_listview_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.listItemName);
            viewHolder.likeShopMsg = convertView.findViewById(R.id.likeShopMsg);
            viewHolder.likeShopHeart = convertView.findViewById(R.id.likeShopHeart);
            viewHolder.likeShop = convertView.findViewById(R.id.likeShop);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both layouts exist in every row and a recycled view may arrive showing either one, so
        // each branch sets the visibility of both.
        if (TextUtils.equals(categoryList.get(position).getCategoryId(), "-top-likeshop page-")) {
            String likeShopTitle =
                    StringEscapeUtils.escapeSpecialChars(categoryList.get(position).getMenuItem());
            // First letter goes in one view, the text from the first 'T'/'t' onward in the other
            viewHolder.likeShopMsg.setText(likeShopTitle.substring(0, 1));
            // Uppercase is tried first. Example: for "aXtbTc" the first view gets "a" and the
            // second "Tc", skipping the earlier lowercase t. With neither letter the second view
            // is not set and keeps any text from a recycled row. The title needs at least one
            // character for substring(0, 1).
            if (likeShopTitle.contains("T")) {
                viewHolder.likeShopHeart.setText(likeShopTitle.substring(likeShopTitle.indexOf('T')));
            } else if (likeShopTitle.contains("t")) {
                viewHolder.likeShopHeart.setText(likeShopTitle.substring(likeShopTitle.indexOf('t')));
            }

            viewHolder.likeShop.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.GONE);
        } else {
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.likeShop.setVisibility(View.GONE);
            viewHolder.textView.setText(categoryList.get(position).getMenuItem().toUpperCase(Locale.getDefault()));
        }
        return convertView;
    }

    /**
     * Caches the four views of one row so getView can fill them without searching the view tree
     * again.
     */
    private static class ViewHolder {
        private TextView textView;
        private TextView likeShopMsg;
        private TextView likeShopHeart;
        private LinearLayout likeShop;
    }


}
