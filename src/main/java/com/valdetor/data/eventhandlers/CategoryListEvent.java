/*
 * Pairs a final CategoryResponse array with a MethodEnum value; only the method field can be
 * reassigned after construction.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CategoryResponse;
import com.valdetor.domain.common.MethodEnum;

public class CategoryListEvent {

    public final CategoryResponse[] categoryList;
    public MethodEnum method;


    public CategoryListEvent(CategoryResponse[] categoryList, MethodEnum method) {
        this.categoryList = categoryList;
        this.method = method;
    }

}
