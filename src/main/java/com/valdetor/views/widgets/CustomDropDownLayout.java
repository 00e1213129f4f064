/*
 * Builds one labeled drop-down field of an address form from an AddressFormFieldObjectModel and
 * lets callers switch it between normal and error styling. Only the constructor that takes the
 * model and country runs init. init inflates the layout, fills the label and default value, tags
 * the view with the field name and adds the box, then hides city and state fields for US
 * addresses. The two attribute-set constructors leave every field null, so the styling methods
 * need a view built through the model constructor.
 */
package com.valdetor.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetor.R;
import com.valdetor.data.model.AddressFormFieldObjectModel;
import com.valdetor.domain.widgets.CustomTextView;

public class CustomDropDownLayout extends RelativeLayout {

    Context context;
    CustomTextView dropDownTitle;
    CustomTextView dropDownValue;
    RelativeLayout dropDownLayout;

    View dropDownLayoutView;
    AddressFormFieldObjectModel addressFormFieldObjectModel;
    String country;

    public CustomDropDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * country must be non-null whenever the model is non-null, because the US check calls
     * equalsIgnoreCase on it.
     */
    public CustomDropDownLayout(Context context, AddressFormFieldObjectModel addressFormFieldObjectModel, String country) {
        super(context);
        this.context = context;
        this.country = country;
        this.addressFormFieldObjectModel = addressFormFieldObjectModel;
        init();
    }

    public CustomDropDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // With a null model nothing is inflated and the view stays empty.
        if (addressFormFieldObjectModel != null) {
            dropDownLayoutView = View.inflate(context, R.layout.dropdown_layout, null);
            dropDownTitle = (CustomTextView) dropDownLayoutView.findViewById(R.id.dropDown_title);
            dropDownValue = (CustomTextView) dropDownLayoutView.findViewById(R.id.dropDown_value);
            dropDownLayout = (RelativeLayout) dropDownLayoutView.findViewById(R.id.dropDown_box);

            if (!TextUtils.isEmpty(addressFormFieldObjectModel.getLabel())) {
                String labelFinalString = "";
                // Example: label "Apartment" on a field that is not required shows "Apartment
                // (optional)".
                if (addressFormFieldObjectModel.isRequired()) {
                    labelFinalString = addressFormFieldObjectModel.getLabel();
                } else {
                    labelFinalString = addressFormFieldObjectModel.getLabel() + " (optional)";
                }
                dropDownTitle.setText(labelFinalString);
            }
            if (!TextUtils.isEmpty(addressFormFieldObjectModel.getName())) {
                // Stores the field name as the view tag. With an empty name no tag is set.
                setTag(addressFormFieldObjectModel.getName());
            }
            if (!TextUtils.isEmpty(addressFormFieldObjectModel.getDefaultValue())) {
                dropDownValue.setText(addressFormFieldObjectModel.getDefaultValue());
            }
            addView(dropDownLayout);

            // Runs last so it can hide the finished field. It expects a non-null country.
            handleVisibilityForUS();
        }
    }

    // City and state drop-downs are hidden for US addresses.
    private void handleVisibilityForUS() {
        // Matches either the country-name resource or the code resource, ignoring case. Fields
        // other than city and state stay visible.
        if (country.equalsIgnoreCase(context.getString(R.string.united_states))
                || country.equalsIgnoreCase(context.getString(R.string.us_code))) {
            if ("city".equalsIgnoreCase(addressFormFieldObjectModel.getName()) || "state".equalsIgnoreCase(addressFormFieldObjectModel.getName())) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Restores the normal box background and black text on the value and title, undoing setError.
     */
    public void setNormalFieldColor() {
        setBackgroundResource(dropDownLayout);
        setColorToTextView(dropDownValue);
        setColorToTextView(dropDownTitle);
    }

    public void setError(){
        setErrorBackgroundResource(dropDownLayout);
        setErrorColorToTextView(dropDownValue);
        setErrorColorToTextView(dropDownTitle);
    }

    /**
     * Padding is read before the background changes and set again after it, because
     * setBackgroundResource can replace the view's padding with the drawable's own padding.
     */
    private void setErrorBackgroundResource(View view){
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(R.drawable.error_textbox_selector);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void setBackgroundResource(View view){
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(R.drawable.textbox_selector);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void setErrorColorToTextView(TextView textView){
        // Dark red for both the value and the title text.
        textView.setTextColor(Color.rgb(150,28,28));
    }

    private void setColorToTextView(TextView textView){
        textView.setTextColor(Color.rgb(0, 0, 0));
    }


}
