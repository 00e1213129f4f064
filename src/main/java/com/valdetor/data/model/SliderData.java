/*
 * Holds one slide's content as public fields: mobile, iPhone and desktop image and link strings,
 * heading text, layout classes and two lists. Gson reads the key image_url into imageUrl, and
 * every other field matches a key with its own name.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SliderData {

    public String urlMobile;
    public String imageMobile;
    @SerializedName("image_url")
    public String imageUrl;
    public String subHed;
    public String hedOrTitle;
    public String hed;
    public String urlDesktopBackground;
    public String imageDesktop;
    public String title;
    public String link;
    public String urlIPhone;
    public String imageIPhone;
    public String dek;
    public String clickAreaLayoutClass;
    public String menuTreeID;
    public String layoutClass;
    /**
     * Typed as List<Object>, so Gson fills it with generic values such as maps, strings and
     * numbers, and callers must check types before casting.
     */
    public List<Object> ctaList = new ArrayList<>();
    public List<String> clickAreaList = new ArrayList<>();

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
