package com.valdetor.views.fragments;

import androidx.fragment.app.Fragment;

import com.valdetor.data.model.CategoryItem;
import com.valdetor.presenters.KidsDesignerPresenter;

import java.util.List;

/**
 * Lists boys' designers taken from the presenter of the enclosing KidsDesignerFragment: the twin of
 * GirlsDesignerFragment with the other list.
 */
public class BoysDesignerFragment extends GirlsDesignerFragment {

    public static Fragment newInstance() {
        return new BoysDesignerFragment();
    }

    @Override
    List<CategoryItem> getDesignerList(KidsDesignerPresenter kidsDesignerPresenter) {
        return kidsDesignerPresenter.getBoysDesignerList();
    }
}
