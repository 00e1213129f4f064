/*
 * Lists countries with an alphabetic side index for jumping through the list. onCreateView
 * inflates the layout and runs initialize, which logs the screen, asks the presenter for the
 * country list by device id, and binds the list, index label and back button. The presenter
 * answers through showCountryList, which keeps the list, asks the presenter to create the side
 * index and sets the list adapter; createSideIndex then builds one row per index entry. Touches on
 * that index store coordinates and height in static fields that displayListOnIndexSelection reads
 * to pick a list row. navigateBackToLastScreen hands the chosen country to
 * CountryPreferenceFragment.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.data.model.CurrencyDataModel;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.presenters.CountryListPresenter;
import com.valdetor.views.CountryListView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.CountryDisplayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class shows the list of countries.
 */
public class CountryListFragment extends BaseFragment implements CountryListView {

    //area of pixel index
    protected static int sideIndexHeight;
    /**
     * Last touch position inside the side index, set by its touch listener and moved by
     * ListIndexGestureListener. Like sideIndexHeight, these are static and shared by all
     * instances.
     */
    protected static float sideIndexX;
    protected static float sideIndexY;
    /**
     * The CountryList presenter.
     */
    private CountryListPresenter currencyListPresenter;
    /**
     * The alphabetic listView for countries.
     */
    private ListView alphabeticListView;
    /**
     * The view showing the selected index.
     */
    protected TextView selectedIndex;
    /**
     * The indexAlphabetList.
     */
    private List<String> indexAlphabetList = new ArrayList<>();
    /**
     * The currencyList.
     */
    protected List<CurrencyData> currencyList;
    /**
     * The indexListSize.
     */
    int indexListSize;
    /**
     * The totalListSize.
     */
    protected int totalListSize;
    /**
     * Root of the inflated layout; initialize, createSideIndex and displayListOnIndexSelection all
     * search inside it.
     */
    private View view;
    /**
     * Built in initialize with a ListIndexGestureListener.
     */
    protected GestureDetector mGestureDetector;
    /**
     * To listen to onclick event.
     */
    protected View.OnClickListener onClicked = new View.OnClickListener() {
        public void onClick(final View v) {

        }
    };

    /**
     * Gets new instance.
     *
     * @return new Instance of CountryListFragment.
     */
    public static CountryListFragment newInstance() {
        return new CountryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Method for initialising the presenter.
     */
    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter is registered on the event bus at once; onHiddenChanged toggles that
        // registration and onDetach removes it.
        currencyListPresenter = new CountryListPresenter(productManager, this);
        currencyListPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        // Records the screen with Crashlytics, New Relic and Google Analytics before requesting
        // any data.
        Crashlytics.log(CountryListFragment.class.getName());
        NewRelic.setInteractionName(CountryListFragment.class.getName());
        //sending analytics
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("CountryList");
        // The list request is sent here; its result arrives later through showCountryList.
        currencyListPresenter.getCountryList(Utilities.getDeviceId(context));
        alphabeticListView = view.findViewById(R.id.product_list);
        selectedIndex = view.findViewById(R.id.selected_index);
        ImageView backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        LinearLayout alphabeticIndexLayout = view.findViewById(R.id.side_index);
        alphabeticIndexLayout.setOnClickListener(onClicked);
        mGestureDetector = new GestureDetector(context, new ListIndexGestureListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initialize needs the inflated view, so it must run after this assignment.
        view = inflater.inflate(R.layout.fragment_country_list, container, false);
        initialize();
        return view;
    }

    @Override
    public void showCountryList(final List<CurrencyData> countryList) {
        // A null or empty list is ignored and leaves any earlier adapter in place.
        if (countryList != null && !countryList.isEmpty()) {
            currencyList = countryList;
            // currencyList must be set before this call, since createSideIndex reads it.
            currencyListPresenter.createSideIndex();
            //cater sorted list into indexList
            final List<CurrencyDataModel> countryListFromPresenters = currencyListPresenter.
                    getIndexedDesignerList(countryList);
            // Size of the indexed list given to the adapter; displayListOnIndexSelection caps jump
            // positions at this value.
            totalListSize = countryListFromPresenters.size();
            CountryDisplayListAdapter countryAdapter = new CountryDisplayListAdapter(context,
                    countryListFromPresenters, currencyListPresenter);
            alphabeticListView.setAdapter(countryAdapter);
        }
    }

    @Override
    public void navigateBackToLastScreen(CurrencyData currencyData) {
        ((RevolveActivity) context).setShouldReloadScreen(true);
        // The target is found by its class-name tag. When it is absent nothing is stored or
        // popped, though the reload flag stays set.
        Fragment countryPreferenceFragment = getFragmentManager().findFragmentByTag(
                CountryPreferenceFragment.class.getName());
        if (countryPreferenceFragment != null) {
            Bundle bundle = countryPreferenceFragment.getArguments();
            // A fragment without arguments gets a new bundle attached, so the selection can be
            // stored.
            if (bundle == null) {
                bundle = new Bundle();
                countryPreferenceFragment.setArguments(bundle);
            }
            bundle.putSerializable("Country data", currencyData);
            countryPreferenceFragment.getArguments().putAll(bundle);
            // Returns to the previous screen at once; that screen finds the chosen country under
            // the key "Country data".
            getFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Create side index side of countryList screen.
     */
    @Override
    public void createSideIndex() {

        // Old rows are removed first, so a repeated call does not duplicate them.
        LinearLayout sideIndex = view.findViewById(R.id.side_index);
        sideIndex.removeAllViews();
        // One trimmed, upper-cased sortingKey per country is passed to the presenter. Its result
        // holds one array per index entry, with the letter at position 0.
        List<String> lettersList = new ArrayList<>();
        for (CurrencyData currencyData : currencyList) {
            lettersList.add(currencyData.sortingKey.trim().toUpperCase());
        }
        List<Object[]> itemArrayList = currencyListPresenter.getListArrayIndex(lettersList);

        // create a TextView for each alphabet in the list
        indexListSize = itemArrayList.size();

        int tmpIndexListSize = indexListSize;
        //calculate interval at which letters will be displayed
        double delta = (double) indexListSize / tmpIndexListSize;

        boolean flag = true;
        int count = 0;

        // Rows follow a three-step pattern driven by count and flag: a letter, then the hash
        // string with top padding, then an empty row, repeating. Tracing five entries: row 1 shows
        // letter 1, row 2 the hash string, row 3 is empty, row 4 is hidden as second-to-last, and
        // row 5 shows its letter. The last entry always falls into the branch that sets flag.
        for (double i = 1; i <= indexListSize; i = i + delta) {
            String tmpLetter = itemArrayList.get((int) i - 1)[0].toString();
            TextView tmpTV = new TextView(context);
            if (i == indexListSize - 1) {
                flag = false;
                tmpTV.setVisibility(View.GONE);
            } else if (count >= 0 && i != indexListSize) {
                if (count == 1) {
                    tmpTV.setText(context.getResources().getString(R.string.hash));
                    tmpTV.setPadding(0, (int) context.getResources().getDimension(R.dimen.padding_top_character), 0, 0);
                }
            } else {
                flag = true;
            }
            if (flag) {
                tmpTV.setText(tmpLetter);
                flag = false;
                count = 2;
            }
            count--;
            tmpTV.setTextColor(ContextCompat.getColor(context, R.color.black));
            tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            Typeface font = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.roboto_regular));
            tmpTV.setTypeface(font);
            tmpTV.setGravity(Gravity.CENTER);
            // Each row gets weight 1 in the vertical layout, so visible rows split its height
            // equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            tmpTV.setLayoutParams(params);
            // Each entry's letter is recorded, including rows shown as the hash string, left empty
            // or hidden.
            indexAlphabetList.add(tmpLetter);
            sideIndex.addView(tmpTV);
        }
        sideIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sideIndexX = event.getX();
                sideIndexY = event.getY();
                // Measured on every touch and kept in a static field: the parent's height
                // minus two size12 margins.
                //calculate the height of the alphabetic indexing
                sideIndexHeight = (int) (((LinearLayout) v.getParent()).getHeight() -
                        (context.getResources().getDimension(R.dimen.size12)) -
                        (context.getResources().getDimension(R.dimen.size12)));
                //display the current touched index on screen
                currencyListPresenter.displayListOnIndexSelection();
                // Lifting the finger clears the selected-letter label.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    selectedIndex.setText("");
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    /**
     * Display list item!
     *
     * @param itemArrayPosition the item array position
     */
    @Override
    public void displayListOnIndexSelection(List<Integer> itemArrayPosition) {
        // Maps the stored touch Y to an index row of equal height, then to a list position. For
        // example, sideIndexHeight 520 with 26 entries gives 20 px per row, so Y 95 picks row 4.
        // The row is clamped to the position list and the position capped at totalListSize before
        // the list scrolls there.
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;
        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);
        if (itemPosition < 0)
            itemPosition = 0;
        else if (itemPosition >= itemArrayPosition.size())
            itemPosition = itemArrayPosition.size() - 1;
        ListView list = (ListView) view.findViewById(R.id.product_list);
        int listLocation = itemArrayPosition.get(itemPosition);
        if(listLocation > totalListSize){
            listLocation = totalListSize;
        }
        list.setSelection(listLocation);
    }

    @Override
    public void onDetach() {
        // The null check covers a presenter that was never created.
        if (currencyListPresenter != null) {
            currencyListPresenter.unregisterEventBus();
        }
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The event-bus registration follows visibility, matching the registration done in
        // initializePresenter.
        if (hidden) {
            currencyListPresenter.unregisterEventBus();
        } else {
            currencyListPresenter.registerEventBus();
        }
    }

    /**
     * Gesture listener that updates the list selection while scrolling over the side index.
     */
    private class ListIndexGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Moves the stored touch point by the scroll distances. The list is updated only while
         * both coordinates stay non-negative, so scrolling above or left of the index does
         * nothing.
         */
        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                final float distanceX, final float distanceY) {
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            if (sideIndexX >= 0 && sideIndexY >= 0)
                currencyListPresenter.displayListOnIndexSelection();

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
