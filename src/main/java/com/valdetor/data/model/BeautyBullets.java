/*
 * Holds three string lists and one creative copy text, with getters only. The lists start empty
 * and are returned live, while creativeCopy stays null unless written.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class BeautyBullets {

    private List<String> details = new ArrayList<>();

    private List<String> tips = new ArrayList<>();

    private List<String> notes = new ArrayList<>();

    private String creativeCopy;

    public List<String> getTips() {
        return tips;
    }

    public String getCreativeCopy() {
        return creativeCopy;
    }

    public List<String> getDetails() {
        return details;
    }

    public List<String> getNotes() {
        return notes;
    }
}
