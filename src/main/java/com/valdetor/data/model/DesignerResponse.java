/*
 * Holds designer listings as four CategoryResponse lists, designerList, favoriteDesignerList,
 * topDesignersList and brandstoLove, plus four strings for one featured entry: brand, href, image
 * and text. Every list starts empty, and every setter swaps the whole reference. After a set, a
 * getter returns the caller's own list, or null if null was passed. Nothing here filters, orders
 * or removes duplicates from the lists.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class DesignerResponse {

    /**
     * The four featured strings are null until set.
     */
    private String brandFeatured,hrefFeatured,imageFeatured,textFeatured;
    /**
     * All four lists start empty, so their getters are non-null until a setter is given null.
     */
    private List<CategoryResponse> designerList = new ArrayList<>();
    private List<CategoryResponse> favoriteDesignerList = new ArrayList<>();
    private List<CategoryResponse> topDesignersList=new ArrayList<>();
    private List<CategoryResponse> brandstoLove=new ArrayList<>();

    public List<CategoryResponse> getTopDesignersList() {
        return topDesignersList;
    }
    public List<CategoryResponse> getBrandstoLove() {
        return brandstoLove;
    }
    /**
     * Replaces the list; references taken earlier from getBrandstoLove still point at the old
     * list.
     */
    public void setBrandstoLove(List<CategoryResponse> brandstoLove) {
        this.brandstoLove = brandstoLove;
    }

    public void setTopDesignersList(List<CategoryResponse> topDesignersList) {
        this.topDesignersList = topDesignersList;
    }

    public List<CategoryResponse> getDesignerList() {
        return designerList;
    }

    public void setDesignerList(List<CategoryResponse> designerList) {
        this.designerList = designerList;
    }

    public List<CategoryResponse> getFavoriteDesignerList() {
        return favoriteDesignerList;
    }

    public void setFavoriteDesignerList(List<CategoryResponse> favoriteDesignerList) {
        this.favoriteDesignerList = favoriteDesignerList;
    }

    public String getHrefFeatured() {
        return hrefFeatured;
    }

    public void setHrefFeatured(String hrefFeatured) {
        this.hrefFeatured = hrefFeatured;
    }

    public String getImageFeatured() {
        return imageFeatured;
    }

    public void setImageFeatured(String imageFeatured) {
        this.imageFeatured = imageFeatured;
    }

    public String getTextFeatured() {
        return textFeatured;
    }

    public void setTextFeatured(String textFeatured) {
        this.textFeatured = textFeatured;
    }

    public String getBrandFeatured() {
        return brandFeatured;
    }

    public void setBrandFeatured(String brandFeatured) {
        this.brandFeatured = brandFeatured;
    }
}
