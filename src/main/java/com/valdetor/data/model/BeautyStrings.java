/*
 * Maps two display strings from JSON keys that are whole phrases. The fields are package-private,
 * so same-package code can also write them directly.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

public class BeautyStrings {

    @SerializedName("COMPLETE THE LOOK")
    String completeTheLook;

    /**
     * The key includes curly quotation marks, and only a JSON key with those exact characters will
     * fill this field.
     */
    @SerializedName("ABOUT ‘DESIGNER NAME’")
    String aboutDesigner;

    public String getCompleteTheLook() {
        return completeTheLook;
    }

    public void setCompleteTheLook(String completeTheLook) {
        this.completeTheLook = completeTheLook;
    }

    public String getAboutDesigner() {
        return aboutDesigner;
    }
}
