package com.valdetor.presenters;

import androidx.fragment.app.Fragment;

import com.valdetor.R;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.DesignerAdapterModel;
import com.valdetor.data.model.DesignerListModel;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.views.DesignerListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Presenter of one designer tab (DesignersListFragment): builds the list rows with the favourite
 * designers first, then the designers grouped by letter, and the side index over them.
 */
public class DesignerListPresenter extends Presenter {

    private final DesignerListView designerListView;
    /**
     * One entry per side index slot (favourites first, then the letters), filled by
     * getIndexedDesignerList. The view adds the slot number to the entry to get the list row.
     */
    private final List<Integer> dealList = new ArrayList<>();

    public DesignerListPresenter(DesignerListView designerListView) {
        this.designerListView = designerListView;
    }

    public void createSideIndex(List<CategoryItem> favDesignerList) {
        designerListView.createSideIndex(favDesignerList);
    }

    public void displayListOnIndexSelection() {
        designerListView.displayListOnIndexSelection(dealList);
    }

    public void displayProductList(CategoryItem categoryItem) {
        designerListView.displayProductList(categoryItem);
    }

    /**
     * Favourite designers come first, under a favourites header, then every designer of the tab;
     * with letter headers the designers are grouped under the first letter of their name. A
     * designer that is also a favourite is flagged, so its heart shows as active.
     */
    public List<DesignerAdapterModel> getIndexedDesignerList(List<CategoryItem> designerList, List<CategoryItem> favDesignerList, boolean withLetterHeaders) {
        String[] letters = getIndexLetters();
        Integer[] positions = new Integer[letters.length];
        List<DesignerAdapterModel> models = new ArrayList<>();
        List<String> favNames = new ArrayList<>();
        if (favDesignerList != null && !favDesignerList.isEmpty()) {
            if (withLetterHeaders) {
                models.add(new DesignerAdapterModel(null, true, ((Fragment) designerListView).getString(R.string.favorites), false));
            }
            for (CategoryItem favDesigner : favDesignerList) {
                favNames.add(favDesigner.getMenuItem());
                models.add(new DesignerAdapterModel(favDesigner, false, null, true));
            }
        }
        String previous = null;
        if (designerList != null) {
            for (CategoryItem designer : designerList) {
                String letter = getLetter(designer.getMenuItem());
                if (withLetterHeaders && !letter.equals(previous)) {
                    int slot = Arrays.asList(letters).indexOf(letter);
                    if (slot >= 0 && positions[slot] == null) {
                        positions[slot] = models.size();
                    }
                    models.add(new DesignerAdapterModel(null, true, letter, false));
                    previous = letter;
                }
                models.add(new DesignerAdapterModel(designer, false, null, favNames.contains(designer.getMenuItem())));
            }
        }
        dealList.clear();
        int next = Math.max(models.size() - 1, 0);
        for (int i = letters.length - 1; i >= 0; i--) {
            if (positions[i] != null) {
                next = positions[i];
            }
            dealList.add(0, next - (i + 1));
        }
        dealList.add(0, 0);
        return models;
    }

    /**
     * Returns {letter, first position, last position} for the favourites slot (the first entry,
     * from the favourite designers of the list) and for each side index letter.
     */
    public List<Object[]> getListArrayIndex(List<DesignerListModel> lettersList) {
        List<Object[]> indexList = new ArrayList<>();
        int favEnd = -1;
        for (int i = 0; i < lettersList.size() && lettersList.get(i).isDesigner(); i++) {
            favEnd = i;
        }
        indexList.add(new Object[]{"", favEnd < 0 ? -1 : 0, favEnd});
        for (String indexLetter : getIndexLetters()) {
            int start = -1;
            int end = -1;
            for (int i = favEnd + 1; i < lettersList.size(); i++) {
                if (getLetter(lettersList.get(i).getDesigner()).equalsIgnoreCase(indexLetter)) {
                    start = start < 0 ? i : start;
                    end = i;
                }
            }
            indexList.add(new Object[]{indexLetter, start, end});
        }
        return indexList;
    }

    private String getLetter(String name) {
        String letter = name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ROOT);
        return RegexValidator.isAlpha(letter) ? letter : "#";
    }

    private String[] getIndexLetters() {
        return ((Fragment) designerListView).getResources().getStringArray(R.array.array_all_alphabets);
    }
}
