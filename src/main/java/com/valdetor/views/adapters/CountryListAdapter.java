/*
 * Shows CountryList entries as country rows in a RecyclerView and marks with a check image the row
 * matching the current country name. Tapping a row posts a CountryDataEvent, carrying the entry
 * and the dropdown type, on the default greenrobot EventBus; the subscriber, not this adapter,
 * acts on the choice. All rows share one layout and one view type.
 */
package com.valdetor.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.eventhandlers.CountryDataEvent;
import com.valdetor.data.model.CountryList;
import com.valdetor.domain.common.DropDownTypeEnum;
import com.valdetor.views.viewholders.CountryViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryViewHolder> {

    private List<CountryList> dataList;
    private String countryName;
    private DropDownTypeEnum dropDownTypeEnum;

    public CountryListAdapter(List<CountryList> dataList, String countryName, DropDownTypeEnum dropDownTypeEnum) {
        this.dataList = dataList;
        this.countryName = countryName;
        this.dropDownTypeEnum = dropDownTypeEnum;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country, parent, false);
        holder = new CountryViewHolder(view);

        return (CountryViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, int position) {
        CountryList countryList = null;
        if (dataList != null) {
            countryList = dataList.get(position);
        }
        if (countryList != null) {
            holder.countryName.setText(countryList.getDisplayName());

            // A row is marked when countryName equals the entry's display name or its value,
            // ignoring case; countryName "us" matches value "US" even if the display name differs.
            // A null countryName never matches, since equalsIgnoreCase returns false for null.
            if ((!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryList.getDisplayName()) && countryList.getDisplayName().equalsIgnoreCase(countryName))
                    || (!TextUtils.isEmpty(countryList.getValue()) && countryList.getValue().equalsIgnoreCase(countryName))) {
                holder.selectedImageView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedImageView.setVisibility(View.GONE);
            }
            // Copied into a final local so the anonymous listener can capture it.
            final CountryList finalCountryList = countryList;
            holder.countryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the "Select" placeholder row is not a real choice
                    if (!holder.countryName.getText().toString().equalsIgnoreCase("Select")) {
                        // The check reads the text shown in the row, so any entry whose display
                        // name is "Select", in any case, posts no event.
                        EventBus.getDefault().post(new CountryDataEvent(finalCountryList, dropDownTypeEnum));
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count reads dataList directly, so the list must be non-null while the adapter is
        // attached.
        return dataList.size();
    }
}
