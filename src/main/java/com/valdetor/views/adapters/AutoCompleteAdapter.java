/*
 * Drives a search suggestion dropdown backed by a Cursor. The suggestion strings and their
 * recent-search flags are kept in two lists indexed by the cursor row position. For normal
 * suggestions, every case-insensitive occurrence of the typed keyword is coloured. Recent searches
 * go to a separate TextView with no highlighting. refresh swaps all three inputs at once so each
 * bound row reads matching data.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.valdetor.domain.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoCompleteAdapter extends CursorAdapter {

    /**
     * Text typed by the user. Each occurrence of it in a normal suggestion is highlighted.
     */
    private String searchKeyword;
    /**
     * Suggestion strings, one per cursor row. They are read by cursor position, so the list must
     * be at least as long as the cursor.
     */
    private List<String> items = null;
    /**
     * Parallel to items. When an entry is true, that row is shown as a recent search instead of a
     * highlighted suggestion.
     */
    private List<Boolean> isFromRecentSearch = null;
    private TextView text;
    private TextView recentSearchTextView;

    public AutoCompleteAdapter(Context context, Cursor c,
                               List<String> items, List<Boolean> isFromRecentSearch, String searchKeyword) {
        // The false flag turns off auto-requery, so new data arrives only through refresh.
        super(context, c, false);
        this.items = items;
        this.searchKeyword = searchKeyword;
        this.isFromRecentSearch = isFromRecentSearch;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        text = (TextView) view.findViewById(R.id.tv_title);
        recentSearchTextView = (TextView) view.findViewById(R.id.search_recent_textview);
        // The row's data comes from the lists at the cursor's position, not from cursor columns.
        String searchText = items.get(cursor.getPosition());
        boolean shouldShowRecentSearch = isFromRecentSearch.get(cursor.getPosition());
        SpannableStringBuilder searchString = new SpannableStringBuilder(searchText);
        if (!shouldShowRecentSearch) {
            try {
                if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(searchKeyword)) {
                    // Highlight every occurrence of the typed keyword
                    final Pattern p = Pattern.compile(Pattern.quote(searchKeyword.toLowerCase()));
                    // Both strings are lowercased for matching, and the match offsets are applied
                    // to the original text. Pattern.quote makes characters like '.' or '+' in the
                    // keyword match literally. For example, keyword "bag" in "Bag Shoulder bag"
                    // matches at [0,3) and [13,16).
                    final Matcher m = p.matcher(searchText.toLowerCase());
                    while (m.find()) {
                        final CharacterStyle cs = new ForegroundColorSpan(Color.rgb(0, 0, 0)); // It Sets Color
                        // Each match gets its own span object. Reusing one span would move it to
                        // the last match only.
                        searchString.setSpan(cs, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            } catch (Exception exception) {
                // A failure while highlighting only loses the colouring; the row still shows plain
                // text below.
                exception.printStackTrace();
            }

            // Only one of the two TextViews is visible per row. Both are set each time because
            // recycled rows may have shown the other kind.
            text.setText(searchString);
            text.setVisibility(View.VISIBLE);
            recentSearchTextView.setVisibility(View.GONE);
        } else {
            // Recent searches get the unstyled builder, with no keyword highlighting.
            recentSearchTextView.setText(searchString);
            text.setVisibility(View.GONE);
            recentSearchTextView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Inflates the row layout. bindView looks up its TextViews again on every bind.
     */
    @Override
    public View newView(Context context, Cursor cursor,
                        ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(
                R.layout.row, parent, false);
        text = (TextView) view.findViewById(R.id.tv_title);
        recentSearchTextView = (TextView) view.findViewById(R.id.search_recent_textview);
        return (view);
    }

    /**
     * The lists and keyword are replaced before changeCursor. That way any rebind triggered by the
     * cursor swap reads data that matches the new cursor.
     */
    public void refresh(Cursor cursor, List<String> items, List<Boolean> fromRecentSearch, String searchKeyword) {
        this.items = items;
        this.searchKeyword = searchKeyword;
        this.isFromRecentSearch = fromRecentSearch;
        changeCursor(cursor);
        notifyDataSetChanged();
    }
}
