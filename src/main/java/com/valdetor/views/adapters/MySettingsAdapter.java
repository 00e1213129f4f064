/*
 * Binds an array of settings labels to rows, one row per entry. The dividers and the icon on each
 * row depend on its position. A tap on a label goes to the presenter with the row's current
 * position.
 */
package com.valdetor.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.presenters.MySettingsPresenter;
import com.valdetor.views.viewholders.MySettingsViewHolder;

public class MySettingsAdapter extends RecyclerView.Adapter<MySettingsViewHolder> {

    private String[] mySettings;

    private MySettingsPresenter mySettingsPresenter;

    public MySettingsAdapter(String[] mySettings, MySettingsPresenter mySettingsPresenter) {

        this.mySettings = mySettings;

        this.mySettingsPresenter = mySettingsPresenter;

    }

    @NonNull
    @Override
    public MySettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_settings_item, parent, false);

        return new MySettingsViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final MySettingsViewHolder holder, int position) {

        holder.mySettingsCategories.setText(mySettings[position]);

        // The icon is hidden first because a recycled holder may come from the last row.
        holder.imageIcon.setVisibility(View.GONE);

        // The last two rows get the black divider and all others get grey; with 5 entries that is
        // positions 3 and 4, and with 1 entry only position 0.
        if (position == mySettings.length - 2 || position == mySettings.length - 1) {
            holder.greyDivider.setVisibility(View.GONE);
            holder.blackDivider.setVisibility(View.VISIBLE);

        } else {
            holder.greyDivider.setVisibility(View.VISIBLE);
            holder.blackDivider.setVisibility(View.GONE);
        }

        // Only the last row shows the icon.
        if (position == mySettings.length - 1) {
            holder.imageIcon.setVisibility(View.VISIBLE);
        }

        holder.mySettingsCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it stays correct if rows have
                // moved since binding.
                mySettingsPresenter.navigateToMySettings(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mySettings.length;
    }

}
