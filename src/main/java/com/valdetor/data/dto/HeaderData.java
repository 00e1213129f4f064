/*
 * Plain holder for a header's title, list id, count and drawer categories, with no constructor
 * logic.
 */
package com.valdetor.data.dto;

import com.valdetor.data.model.NavigationDrawerCategory;

import java.util.List;

public class HeaderData {
	public String headerTitle;
	public String listId;
	public int count;
	public List<NavigationDrawerCategory> navigationDrawerCategories;

}
