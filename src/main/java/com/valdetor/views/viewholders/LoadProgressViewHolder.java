/*
 * Wraps the progress bar of a list's loading row so an adapter can set it spinning, hide it and
 * read its visibility back.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;

public class LoadProgressViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public LoadProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_list);
    }

    public void loadData() {
        progressBar.setIndeterminate(true);
    }

    /**
     * Uses GONE, so the bar also gives up its layout space; a null bar is skipped here.
     */
    public void setFooterVisibility() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public int getFooterVisibility() {
        return progressBar.getVisibility();
    }
}
