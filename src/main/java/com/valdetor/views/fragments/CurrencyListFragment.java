/*
 * Shows a selectable currency list with an alphabetical letter strip beside it, and saves the
 * chosen currency to preferences. Loading currencies, building sections and looking up section
 * positions go through CurrencyListPresenter. Touches and scrolls on the strip record a point in
 * static fields and ask the presenter for section positions, and scrollToSection turns that
 * point's height into a list position. setupSideIndex needs currencyList from showCurrencies, and
 * scrollToSection needs sectionCount and sideIndexHeight from setupSideIndex and its touch
 * listener, so they must run in that order. Picking a currency saves it, posts an
 * UpdateCurrencyEvent and pops the back stack.
 */
package com.valdetor.views.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.presenters.CurrencyListPresenter;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.eventhandlers.UpdateCurrencyEvent;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.data.model.CurrencyDataModel;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.views.adapters.CountryDisplayListAdapter;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.CurrencyListView;

import org.apache.commons.text.StringEscapeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CurrencyListFragment extends BaseFragment implements CurrencyListView {
    /**
     * These are static, so every instance of this fragment shares the measured strip height and
     * the last touch point. The strip's touch listener and ScrollListener write them, and
     * scrollToSection reads them.
     */
    protected static int sideIndexHeight;
    protected static float touchX;
    protected static float touchY;
    private CurrencyListPresenter presenter;
    private List<String> indexLetters = new ArrayList<>();
    protected TextView selectedIndexView;
    /**
     * Set by showCurrencies. setupSideIndex iterates over it, so it must be non-null before that
     * call.
     */
    protected List<CurrencyData> currencyList;
    protected GestureDetector gestureDetector;
    protected View.OnClickListener sideIndexClickListener;
    /**
     * Number of sections returned by buildSections, which is also the number of letters in the
     * strip. scrollToSection divides the strip height by it.
     */
    int sectionCount;
    /**
     * Number of list rows. It caps the position passed to setSelection.
     */
    protected int itemCount;
    private View rootView;
    private ListView listView;
    /**
     * Creates a new instance of this fragment.
     *
     * @return the new fragment
     */
    public static CurrencyListFragment newInstance() {
        CurrencyListFragment fragment = new CurrencyListFragment();
        return fragment;
    }

    public CurrencyListFragment() {
        // The listener does nothing itself, but setting it makes the strip clickable. A clickable
        // view consumes ACTION_DOWN, so the strip keeps receiving the move and up events that its
        // touch listener, which returns false, relies on.
        sideIndexClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no-op
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        presenter = new CurrencyListPresenter(productManager, this);
        presenter.start();
    }

    @Override
    void initialize() {
        Crashlytics.log(CurrencyListFragment.class.getName());
        NewRelic.setInteractionName(CurrencyListFragment.class.getName());
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        googleAnalyticsLogEvents.sendScreenViewsToGA("CurrencyList");
        ((RevolveActivity) getActivity()).logUAEvent("Currency_List_Screen_View");
        // Needs presenter to be non-null already, which initializePresenter provides. The device
        // id is passed along with the load request.
        presenter.loadCurrencies(Utilities.getDeviceId(getActivity()));
        listView = (ListView) rootView.findViewById(R.id.alphabetical_index_list);
        selectedIndexView = (TextView) rootView.findViewById(R.id.selectedIndex);

        TextView fragtitle = (TextView) rootView.findViewById(R.id.header_title);
        fragtitle.setText(getResources().getString(R.string.currency_title));


        LinearLayout sideIndex = (LinearLayout) rootView.findViewById(R.id.sideIndex);
        sideIndex.setOnClickListener(sideIndexClickListener);

        gestureDetector = new GestureDetector(getActivity(), new ScrollListener());

        // Add the onClickListener for the header for close button
        rootView.findViewById(R.id.close_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((RevolveActivity) getActivity()).removeFragment(CurrencyListFragment.this);

                if (isDesignerListFragment())
                    EventBus.getDefault().post(new ResetSideBarEvent(false, false));
            }
        });

    }

    /**
     * True only when a fragment manager exists and its back stack holds exactly one entry. It is
     * false when the fragment has no manager.
     */
    private boolean isDesignerListFragment() {
        if(getFragmentManager()!=null && getFragmentManager().getBackStackEntryCount() == 1){
            return true;
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_currency_list, container, false);

        // Runs after inflation because initialize looks up every view under rootView.
        initialize();

        return rootView;
    }

    @Override
    public void showCurrencies(List<CurrencyData> currencyDataList) {
        // A null or empty result is ignored, so the previous list, adapter and itemCount stay in
        // place.
        if (currencyDataList != null && !currencyDataList.isEmpty()) {
            this.currencyList = currencyDataList;
            presenter.reset();
            List<CurrencyDataModel> currencyModels = presenter.buildCurrencyModels(currencyDataList,getActivity());
            itemCount = currencyModels.size();
            CountryDisplayListAdapter adapter = new CountryDisplayListAdapter(getActivity(),currencyModels, presenter);

            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onCurrencySelected(String currencyCode, String conversionFactor, String currencySymbol) {
        PreferencesManager.getInstance().setCurrencyValue(currencyCode);
        // HTML entities are unescaped before storing, for example "&amp;" becomes "&".
        PreferencesManager.getInstance().setShortCurrencyDisplayValue(StringEscapeUtils.unescapeHtml4(conversionFactor));
        PreferencesManager.getInstance().setCurrencySymbol(StringEscapeUtils.unescapeHtml4(currencySymbol));
        EventBus.getDefault().post(new UpdateCurrencyEvent());
        getFragmentManager().popBackStack();
    }

    /**
     * Builds the side index letters from the loaded currencies.
     */
    @Override
    public void setupSideIndex() {
        LinearLayout sideIndex = (LinearLayout) rootView.findViewById(R.id.sideIndex);
        // Cleared first so that repeated calls do not add a second copy of the letters.
        sideIndex.removeAllViews();
        int strapsListSize;
        List<String> sectionTextList = new ArrayList<>();
        int sectionCnt = 0;
        // Items whose category differs from R.string.category are counted into sectionCnt. Every
        // item adds the upper-cased first letter of its display name, so an empty displayName
        // would throw in substring.
        for(CurrencyData currencyData:currencyList) {
            if (!TextUtils.equals(currencyData.category, getActivity()
                    .getResources().getString(R.string.category))) {
                sectionCnt++;
            }
            sectionTextList.add(currencyData.displayName.substring(0, 1).toUpperCase());
        }
        // Each returned section is an Object[] whose first element is the label shown in the
        // strip.
        List sections = presenter.buildSections(sectionTextList, 0,sectionCnt);
        sectionCount = sections.size();
        double step;
        TextView textView;
        strapsListSize = sectionCount;
        // strapsListSize equals sectionCount, so step is 1.0 and each section gets exactly one
        // letter. With 0 sections, step is NaN, but the loop test 1 <= 0 fails at once.
        step = ((double) sectionCount / strapsListSize);
        for (double sectionNumber = 1; sectionNumber <= sectionCount; sectionNumber+=step) {

            // sectionNumber runs 1..sectionCount, so sectionNumber - 1 is a valid zero-based index.
            String text = ((Object[]) sections.get((int) sectionNumber - 1))[0].toString();

            textView = new TextView(getActivity());
            textView.setText(text);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_proxima_bold)));
            textView.setGravity(Gravity.CENTER);
            // Weight 1 for every letter splits the strip height evenly, which the height /
            // sectionCount arithmetic in scrollToSection assumes.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // indexLetters keeps each label in the same order as the views added to the strip.
            indexLetters.add(text);
            sideIndex.addView(textView);
        }

        sideIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();

                // The height is measured at the start of each touch, from the parent of the
                // touched view.
                if (sideIndexHeight == 0 || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    LinearLayout sideIndex = (LinearLayout) v.getParent();
                    sideIndexHeight = sideIndex.getHeight();
                }
                presenter.requestSectionPositions();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    selectedIndexView.setText("");
                }
                // Returning false leaves the event to the strip's own click handling, set up in
                // the constructor.
                return false;
            }

        });

    }

    @Override
    public void scrollToSection(List<Integer> entryList) {
        // Each section owns an equal slice of the strip height. Example: a height of 520 with 26
        // sections gives 20 px slices, so touchY 105 yields index 5. A negative index is clamped
        // to 0, and one past the end is clamped to the last entry.
        double listCnt = (double) sideIndexHeight / sectionCount;
        int indexOfSection = (int) (touchY / listCnt);
        indexOfSection = indexOfSection < 0 ? 0 : indexOfSection >= entryList.size() ? entryList.size() - 1 : indexOfSection;

        ListView listView = (ListView) rootView.findViewById(R.id.alphabetical_index_list);
        // entryList holds one list position per section. The chosen position is capped at
        // itemCount before the list scrolls.
        int n_index = entryList.get(indexOfSection);

        listView.setSelection((n_index > itemCount) ? itemCount : n_index);

    }

    @Override
    public void onDetach() {
        // The null check covers a detach that happens before the presenter was created.
        if (presenter != null) {
            presenter.stop();
        }
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops the presenter while the fragment is hidden and starts it again when it is shown.
        if (hidden) {
            presenter.stop();
        } else {
            presenter.start();
        }
    }

    /**
     * Moves the side index touch point while scrolling and updates the list position.
     */
    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * GestureDetector reports distance as the previous position minus the current one, so
         * subtracting it moves the stored point with the finger. Positions are requested only
         * while the point is at or above zero on both axes.
         */
        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            touchX -= distanceX;
            touchY -= distanceY;
            if (touchX >= 0 && touchY >= 0) {
                presenter.requestSectionPositions();
            }
            return super.onScroll(event1, event2, distanceX, distanceY);
        }


    }
}
