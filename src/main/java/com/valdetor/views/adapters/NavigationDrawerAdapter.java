/*
 * Backs an expandable navigation drawer list built from NavigationDrawerCategory items. Each group
 * row uses either a header layout or a regular item layout, and only two category ids ever report
 * child rows. getGroupView inflates or reuses a row, caches its subviews in a ViewHolder stored as
 * the view tag, and hands off to setData, which binds either the header or the item widgets. Binds
 * share adapter state: href is recorded while a header row binds and is read later when item rows
 * bind, and selected comes from setSelected. So underlining an item by link depends on a header
 * having been bound first. notifyChange swaps in a new list and redraws.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valdetor.data.model.NavigationDrawerCategory;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.StringEscapeUtils;
import com.valdetor.presenters.NavigationPresenter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NavigationDrawerAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<NavigationDrawerCategory> categoryList;
    /**
     * Category id of the highlighted row, matched ignoring case; while it is null, rows are
     * matched against href instead.
     */
    private String selected;
    /**
     * Per-bind scratch value holding the row's display name, possibly wrapped in underline markup,
     * between the naming and text-setting steps of setupListItems.
     */
    private String catName;
    private final NavigationPresenter navigationPresenter;
    /**
     * Link of the most recently bound header that had a non-empty link; kept across binds and list
     * swaps.
     */
    private String href;

    public NavigationDrawerAdapter(Context context, List<NavigationDrawerCategory> categoryList, NavigationPresenter navigationPresenter) {
        this.context = context;
        this.categoryList = categoryList;
        this.navigationPresenter = navigationPresenter;
    }

    public List<NavigationDrawerCategory> getData() {
        return categoryList;
    }

    private void setData(ViewHolder holder, NavigationDrawerCategory parentItem, boolean isHeader, boolean isExpanded, int groupPosition) {
        // Stored on the holder so getGroupView can tell, when a recycled row comes back, which of
        // the two layouts it was inflated from.
        holder.isHeader = isHeader;
        if (isHeader) {
            setupHeaderItems(holder, parentItem);
        } else {
            setupListItems(holder, parentItem, isExpanded);
        }
    }

    //Setting the group items
    private void setupListItems(ViewHolder holder, NavigationDrawerCategory parentItem, boolean isExpanded) {
        // An item is underlined when its id equals selected, for example selected "abc" and id
        // "ABC". With no selection, a leaf item (empty subcategory list) whose link equals href is
        // underlined instead. Otherwise it shows the plain name.
        if (!TextUtils.isEmpty(parentItem.getCategoryName())) {
            if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(parentItem.getCategoryId()) && selected.equalsIgnoreCase(parentItem.getCategoryId())) {
                catName = "<u>" + parentItem.getCategoryName() + "</u>";
            } else if (selected == null && !TextUtils.isEmpty(href) && !TextUtils.isEmpty(parentItem.getHrefLink())
                    && parentItem.getHrefLink().equalsIgnoreCase(href) && parentItem.getSubCategoryList().size() == 0) {
                catName = "<u>" + parentItem.getCategoryName() + "</u>";
            } else {
                catName = parentItem.getCategoryName();
            }
            // The count badge appears only on the wish list and notification rows, and only for a
            // positive count: a count of 3 shows "3", while 0 hides the badge.
            if ((TextUtils.equals(parentItem.getCategoryName(), context.getString(R.string.wish_list_title))
                    || TextUtils.equals(parentItem.getCategoryName(), context.getString(R.string.notification))) && parentItem.getCategoryCount() > 0) {
                holder.categoryCountTextView.setText(String.valueOf(parentItem.getCategoryCount()));
                holder.categoryCountTextView.setVisibility(View.VISIBLE);
            } else {
                holder.categoryCountTextView.setVisibility(View.GONE);
            }
        } else {
            // An empty name clears catName, so the text step below sets an empty label instead of
            // reusing the previous row's name.
            catName = null;
            holder.categoryCountTextView.setVisibility(View.GONE);
        }
        // The expand chevron shows for collapsed groups that have subcategories and that
        // navigationPresenter.shouldOpenPLP rejects, except the top-designers id. The beauty id
        // shows the chevron whenever that first test fails, and every other row hides it.
        if (parentItem.getSubCategoryList() != null && !parentItem.getSubCategoryList().isEmpty()
                && !navigationPresenter.shouldOpenPLP(parentItem) && !isExpanded) {
            if (parentItem.getCategoryId() != null && parentItem.getCategoryId().equalsIgnoreCase("-top-designers-")) {
                holder.expandIcon.setVisibility(View.GONE);
            } else {
                holder.expandIcon.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(parentItem.getCategoryId()) && parentItem.getCategoryId().equalsIgnoreCase("-c-beauty--")) {
            holder.expandIcon.setVisibility(View.VISIBLE);
        } else {
            holder.expandIcon.setVisibility(View.GONE);
        }
        // Expanded groups use the bold font in black, except sub-headers and the two settings ids.
        // All other rows use the regular font, coloured by the sale, sub-header or default case.
        // Every branch sets both colour and typeface, so a recycled row never keeps the previous
        // row's style.
        if (isExpanded && parentItem.getCategoryId() != null && !parentItem.isSubHeader() && !parentItem.getCategoryId().equalsIgnoreCase("-top-my settings-store credit-")
                && !parentItem.getCategoryId().equalsIgnoreCase("-top-my settings-return shipping settings-")) {
            // SET BOLD TEXT FOR GROUP PARENT
            Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_poppins_bold));
            holder.categoryNameTextView.setTypeface(tf);
            holder.categoryNameTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_karla_regular));
            if (!TextUtils.isEmpty(parentItem.getCategoryName()) && parentItem.getCategoryName().equalsIgnoreCase("sale")) {
                holder.categoryNameTextView.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
                holder.categoryNameTextView.setTypeface(tf, Typeface.NORMAL);
            } else if (parentItem.isSubHeader()) {
                holder.categoryNameTextView.setTextColor(ContextCompat.getColor(context, R.color.inactive_color_grey));
                holder.categoryNameTextView.setTypeface(tf, Typeface.ITALIC);
            } else {
                holder.categoryNameTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.categoryNameTextView.setTypeface(tf, Typeface.NORMAL);
            }
        }

        // The likeshop row hides the normal name and splits its escaped title in two. The first
        // character goes to likeShopTextView, and the text from the first 'T' (else 't') onward
        // goes to likeShopHeart: "xyTz" gives "x" and "Tz".
        if (!TextUtils.isEmpty(parentItem.getCategoryId()) && TextUtils.equals(parentItem.getCategoryId(), "-top-likeshop page-")) {
            String likeShopTitle = StringEscapeUtils.escapeSpecialChars(parentItem.getCategoryName());
            holder.likeShopTextView.setText(likeShopTitle.substring(0, 1));
            if (likeShopTitle.contains("T")) {
                holder.likeShopHeart.setText(likeShopTitle.substring(likeShopTitle.indexOf('T')));
            } else if (likeShopTitle.contains("t")) {
                holder.likeShopHeart.setText(likeShopTitle.substring(likeShopTitle.indexOf("t")));
            }
            holder.likeShop.setVisibility(View.VISIBLE);
            holder.categoryNameTextView.setVisibility(View.GONE);
        } else {
            holder.likeShop.setVisibility(View.GONE);
            holder.categoryNameTextView.setVisibility(View.VISIBLE);

            // Html.fromHtml turns the underline markup into styled text. The country row also gets
            // a trailing colon, so a name N shows as "N:".
            if (!TextUtils.isEmpty(catName)) {
                if (parentItem.getCategoryName().equalsIgnoreCase(context.getString(R.string.country_title))) {
                    holder.categoryNameTextView.setText(Html.fromHtml(catName + ":"));
                } else {
                    holder.categoryNameTextView.setText(Html.fromHtml(catName));
                }
            } else {
                holder.categoryNameTextView.setText("");
            }
        }


        /**
         * categoryNameTextView has been used to display category name and country option value
         * holder.categoryValueTextView -> category value
         * holder.countryFlagImage -> country flag image
         */
        if (parentItem.getCategoryName().equalsIgnoreCase(context.getString(R.string.country_title))) {
            holder.categoryValueTextView.setVisibility(View.VISIBLE);
            holder.newLabel.setVisibility(View.GONE);
            holder.loyaltyImageLayout.setVisibility(View.GONE);
            // Without a stored flag URL, the row shows only the category value. With one, Picasso
            // loads the flag (default image while loading) and the value becomes "|  " followed by
            // the short currency text.
            if (TextUtils.isEmpty(PreferencesManager.getInstance().getCountryFlagUrl())) {
                holder.countryFlagImage.setVisibility(View.GONE);
                holder.categoryValueTextView.setText(parentItem.getCategoryValue());
            } else {
                holder.countryFlagImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance()
                                .getCountryFlagUrl()))
                        .placeholder(R.drawable.default_image)
                        .into(holder.countryFlagImage);
                holder.categoryValueTextView.setText("|  " + PreferencesManager.getInstance().getShortCurrencyDisplayValue());
            }
        } else if (parentItem.getCategoryName().equalsIgnoreCase(context.getString(R.string.rewards_title))) {
            // The rewards row shows the loyalty container. The level image and the points text
            // each appear only when their value is non-empty, and the country widgets are hidden.
            holder.newLabel.setVisibility(View.GONE);
            holder.loyaltyImageLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(parentItem.getLoyaltyLevelAsset())) {
                holder.loyaltyImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(Utilities.getURLwithSchemeHostPath(parentItem.getLoyaltyLevelAsset()))
                        .fit()
                        .placeholder(R.drawable.default_image)
                        .into(holder.loyaltyImage);
            } else {
                holder.loyaltyImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(parentItem.getLoyaltyPoints())) {
                holder.loyaltyValue.setVisibility(View.VISIBLE);
                holder.loyaltyValue.setText(parentItem.getLoyaltyPoints());
            } else {
                holder.loyaltyValue.setVisibility(View.GONE);
            }
            holder.categoryValueTextView.setVisibility(View.GONE);
            holder.countryFlagImage.setVisibility(View.GONE);
        } else if (parentItem.isShowNewBadge()) {
            // Rows that are neither country nor rewards first hide every trailing widget; the new
            // badge is then re-shown when the item asks for it.
            hideImage(holder);
            holder.newLabel.setVisibility(View.VISIBLE);
        } else {
            hideImage(holder);
        }
    }

    /**
     * Resets all optional trailing widgets so a recycled row does not carry over the country,
     * rewards or badge views of the row it last showed.
     */
    private void hideImage(ViewHolder holder) {
        holder.newLabel.setVisibility(View.GONE);
        holder.categoryValueTextView.setVisibility(View.GONE);
        holder.countryFlagImage.setVisibility(View.GONE);
        holder.loyaltyImageLayout.setVisibility(View.GONE);

        holder.loyaltyValue.setVisibility(View.GONE);
        holder.loyaltyImage.setVisibility(View.GONE);
    }

    /**
     * Binds a header row. Besides setting its widgets, it updates href, which setupListItems later
     * uses to underline the matching item.
     */
    private void setupHeaderItems(ViewHolder holder, NavigationDrawerCategory parentItem) {
        holder.headerName.setText(parentItem.getCategoryName());

        // An empty link leaves href unchanged, so the value from an earlier header stays in
        // effect.
        if (!TextUtils.isEmpty(parentItem.getHrefLink())) {
            href = parentItem.getHrefLink();
        }

        if (parentItem.getCategoryName().equalsIgnoreCase(context.getString(R.string.my_revolve_nav_item))) {
            holder.shareIcon.setVisibility(View.VISIBLE);
        } else {
            holder.shareIcon.setVisibility(View.GONE);
        }

        // The back arrow needs both flags; a clickable header without the back-arrow flag, or the
        // reverse, hides it.
        if (parentItem.isClickEnable() && parentItem.isShouldShowBackArrow()) {
            holder.backArrow.setVisibility(View.VISIBLE);
        } else {
            holder.backArrow.setVisibility(View.GONE);
        }
        if (parentItem.isShouldShowExpandIcon()) {
            holder.headerExpandIcon.setVisibility(View.VISIBLE);
        } else {
            holder.headerExpandIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the whole list and asks the list view to rebind all visible rows; href and selected
     * are left as they were.
     */
    public void notifyChange(List<NavigationDrawerCategory> categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return categoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the "-new-arrival dates-" id, or the "-new-category-" id with a non-null
        // subcategory list, expose children. For example, a "-new-category-" group with 4
        // subcategories reports 4, and any other group reports 0 even if it has subcategories.
        return ((categoryList.get(groupPosition).getCategoryId() != null && (categoryList.get(groupPosition).getCategoryId().equalsIgnoreCase("-new-arrival dates-") ||
                (categoryList.get(groupPosition).getCategoryId().equalsIgnoreCase("-new-category-") && categoryList.get(groupPosition).getSubCategoryList() != null))) ? categoryList.get(groupPosition).getSubCategoryList().size() : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reached only for positions below getChildrenCount, which already limits children to the
        // two ids above.
        return categoryList.get(groupPosition).getSubCategoryList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false: a list swap can
        // give different items the same id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavigationDrawerCategory parentItem = (NavigationDrawerCategory) getGroup(groupPosition);
        boolean isHeader = parentItem.isHeader();
        ViewHolder holder;
        //Inflate view or reuse
        if (convertView == null || (((ViewHolder) convertView.getTag()).isHeader != isHeader)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int resource = isHeader ? R.layout.navigation_drawer_item_header : R.layout.navigation_drawer_item;

            // The view is inflated with the parent's layout parameters but not attached; the list
            // view attaches the returned view.
            convertView = inflater.inflate(resource, parent, false);
            //Init viewholder and save to tag
            holder = getViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, parentItem, isHeader, isExpanded, groupPosition);
        return convertView;
    }

    /**
     * Looks up the subviews of both layouts in one pass. Ids absent from the inflated layout give
     * null, so each binding path uses only the views its own layout holds.
     */
    private ViewHolder getViewHolder(View converView) {
        ViewHolder holder = new ViewHolder();
        holder.headerName = (TextView) converView.findViewById(R.id.header_category_name_text_view);
        holder.categoryNameTextView = converView.findViewById(R.id.category_name_text_view);
        holder.likeShopTextView = converView.findViewById(R.id.likeshop_text_view);
        holder.likeShopHeart = converView.findViewById(R.id.likeshop_heart);
        holder.likeShop = converView.findViewById(R.id.likeshop_layout);
        holder.categoryCountTextView = converView.findViewById(R.id.category_count_text_view);
        holder.categoryValueTextView = converView.findViewById(R.id.category_value_text_view);
        holder.newLabel = converView.findViewById(R.id.new_label);
        holder.shareIcon = converView.findViewById(R.id.header_share_icon);
        holder.expandIcon = converView.findViewById(R.id.expand_icon);
        holder.headerExpandIcon = converView.findViewById(R.id.header_expand_icon);
        holder.countryFlagImage = converView.findViewById(R.id.country_flag_image);
        holder.backArrow = converView.findViewById(R.id.back_arrow);
        holder.loyaltyImage = converView.findViewById(R.id.loyalty_level_image);
        holder.loyaltyValue = converView.findViewById(R.id.loyalty_level_point);
        holder.loyaltyImageLayout = converView.findViewById(R.id.loyalty_level_container);
        // Storing the holder as the tag is what lets getGroupView reuse it and read its isHeader
        // flag.
        converView.setTag(holder);
        return holder;
    }

    /**
     * Child rows have one layout, so this holder caches just the name view and is stored as the
     * tag for reuse.
     */
    private ChildViewHolder getChildViewHolder(View converView) {
        ChildViewHolder holder = new ChildViewHolder();
        holder.childCategoryName = (TextView) converView.findViewById(R.id.child_category_name_text_view);

        converView.setTag(holder);
        return holder;
    }

    protected static class ViewHolder {
        private CustomTextView newLabel;
        private TextView categoryValueTextView;
        private TextView headerName;
        private CustomTextView categoryNameTextView;
        private TextView expandIcon;
        private TextView categoryCountTextView;
        private TextView headerExpandIcon;
        private ImageView shareIcon;
        private TextView likeShopTextView;
        private TextView likeShopHeart;
        private LinearLayout likeShop;
        private boolean isHeader;
        private CircleImageView countryFlagImage;
        private ImageView backArrow;
        private TextView loyaltyValue;
        private ImageView loyaltyImage;
        private FrameLayout loyaltyImageLayout;
    }

    private static class ChildViewHolder {
        private TextView childCategoryName;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        NavigationDrawerCategory child = (NavigationDrawerCategory) getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        // Children share a single layout, so any recycled child view can be reused without the
        // layout check that group rows need.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_drawer_item_child, parent, false);
            holder = getChildViewHolder(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.childCategoryName.setText(child.getCategoryName());
        // Layout params are rebuilt on each bind with a 20dp left indent converted to pixels; at a
        // display density of 2.0 the margin is 40px.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        llp.setMargins(marginLeft, 0, 0, 0);

        holder.childCategoryName.setLayoutParams(llp);
        holder.childCategoryName.setGravity(Gravity.CENTER_VERTICAL);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks.
        return true;
    }

    /**
     * Does not redraw by itself; the new selection shows once rows are rebound, for example after
     * notifyChange.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
}
