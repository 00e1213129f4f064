/*
 * Supplies auto-suggestion rows for a city field from one of two sources: a plain string array, or
 * a list of Predictions whose descriptions are shown. The string array is used whenever it is
 * non-null, and the prediction list only when the array is null. Each inflated row carries a
 * tagged ViewHolder, so its text view is looked up once and reused on recycling.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdetor.R;
import com.valdetor.data.model.Predictions;

import java.util.List;

public class CityAutoSuggestionAdaptor extends ArrayAdapter<String> {

    private Context mContext;
    private String[] suggestions;
    private int selectedItemIndex;
    private List<Predictions> predictions;

    public CityAutoSuggestionAdaptor(final Context context, final String[] values, List<Predictions> predictions) {
        // No backing list is given to ArrayAdapter, so the count and the items come only from the
        // overrides below.
        super(context, R.layout.row_auto_suggestion);

        mContext = context;
        suggestions = values;
        this.predictions = predictions;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A non-null array sets the count even when it is empty; predictions count only when the
        // array is null, and with neither source the count is 0.
        if (suggestions != null) {
            return suggestions.length;
        } else if (predictions != null && predictions.size() > 0) {
            count = predictions.size();
        }
        return count;
    }

    @Override
    public String getItem(final int i) {
        // With no string array every position yields an empty string, even while the rows show
        // prediction descriptions.
        return suggestions != null ? suggestions[i] : "";
    }

    @Override
    public long getItemId(final int i) {
        return 0;
    }

    @Override
    public View getView(final int i, final View convertView, final ViewGroup viewGroup) {

        View row;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_auto_suggestion, viewGroup, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.autoText = (TextView) row.findViewById(R.id.auto_suggestion_text);
            row.setTag(viewHolder);

        } else {
            row = convertView;
        }

        final ViewHolder holder = (ViewHolder) row.getTag();
        // Text is set only for a non-empty entry; otherwise the row keeps the text it had when it
        // was inflated or recycled.
        if (suggestions != null && suggestions.length > 0 && !TextUtils.isEmpty(suggestions[i])) {
            holder.autoText.setText(suggestions[i]);

        } else if (predictions != null && predictions.size() > 0 && predictions.get(i) != null) {
            // Reached when the array branch did not apply; the prediction's description is shown
            // only when it is non-empty.
            selectedItemIndex = i;
            if (!TextUtils.isEmpty(predictions.get(i).getDescription())) {
                holder.autoText.setText(predictions.get(i).getDescription());

            }
        }

        return row;
    }

    private static class ViewHolder {
        TextView autoText;
    }
}
