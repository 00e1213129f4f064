/*
 * Loads the ship-to country list and builds its indexed rows. getCountryList starts an
 * asynchronous ProductManager request, and the onEvent handlers hide the loading indicator and
 * then show the list or report the error. getIndexedDesignerList builds the rows and fills
 * dealList with one row per letter of the screen's index array. displayListOnIndexSelection hands
 * dealList to the view, so it needs that build first.
 */
package com.valdetor.presenters;

import androidx.fragment.app.Fragment;

import com.valdetor.R;
import com.valdetor.data.eventhandlers.CountryListEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.data.model.CurrencyDataModel;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CountryListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Presenter of the ship-to country list (A-Z list with a side index).
 */
public class CountryListPresenter extends Presenter {

    private final ProductManager productManager;
    private final CountryListView countryListView;
    /**
     * One list position per side index letter, filled by getIndexedDesignerList.
     */
    protected final List<Integer> dealList = new ArrayList<>();
    /**
     * The screen, whose resources hold the side index letters.
     */
    private final Fragment screen;

    /**
     * The view must also be a Fragment, because it serves as the screen; otherwise this cast
     * throws ClassCastException.
     */
    public CountryListPresenter(ProductManager productManager, CountryListView countryListView) {
        this(productManager, countryListView, (Fragment) countryListView);
    }

    /**
     * The screen is taken apart from the view so a subclass can pass a null country view and still
     * read the index letters, as CurrencyListPresenter does.
     */
    protected CountryListPresenter(ProductManager productManager, CountryListView countryListView, Fragment screen) {
        this.productManager = productManager;
        this.countryListView = countryListView;
        this.screen = screen;
    }

    public void getCountryList(String deviceId) {
        countryListView.showLoading();
        // Logged-out users are sent with an empty user ID and token, not null.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getCountryListAsync(deviceId, token, userID);
    }

    public void onEvent(CountryListEvent countryListEvent) {
        countryListView.hideLoading();
        if (countryListEvent.countryListData != null && countryListEvent.countryListData.getCountryList() != null) {
            // The array is copied into a new ArrayList, so the view gets a resizable list; a null
            // payload leaves the view unchanged.
            countryListView.showCountryList(new ArrayList<>(Arrays.asList(countryListEvent.countryListData.getCountryList())));
        }
    }

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        countryListView.hideLoading();
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            // Only errors that carry an exception are passed to setCrashlyticsEvent.
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, countryListView);
        }
    }

    public void setCountryPref(CurrencyData currencyData) {
        countryListView.navigateBackToLastScreen(currencyData);
    }

    public void createSideIndex() {
        countryListView.createSideIndex();
    }

    public void displayListOnIndexSelection() {
        countryListView.displayListOnIndexSelection(dealList);
    }

    /**
     * Wraps the countries in list rows; the first country of each letter is a header row. Also
     * records, per side index letter, the row its countries start at (a letter without countries
     * points at the next letter that has some, trailing letters at the last row).
     */
    public List<CurrencyDataModel> getIndexedDesignerList(List<CurrencyData> countryList) {
        String[] letters = getIndexLetters();
        Integer[] positions = new Integer[letters.length];
        List<CurrencyDataModel> models = new ArrayList<>();
        String previous = null;
        for (CurrencyData currencyData : countryList) {
            String letter = getLetter(currencyData.sortingKey);
            // A header starts wherever the letter differs from the previous country's. An unsorted
            // list can give a letter a second header, but positions keeps the row of its first
            // one. A letter missing from the index array (slot -1) gets a header and no position.
            boolean isHeader = !letter.equals(previous);
            if (isHeader) {
                int slot = Arrays.asList(letters).indexOf(letter);
                if (slot >= 0 && positions[slot] == null) {
                    positions[slot] = models.size();
                }
                previous = letter;
            }
            models.add(new CurrencyDataModel(currencyData, isHeader, isHeader ? letter : null));
        }
        // This walks the letters from last to first and carries each filled position back over
        // empty letters. Example: letters A, B, C with Austria and Canada give rows 0 and 1,
        // positions {0, null, 1} and dealList [0, 1, 1]. An empty country list gives all zeros.
        dealList.clear();
        int next = Math.max(models.size() - 1, 0);
        for (int i = letters.length - 1; i >= 0; i--) {
            if (positions[i] != null) {
                next = positions[i];
            }
            dealList.add(0, next);
        }
        return models;
    }

    /**
     * Returns one entry {letter, first position, last position} per side index letter; a letter
     * without entries gets -1 for both.
     */
    public List<Object[]> getListArrayIndex(List<String> lettersList) {
        List<Object[]> indexList = new ArrayList<>();
        for (String indexLetter : getIndexLetters()) {
            int start = -1;
            int end = -1;
            for (int i = 0; i < lettersList.size(); i++) {
                // The match ignores case. Example: Austria, Angola, Chad give {A, 0, 1}, {B, -1,
                // -1} and {C, 2, 2}.
                if (getLetter(lettersList.get(i)).equalsIgnoreCase(indexLetter)) {
                    start = start < 0 ? i : start;
                    end = i;
                }
            }
            indexList.add(new Object[]{indexLetter, start, end});
        }
        return indexList;
    }

    private String getLetter(String key) {
        // Null or blank keys, and first characters that RegexValidator.isAlpha rejects, map to
        // "#". The key is trimmed and upper-cased in the root locale, so the result does not
        // depend on the device language.
        String letter = key == null || key.trim().isEmpty() ? "#" : key.trim().substring(0, 1).toUpperCase(Locale.ROOT);
        return RegexValidator.isAlpha(letter) ? letter : "#";
    }

    private String[] getIndexLetters() {
        return screen.getResources().getStringArray(R.array.array_all_alphabets);
    }
}
