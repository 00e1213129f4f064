/*
 * Lists CategoryItem entries as rows that show the item's menu text and forward taps to
 * KidsDesignerPresenter.handleItemClick. Rows reuse a shared menu layout through a ViewHolder kept
 * in the view's tag. setDesignerItems hides the layout's heading and divider parts so only the
 * name row is visible.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetor.data.model.CategoryItem;
import com.valdetor.domain.R;
import com.valdetor.presenters.KidsDesignerPresenter;

import java.util.List;

public class KidsDesignerListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CategoryItem> mDesignerList;
    private KidsDesignerPresenter kidsDesignerPresenter;

    public KidsDesignerListAdapter(Context context, List<CategoryItem> designerList, KidsDesignerPresenter kidsDesignerPresenter) {
        this.mContext = context;
        this.mDesignerList = designerList;
        this.kidsDesignerPresenter = kidsDesignerPresenter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_menu_list_concept, parent, false);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.menuName);
            holder.headingLL = (LinearLayout) convertView.findViewById(R.id.subItemLayout);
            holder.nameLL = (LinearLayout) convertView.findViewById(R.id.leftMenuItemLayout);
            holder.headingText = (TextView) convertView.findViewById(R.id.headerText);
            holder.itemDividerImageView = (ImageView) convertView.findViewById(R.id.itemDivider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped for a position past the end of the list, leaving a reused view as it
        // was.
        if (position < mDesignerList.size()) {
            setDesignerItems(position, holder);
        }


        return convertView;
    }


    private static class ViewHolder {
        LinearLayout nameLL;
        TextView name;
        LinearLayout headingLL;
        TextView headingText;
        ImageView itemDividerImageView;
    }


    /**
     * Visibility is set on every bind so a reused view always shows just the name row. The click
     * listener captures this row's CategoryItem and is replaced on each bind, so a recycled row
     * reports its current item.
     */
    private void setDesignerItems(int position, ViewHolder holder) {

        final CategoryItem categoryItem = mDesignerList.get(position);

        holder.name.setText(categoryItem.getMenuItem());
        holder.nameLL.setVisibility(View.VISIBLE);
        holder.headingLL.setVisibility(View.GONE);
        holder.headingText.setVisibility(View.GONE);
        holder.itemDividerImageView.setVisibility(View.GONE);

        holder.nameLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kidsDesignerPresenter.handleItemClick(categoryItem);
            }
        });
    }

    @Override
    public int getCount() {
        return mDesignerList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the CategoryItem at position; callers get it typed as Object.
        return mDesignerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when the list order changes.
        return position;
    }
}
