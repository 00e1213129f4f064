package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.valdetor.R;
import com.valdetor.data.eventhandlers.CategoryListEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.domain.common.MethodEnum;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.KidsDesignerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Presenter class to handle the presentation logic for list of all designer for both girls and boys.
 */
public class KidsDesignerPresenter extends Presenter {

    private ProductManager productManager;
    private final KidsDesignerView kidsDesignerView;
    private List<CategoryItem> girlsDesignerList;
    private List<CategoryItem> boysDesignerList;
    /**
     * After getIndexedDesignerList this holds 27 entries, one start position per side index
     * letter.
     */
    protected List<Integer> dealList = new ArrayList();
    private List<Object[]> tmpIndexList = new ArrayList<>();
    private Context context;
    /**
     * Counts designer list responses. The view is only updated once two have arrived, one for
     * girls and one for boys.
     */
    private int count = 0;

    public KidsDesignerPresenter(KidsDesignerView kidsDesignerView, ProductManager productManager,
                                 Context context) {
        this.productManager = productManager;
        this.kidsDesignerView = kidsDesignerView;
        this.context = context;
    }

    public void displayListOnIndexSelection() {
        kidsDesignerView.displayListOnIndexSelection(dealList);
    }

    public void getCategoryList(String deviceId, RevolveCategoryEnum revolveCategory, String categoryId) {
        count = 0;
        kidsDesignerView.showLoading();

        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getKidsDesignerListAsync(deviceId, token, userID,
                PreferencesManager.getInstance().getCurrencyValue(), revolveCategory, categoryId);
    }

    /**
     * to create the side Index view for the list of designers.
     *
     * @param designerList list of designers
     */
    public void createSideIndex(List<CategoryItem> designerList) {
        kidsDesignerView.createSideIndex(designerList);
    }

    /**
     * method triggers an action related to category list event
     *
     * @param listEvent category list event
     */
    public void onEvent(CategoryListEvent listEvent) {
        if (listEvent.method.equals(MethodEnum.designer)) {
            RevolveLog.d("Revolve", "Category list event received");
            count++;
            // count is raised before the empty check, so an empty response still counts toward the
            // two.
            List<CategoryResponse> categoryList = new ArrayList(Arrays.asList(listEvent.categoryList));
            if (!categoryList.isEmpty()) {
                List<CategoryItem> categoryItemList = new ArrayList();
                for (int i = 0; i < categoryList.size(); i++) {
                    categoryItemList.add(new CategoryItem(categoryList.get(i).getCatName(),
                            categoryList.get(i).getHref(), categoryList.get(i).getId(), categoryList.get(i).getParentId(), false));
                }
                // All entries are taken to share one department; the first entry's department
                // decides whether this is the girls or boys list.
                String method = categoryList.get(0).getDept();
                setDesignerData(method, categoryItemList);
            } else {
                setDesignerData(null, null);
            }
        }
    }

    public void onEvent(GenericErrorEvent event) {
        kidsDesignerView.hideLoading();
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null,
                    kidsDesignerView);
        }
    }

    /**
     * method set the list of the designer for category girls and boys.
     *
     * @param method       department of the list
     * @param designerList list of designers
     */
    private void setDesignerData(String method, List<CategoryItem> designerList) {
        if (!TextUtils.isEmpty(method)) {
            // valueOf throws IllegalArgumentException if the department is not the exact name of a
            // RevolveCategoryEnum constant.
            switch (RevolveCategoryEnum.valueOf(method)) {
                case Girls:
                    girlsDesignerList = designerList;
                    break;
                case Boys:
                    boysDesignerList = designerList;
                    break;
            }
        }
        // The reset lets the next pair of responses refresh both lists. If both responses carry
        // the same department, the other list keeps its earlier value, which may be null.
        if (count == 2) {
            count = 0;
            kidsDesignerView.hideLoading();
            kidsDesignerView.setKidsDesignerList(girlsDesignerList, boysDesignerList);
        }
    }

    /**
     * method to return the list of the girls designers.
     */
    public List<CategoryItem> getGirlsDesignerList() {
        return girlsDesignerList;
    }

    /**
     * method to return the list of the boys designers.
     */
    public List<CategoryItem> getBoysDesignerList() {
        return boysDesignerList;
    }

    /**
     * method to get the array of the alphabets for the side index
     *
     * @param dataList list of letters
     * @return list of letter, start and end index entries
     */
    public List<Object[]> getListArrayIndex(List<String> dataList) {
        //Declare to String nodes for letter and index
        String PreviousLetter = "";
        String NextLetter = null;
        //Get all letters of the side index
        String[] sideIndexLetter = context.getResources().getStringArray(R.array.array_all_alphabets);
        tmpIndexList = new ArrayList<>();
        //Declare Integer nodes for index
        int previousIndex = 0;
        int indexSideIndexLetters = 0;
        int indexListItemsList = 0;
        for (indexListItemsList = 0; indexListItemsList < dataList.size(); indexListItemsList++) {

            NextLetter = dataList.get(indexListItemsList);
            // Uppercased with the root locale; any non-alphabetic entry is grouped under "#".
            NextLetter = NextLetter.toUpperCase(Locale.ROOT);
            NextLetter = RegexValidator.isAlpha(NextLetter) ? NextLetter : "#";
            // A letter change closes the previous run with end = current position - 1. On the
            // first item this records the "" entry with start and end of -1.
            if ((!NextLetter.equalsIgnoreCase(PreviousLetter))) {
                //add In previous List
                addLetterToList(PreviousLetter, previousIndex - 1, indexListItemsList - 1);
                //updateData
                PreviousLetter = NextLetter;
                // Stored one past the start, so previousIndex - 1 is the first position of the new
                // letter; a letter first seen at position 4 records start 4.
                previousIndex = indexListItemsList + 1;
                // Index letters before the new letter that have no items still get an entry, so
                // every side index letter appears once. The loop stops at position 27 of the
                // letter array.
                while (indexSideIndexLetters < sideIndexLetter.length
                        && !sideIndexLetter[indexSideIndexLetters].equalsIgnoreCase(PreviousLetter)) {
                    if (indexSideIndexLetters < 27) {
                        addLetterToList(sideIndexLetter[indexSideIndexLetters], previousIndex - 1, indexListItemsList - 1);
                        indexSideIndexLetters++;
                    } else
                        break;
                }
                indexSideIndexLetters++;
            }
        }
        //Check to add all remaining letters after the last lette in the list
        if (indexSideIndexLetters < 27 && !sideIndexLetter[indexSideIndexLetters].equalsIgnoreCase(NextLetter)) {
            while (!sideIndexLetter[indexSideIndexLetters - 1].equalsIgnoreCase(NextLetter)) {
                addLetterToList(sideIndexLetter[indexSideIndexLetters - 1], previousIndex - 1, dataList.size() - 1);
                indexSideIndexLetters++;
            }
        }

        addLetterToList(PreviousLetter, previousIndex - 1, dataList.size() - 1);

        // Letters after the last one in the data get entries that share the final run's start and
        // end, bringing the list to 27 letters.
        while (indexSideIndexLetters < 27) {
            addLetterToList(sideIndexLetter[indexSideIndexLetters], previousIndex - 1, dataList.size() - 1);
            indexSideIndexLetters++;
        }
        // The first node holds no letter of the index, so it is removed
        if (!tmpIndexList.isEmpty()) {
            tmpIndexList.remove(0);
        }
        return tmpIndexList;
    }

    /**
     * method used to add the alphabet letters in the list from the letter string array
     *
     * @param letter letter of the index
     * @param start  start position
     * @param end    end position
     */
    private void addLetterToList(String letter, int start, int end) {
        Object[] indexObj = new Object[3];
        indexObj[0] = letter;
        indexObj[1] = start;
        indexObj[2] = end;
        tmpIndexList.add(indexObj);
    }

    /**
     * method to get the final designer list indexed and sorted.
     *
     * @param designerList list of designers
     * @return list positions for each letter of the index
     */
    public List<Integer> getIndexedDesignerList(List<CategoryItem> designerList) {
        String letter = null, groupLetter = null;
        int dealCounter = 0;
        dealList.clear();
        String[] sideIndexLetter = context.getResources().getStringArray(R.array.array_all_alphabets);
        for (int i = 0; i < designerList.size(); i++) {
            CategoryItem item = designerList.get(i);
            // The first character is taken, so every menu item must be non-empty or substring
            // throws StringIndexOutOfBoundsException.
            letter = (String.valueOf(item.getMenuItem().substring(0, 1))).toLowerCase(Locale.getDefault());
            letter = RegexValidator.isAlpha(letter) ? letter : "#";
            // groupLetter starts as null, so the first item always opens a new group.
            if (!letter.equalsIgnoreCase(groupLetter)) {
                groupLetter = letter;
                dealList.add(i);
                // Index letters before this item's letter with no designers get the same position
                // i, so tapping them jumps to the next filled letter.
                while (dealCounter < sideIndexLetter.length
                        && !sideIndexLetter[dealCounter].equalsIgnoreCase(groupLetter)) {
                    dealList.add(i);
                    dealCounter++;
                }
                dealCounter++;
            }
        }
        // Trailing letters repeat the last stored position so the list reaches 27 entries. With an
        // empty designerList, dealCounter is 0 and get(-1) throws IndexOutOfBoundsException.
        while (dealCounter < 27) {
            dealList.add(dealList.get(dealCounter - 1));
            dealCounter++;
        }
        return dealList;
    }

    public void handleItemClick(CategoryItem categoryItem) {
        kidsDesignerView.navigateToPLPFragment(categoryItem);
    }
}
