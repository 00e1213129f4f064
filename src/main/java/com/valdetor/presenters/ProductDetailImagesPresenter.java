/*
 * Keeps the image data string given at construction and passes it unchanged to the view when
 * setProductImages is called.
 */
package com.valdetor.presenters;

import com.valdetor.views.ProductDetailImagesView;

public class ProductDetailImagesPresenter extends Presenter{

	private ProductDetailImagesView productDetailImagesView;

	private String productImagesData;

	public ProductDetailImagesPresenter(ProductDetailImagesView productDetailImagesView, String productImagesData){
		this.productDetailImagesView = productDetailImagesView;

		this.productImagesData = productImagesData;
	}

	public void setProductImages(){
		productDetailImagesView.showProductImages(productImagesData);
	}


}
