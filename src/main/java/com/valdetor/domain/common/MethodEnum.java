/*
 * Five browsing modes, from category and subcategory to designer and sidebar lists.
 */
package com.valdetor.domain.common;

public enum MethodEnum
{
    category, subcategory, designer, refinesubcategory, sidebarcategory
}
