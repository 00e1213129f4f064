/*
 * Lists CurrencyDataModel entries as country rows, some of which act as section headers with a
 * heading label and a title divider. getView inflates or recycles a row with a tagged ViewHolder,
 * and setCurrencyItems fills it. Every row gets the display name; header rows show the divider and
 * possibly the heading, and other rows hide both. Tapping a name passes that entry's CurrencyData
 * to CountryListPresenter.setCountryPref. The count and the items come straight from the list, and
 * each row's id is its position.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdetor.R;
import com.valdetor.data.model.CurrencyDataModel;
import com.valdetor.presenters.CountryListPresenter;

import java.util.List;

public class CountryDisplayListAdapter extends BaseAdapter {

    private Context context;
    private List<CurrencyDataModel> countryDataModelList;
    private CountryListPresenter countryListPresenter;

    public CountryDisplayListAdapter(Context context, List<CurrencyDataModel> countryDataModelList, CountryListPresenter countryListPresenter) {
        this.context = context;
        this.countryDataModelList = countryDataModelList;
        this.countryListPresenter = countryListPresenter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_country_display, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.country_name_text);
            holder.headingText = (TextView) convertView.findViewById(R.id.country_heading_text);
            holder.itemDivider = convertView.findViewById(R.id.country_item_divider);
            holder.titleDivider = convertView.findViewById(R.id.country_title_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions at or past the list size are returned unfilled, with whatever the view already
        // showed.
        if (position < countryDataModelList.size()) {
            setCurrencyItems(position, holder);
        }
        return convertView;
    }


    private void setCurrencyItems(final int position, ViewHolder holder) {
        CurrencyDataModel currencyDataModel = countryDataModelList.get(position);

        // Entries that are null or have no CurrencyData are skipped, leaving the row's text,
        // visibility and click listener as they were.
        if (currencyDataModel != null && currencyDataModel.getCurrencyData() != null) {
            holder.name.setText(currencyDataModel.getCurrencyData().getDisplayName());
            // Every branch sets the visibility of both headingText and titleDivider, so a recycled
            // view never carries a header's label or divider onto a plain row.
            if (currencyDataModel.isHeader()) {
                holder.titleDivider.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currencyDataModel.getHeaderText())) {
                    // A header text of "#" keeps the title divider but hides the heading label,
                    // the same result as an empty header text.
                    if (TextUtils.equals(currencyDataModel.getHeaderText(),"#")){
                        holder.headingText.setVisibility(View.GONE);
                    }else {
                        holder.headingText.setVisibility(View.VISIBLE);
                        holder.headingText.setText(currencyDataModel.getHeaderText());
                    }
                } else {
                    holder.headingText.setVisibility(View.GONE);
                }
            } else {
                holder.headingText.setVisibility(View.GONE);
                holder.titleDivider.setVisibility(View.GONE);
            }

            // A new listener replaces the old one on each bind. It reads the list at the captured
            // position when tapped, so it sends whatever entry sits at that index at click time.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryListPresenter.setCountryPref(countryDataModelList.get(position).getCurrencyData());
                }
            });
        }
    }


    @Override
    public int getCount() {
        return countryDataModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return countryDataModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView name;
        TextView headingText;
        View titleDivider;
        View itemDivider;
    }
}
