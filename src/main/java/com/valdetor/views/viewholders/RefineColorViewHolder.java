/*
 * Holds one color choice in the refine list: a bordered swatch image, its name, the row container
 * and a divider. The fields are public and filled by the adapter. Any id missing from the inflated
 * layout leaves its field null.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class RefineColorViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout colorBorder;
    public ImageView colorImage;
    public TextView colorName;
    public LinearLayout colorRow;
    public View divider;

    public RefineColorViewHolder(View itemView) {
        super(itemView);

        colorBorder = (RelativeLayout) itemView.findViewById(R.id.colors_border);
        colorImage = (ImageView) itemView.findViewById(R.id.colors_image);
        colorName = (TextView) itemView.findViewById(R.id.colorname);
        colorRow = (LinearLayout) itemView.findViewById(R.id.ll_color_row);
        divider = itemView.findViewById(R.id.refine_color_divider);
    }
}
