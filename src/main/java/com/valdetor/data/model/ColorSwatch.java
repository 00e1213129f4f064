/*
 * Pairs a code string with an image URL string in two public fields.
 */
package com.valdetor.data.model;

public class ColorSwatch {

    public String code;

    public String imageURL;

}
