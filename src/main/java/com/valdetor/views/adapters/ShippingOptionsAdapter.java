/*
 * Binds a sparse array of shipping-option groups to an expandable list at checkout. Each group row
 * shows price, delivery estimate, promo, divider and either a duty or a signature notice. Each
 * child row shows either recipient name and ID fields for a DDP duty option, or a pair of linked
 * check boxes when exactly two duty options exist. Choices made in a child row are written back
 * into the group's duty options and reported to the hosting CheckoutShippingOptionFragment through
 * selectedShippingOptionPosition and updatedShippingOptionTax. View fields are shared across
 * calls: the message fields hold the last bound group row and the recipient fields the last bound
 * DDP child, which the public validation and getter methods read.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.R;
import com.valdetor.data.model.DutyOption;
import com.valdetor.data.model.ExpandListGroup;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.views.fragments.CheckoutShippingOptionFragment;

/**
 * Adapter for shipping options expandable list
 */

public class ShippingOptionsAdapter extends BaseExpandableListAdapter {

    //fields
    private Context context;
    /**
     * Cast to CheckoutShippingOptionFragment wherever it is used, so it must be an instance of
     * that class or those calls fail with a ClassCastException.
     */
    private Fragment fragment;

    //widgets
    private CustomTextView signatureMessage, dutyMsg;
    /**
     * Notice view of the most recently bound DDP child row, filled by setDDPShippingValues with
     * the chosen option's international ID notice or a default label.
     */
    private CustomTextView ddpMessage;
    /**
     * Input fields of the last DDP child bound; they stay null until a DDP child has been shown,
     * so the error and reset methods check for null while getRecipientsName and getRecipientsId
     * need one bound first.
     */
    private CustomEditText recipientName, recipientId;
    /**
     * Position in the duty options of the first DDP option, written by isDDP and read by
     * setDDPShippingValues; it keeps its previous value when no option is DDP.
     */
    private int index;
    /**
     * Wrappers through which error states on the recipient fields are shown and cleared.
     */
    private TextInputLayout recipientsNameInputLayout, recipientsIDInputLayout;


    /**
     * Looked up by key with groupPosition as the key, so keys are expected to run from 0 to size
     * minus 1 for getGroup to agree with getGroupCount; SparseArray.get returns null for a key
     * with no entry.
     */
    private final SparseArray<ExpandListGroup> groups;

    /**
     * The context is cast to AppCompatActivity here, so passing any other kind of Context fails at
     * construction.
     */
    public ShippingOptionsAdapter(Context context, Fragment fragment, SparseArray<ExpandListGroup> groups) {
        this.groups = groups;
        this.context = context;
        ((AppCompatActivity) context).getLayoutInflater();
        this.fragment = fragment;
    }

    //Child View
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes a group exists at that key; a missing group is null and the call fails here.
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child gets ID 0; hasStableIds returns false, so the list does not rely on these
        // IDs.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row keeps its previous state, so each branch below sets the visibility of
        // both containers explicitly.
        if (convertView == null) {
            //inflate ddp view child
            convertView = View.inflate(context, R.layout.expand_list_child_item, null);
        }

        // When the group is null or has no duty options, neither container's visibility is touched
        // and the row keeps what it last showed.
        ExpandListGroup expandListGroup = (ExpandListGroup) getGroup(groupPosition);
        if (expandListGroup != null && expandListGroup.shippingOption != null && expandListGroup.shippingOption.getDutyOption() != null && !expandListGroup.shippingOption.getDutyOption().isEmpty()) {
            // isDDP also stores the matching option's position in index, which
            // setDDPShippingValues reads next, so this call must come first.
            if (isDDP(expandListGroup)) {//Holding the check if any of the option is DDP
                convertView.findViewById(R.id.new_checkout_ddp_container).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.new_checkout_taxes_container).setVisibility(View.GONE);
                ddpMessage = (CustomTextView) convertView.findViewById(R.id.new_checkout_ddp_msg);
                setDDPShippingValues(convertView, expandListGroup);
            } else {
                // The taxes layout reads options 0 and 1, so it is used only with exactly two
                // non-DDP options.
                if (expandListGroup.shippingOption.getDutyOption().size() == 2) {
                    //value equal to 2 show taxes container
                    convertView.findViewById(R.id.new_checkout_ddp_container).setVisibility(View.GONE);
                    convertView.findViewById(R.id.new_checkout_taxes_container).setVisibility(View.VISIBLE);
                    setTaxesLayout(convertView, expandListGroup);
                } else {
                    // A single option, or three or more with none DDP, hides both containers.
                    convertView.findViewById(R.id.new_checkout_ddp_container).setVisibility(View.GONE);
                    convertView.findViewById(R.id.new_checkout_taxes_container).setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    //check shipping option values if it is DDP or DAP
    private boolean isDDP(ExpandListGroup expandListGroup) {
        // Stops at the first DDP option; for options [non-DDP, DDP, DDP] it returns true and sets
        // index to 1.
        boolean isDDP = false;
        // The bound i <= size - 1 visits the same positions as i < size.
        for (int i = 0; i <= expandListGroup.shippingOption.getDutyOption().size() - 1; i++) {
            if (expandListGroup.shippingOption.getDutyOption().get(i).isDDP()) {
                isDDP = true;
                index = i;
                break;
            }
        }

        return isDDP;
    }

    /**
     * Rebinds the shared recipient fields to this row's views, so the public getters and error
     * methods afterwards act on the latest DDP child.
     */
    private void setDDPShippingValues(View convertView, ExpandListGroup expandListGroup) {
        recipientName = (CustomEditText) convertView.findViewById(R.id.name_edit_text);
        recipientId = (CustomEditText) convertView.findViewById(R.id.id_edit_text);

        recipientsNameInputLayout = (TextInputLayout) convertView.findViewById(R.id.ddp_name_text_field_layout);
        recipientsIDInputLayout = (TextInputLayout) convertView.findViewById(R.id.ddp_id_text_field_layout);

        // Both fields get the same highlight and bottom-shadow drawables for their text-change and
        // touch behaviour.
        recipientName.editTextChangeListener( R.drawable.highlight_layout_background, recipientsNameInputLayout,ContextCompat.getDrawable(context, R.drawable.edittext_bottom_shadow));
        recipientName.onTouchListener();
        recipientId.editTextChangeListener(R.drawable.highlight_layout_background, recipientsIDInputLayout,ContextCompat.getDrawable(context, R.drawable.edittext_bottom_shadow));
        recipientId.onTouchListener();

        ((CheckoutShippingOptionFragment) fragment).selectedShippingOptionPosition = index;

        // The notice comes from the option at index, the same position just reported to the
        // fragment as selectedShippingOptionPosition.
        if (expandListGroup != null && expandListGroup.shippingOption != null && expandListGroup.shippingOption.getDutyOption() != null && !expandListGroup.shippingOption.getDutyOption().isEmpty()) {
            if (!TextUtils.isEmpty(expandListGroup.shippingOption.getDutyOption().get(index).getInternationalIDNotice())) {
                ddpMessage.setText(expandListGroup.shippingOption.getDutyOption().get(index).getInternationalIDNotice());
            } else {
                ddpMessage.setText(context.getString(R.string.ddp_label));
            }

            if (!TextUtils.isEmpty(expandListGroup.shippingOption.getDefaultRecipientName())) {
                recipientName.setText(expandListGroup.shippingOption.getDefaultRecipientName());
            }
            if (!TextUtils.isEmpty(expandListGroup.shippingOption.getInternationalID())) {
                // The ID is split on a literal pipe and the second part is shown when non-empty,
                // otherwise the whole value: "ABC|123" shows "123", while "ABC|" splits to one
                // part because split drops trailing empty strings, so "ABC|" is shown unchanged.
                String[] id = expandListGroup.shippingOption.getInternationalID().split("\\|");
                if (id.length > 1 && !TextUtils.isEmpty(id[1])) {
                    recipientId.setText(id[1]);
                } else {
                    recipientId.setText(expandListGroup.shippingOption.getInternationalID());
                }
            }
        }

    }

    /**
     * @param convertView
     * @param expandListGroup on the size of process data from api, both layout changes
     */

    private void setTaxesLayout(View convertView, final ExpandListGroup expandListGroup) {
        // Reads options 0 and 1 with no bounds check, relying on getChildView calling this only
        // when there are exactly two.
        TextView paymentTypeFirst = (TextView) convertView.findViewById(R.id.new_checkout_payment_type);
        paymentTypeFirst.setText(expandListGroup.shippingOption.getDutyOption().get(0).getShippingOptionDisplay());

        TextView paymentTypesecond = (TextView) convertView.findViewById(R.id.new_checkout_taxes_type);
        paymentTypesecond.setText(expandListGroup.shippingOption.getDutyOption().get(1).getShippingOptionDisplay());

        TextView taxesTotal = (TextView) convertView.findViewById(R.id.new_checkout_taxes_total);
        // Only the second option's cost is shown, as the taxes total.
        taxesTotal.setText(expandListGroup.shippingOption.getDutyOption().get(1).getShippingCost());//setting tax option

        CheckBox first = (CheckBox) convertView.findViewById(R.id.payment_first_check_box);
        final CheckBox secondTaxes = (CheckBox) convertView.findViewById(R.id.taxes_check_box);

        // Each box carries its partner as a tag, so either handler reaches the other box through
        // buttonView.getTag().
        first.setTag(secondTaxes);
        secondTaxes.setTag(first);

        // If the shipping option is not selected, only the first box is checked and the second is
        // cleared. The previous bind's listeners are removed first, so these initial states reach
        // no handler.
        first.setOnCheckedChangeListener(null);
        secondTaxes.setOnCheckedChangeListener(null);
        // When the shipping option is selected, the boxes mirror the stored isSelected flags of
        // options 0 and 1.
        if (!expandListGroup.shippingOption.getDutyOption().isEmpty() && expandListGroup.shippingOption.isSelected()) {
            first.setChecked(expandListGroup.shippingOption.getDutyOption().get(0).getIsSelected());
            secondTaxes.setChecked(expandListGroup.shippingOption.getDutyOption().get(1).getIsSelected());
        } else {
            first.setChecked(true);
            secondTaxes.setChecked(false);
        }

        // Listeners are attached only after the initial states are set, so binding a row writes
        // nothing back to the model or the fragment.
        first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleFreeCheckBoxClick(buttonView, isChecked, expandListGroup);
            }
        });

        secondTaxes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //seein the updated tax option latest selection
                handleTaxChange(buttonView, isChecked, expandListGroup);
            }
        });

        //show details on dialog box about learn more
        convertView.findViewById(R.id.learn_more_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckoutShippingOptionFragment) fragment).showCustomAlertDialog(context.getString(R.string.payment_details_header), context.getString(R.string.payment_details_msg), context.getString(R.string.payment_details_sub_msg), false, null, null);
            }
        });

    }

    /**
     * @param buttonView
     * @param isChecked,          changing the check status of first payment option from available shipping option
     * @param expandListGroup     group item
     */
    private void handleFreeCheckBoxClick(CompoundButton buttonView, boolean isChecked, ExpandListGroup expandListGroup) {
        // The two boxes act as a radio pair. Checking the first sets option 0, unchecks the second
        // (whose handler clears option 1 and returns), then marks the shipping option selected,
        // calls updatedShippingOptionTax and sets position 0. Unchecking the first instead checks
        // the second, whose handler records option 1 and position 1, so one box always ends up
        // checked.
        expandListGroup.shippingOption.getDutyOption().get(0).setIsSelected(isChecked);
        ((CheckBox) buttonView.getTag()).setChecked(!isChecked);
        if (!isChecked) {
            return; // the partner's change handler records the selection
        }
        expandListGroup.shippingOption.setSelected(isChecked);
        // setChecked with the box's current state does not fire its listener again, so this line
        // causes no recursion.
        buttonView.setChecked(isChecked);

        if (isChecked){
        ((CheckoutShippingOptionFragment) fragment).updatedShippingOptionTax(expandListGroup.shippingOption);
            ((CheckoutShippingOptionFragment) fragment).selectedShippingOptionPosition = 0;
        } else {
            ((CheckoutShippingOptionFragment) fragment).updatedShippingOptionTax(expandListGroup.shippingOption);
            ((CheckoutShippingOptionFragment) fragment).selectedShippingOptionPosition = -1;
        }
    }

    /**
     * changing the check status of second payment option from available shipping option
     *
     * @param buttonView
     * @param isChecked
     * @param expandListGroup
     */

    private void handleTaxChange(CompoundButton buttonView, boolean isChecked, ExpandListGroup expandListGroup) {
        // Mirror of handleFreeCheckBoxClick for option 1: checking it clears the first box and
        // option 0, then records position 1; unchecking it checks the first box, whose handler
        // records position 0.
        expandListGroup.shippingOption.getDutyOption().get(1).setIsSelected(isChecked);
        ((CheckBox) buttonView.getTag()).setChecked(!isChecked);
        if (!isChecked) {
            return; // the partner's change handler records the selection
        }
        // Marks the whole shipping option selected, which later binds of setTaxesLayout use to
        // restore the boxes from the stored flags rather than the defaults.
        expandListGroup.shippingOption.setSelected(isChecked);
        buttonView.setChecked(isChecked);

        if (isChecked) {
            ((CheckoutShippingOptionFragment) fragment).updatedShippingOptionTax(expandListGroup.shippingOption);
            ((CheckoutShippingOptionFragment) fragment).selectedShippingOptionPosition = 1;
        } else {
            ((CheckoutShippingOptionFragment) fragment).updatedShippingOptionTax(expandListGroup.shippingOption);
            ((CheckoutShippingOptionFragment) fragment).selectedShippingOptionPosition = -1;
        }
    }

    /**
     * ON TOPS OF A SHIPPING OPTION
     * Attached view on group
     */

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fails if the group at that key is missing, since getGroup then returns null.
        return ((ExpandListGroup) getGroup(groupPosition)).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // As with getChildId, every group gets ID 0.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.expand_list_group_item, null);
        }

        // After the null check below, shippingOption and its duty option list are read without
        // further checks, so a non-null group needs both to be non-null.
        final ExpandListGroup expandListGroup = (ExpandListGroup) getGroup(groupPosition);

        if (expandListGroup != null) {
            // These shared fields are pointed at this row's views before setDutyMessage and
            // setSignatureMsg run, because those methods write through them.
            signatureMessage = (CustomTextView) convertView.findViewById(R.id.signature_msg);
            dutyMsg = (CustomTextView) convertView.findViewById(R.id.duty_msg);

            // Background first follows childBackground, where 0 means selected; the checks below
            // can still force the selected background.
            if (expandListGroup.childBackground == 0) {
                convertView.findViewById(R.id.shipping_values_container).setBackgroundResource(R.drawable.shipping_selected_background);
            } else {
                convertView.findViewById(R.id.shipping_values_container).setBackgroundResource(R.drawable.shipping_unselected_background);
            }

            // Free options put the free label in front of the display name instead of the cost;
            // either way the text ends with the display name.
            if (expandListGroup.shippingOption.isFree()) {//Based on the free condition show shipping cost
                TextView shippingPrice = ((TextView) convertView.findViewById(R.id.shipping_price));
                shippingPrice.setText(context.getResources().getString(R.string.free_option) + " " + expandListGroup.shippingOption.getShippingOptionDisplay());
            } else {
                TextView shippingPrice = ((TextView) convertView.findViewById(R.id.shipping_price));
                shippingPrice.setText(expandListGroup.shippingOption.getShippingCost() + " " + expandListGroup.shippingOption.getShippingOptionDisplay());
            }

            // A group with no duty options, or with fewer than two options none of which is DDP,
            // gets the selected background whatever childBackground says.
            if (expandListGroup.shippingOption.getDutyOption().isEmpty()) {
                convertView.findViewById(R.id.shipping_values_container).setBackgroundResource(R.drawable.shipping_selected_background);
            } else if (!isDDP(expandListGroup)) {
                if (expandListGroup.shippingOption.getDutyOption().size() < 2) {//child layout check
                    convertView.findViewById(R.id.shipping_values_container).setBackgroundResource(R.drawable.shipping_selected_background);
                }
            }

            //show duty msg or signature msg based on condition
            if (!expandListGroup.shippingOption.getDutyOption().isEmpty() && !expandListGroup.shouldShowDutyMsg) {
                // With options present and shouldShowDutyMsg false, a DDP first option still gets
                // the duty message and any other gets the signature notice; in every other case
                // setDutyMessage decides, falling back to the signature notice when there is no
                // duty message.
                if (expandListGroup.shippingOption.getDutyOption().get(0).isDDP()) {
                    setDutyMessage(expandListGroup);
                } else {
                    convertView.findViewById(R.id.duty_msg).setVisibility(View.GONE);
                    setSignatureMsg(expandListGroup, signatureMessage);
                }
            } else {
                setDutyMessage(expandListGroup);
            }

            // The promo row shows only with a non-empty promo message; its info icon then opens a
            // dialog with the promo header and body.
            final RelativeLayout promoLayout = (RelativeLayout) convertView.findViewById(R.id.shipping_promo_layout);
            final CustomTextView promoMsg = (CustomTextView) convertView.findViewById(R.id.shipping_promo_msg);
            final ImageView infoIcon = (ImageView) convertView.findViewById(R.id.shipping_promo_info);
            if (!TextUtils.isEmpty(expandListGroup.shippingOption.getPromoMsg())) {
                promoLayout.setVisibility(View.VISIBLE);
                promoMsg.setText(expandListGroup.shippingOption.getPromoMsg());
                infoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CheckoutShippingOptionFragment) fragment).showMsgDialog(expandListGroup.shippingOption.getPromoMsgInfoHeader(), expandListGroup.shippingOption.getPromoMsgInfoBody());
                    }
                });
            } else {
                promoLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(expandListGroup.shippingOption.getEstimatedDelivery())) {
                // This is a substring test, so any estimate containing "NA" anywhere hides the
                // row, as an empty estimate does.
                if (expandListGroup.shippingOption.getEstimatedDelivery().contains("NA")) {//case NA is getting from service dont show
                    convertView.findViewById(R.id.shipping_delivery).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.shipping_delivery).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.shipping_delivery)).setText(expandListGroup.shippingOption.getEstimatedDelivery());
                }
            } else {
                convertView.findViewById(R.id.shipping_delivery).setVisibility(View.GONE);
            }

            // The divider's visibility is set both ways, so a recycled row never keeps a stale
            // divider.
            if (!expandListGroup.shippingOption.isShouldShowDivider()) {
                convertView.findViewById(R.id.shipping_divider).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.shipping_divider).setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * showing signature mag of group item
     *
     * @param expandListGroup
     * @param signatureMessage
     */
    private void setSignatureMsg(ExpandListGroup expandListGroup, CustomTextView signatureMessage) {
        // The notice shows only when its text is non-empty and the group's shouldShowSignatureMsg
        // flag is set; otherwise the view is hidden.
        if (expandListGroup != null && expandListGroup.shippingOption != null && !TextUtils.isEmpty(expandListGroup.shippingOption.getSignatureNotice()) && expandListGroup.shouldShowSignatureMsg) {
            signatureMessage.setText(expandListGroup.shippingOption.getSignatureNotice());
            signatureMessage.setVisibility(View.VISIBLE);
        } else {
            signatureMessage.setVisibility(View.GONE);
        }
    }

    /**
     * set the duty message to group item
     *
     * @param expandListGroup
     */
    private void setDutyMessage(final ExpandListGroup expandListGroup) {
        // Writes through the shared dutyMsg and signatureMessage fields, so getGroupView must set
        // them to the current row first; showing a duty message always hides the signature notice.
        if (expandListGroup != null && expandListGroup.shippingOption != null && !TextUtils.isEmpty(expandListGroup.shippingOption.getDutyMsg())) {
            String dutyMsgText = "";
            dutyMsg.setVisibility(View.VISIBLE);
            signatureMessage.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(expandListGroup.shippingOption.getDutyDetailsHeader()) && !TextUtils.isEmpty(expandListGroup.shippingOption.getDutyDetailsMsg())) { //check for duty details condition
                // Builds the message, a space, the learn-more text and a trailing space, so the
                // span end at length minus 1 stops before that trailing space.
                dutyMsgText = dutyMsgText.concat(expandListGroup.shippingOption.getDutyMsg()).concat(" ").concat(context.getResources().getString(R.string.learn_more)).concat(" ");
                SpannableString finalDutyMsg = new SpannableString(dutyMsgText);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(context, R.color.colorAccent)); //setting accent color to learn more
                    }
                };
                // colour the tail of the text, leaving out the trailing space
                finalDutyMsg.setSpan(clickableSpan, dutyMsgText.length() - 8, dutyMsgText.length() - 1, 0);
                // The span starts 8 characters from the end and covers the 7 characters before the
                // trailing space; for a 40-character text it covers positions 32 to 38.
                dutyMsg.setText(finalDutyMsg);

                // Taps anywhere on the text view, not only on the coloured part, open the duty
                // details popup with the stored header and message.
                dutyMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CheckoutShippingOptionFragment) fragment).showDetailsPopUp(expandListGroup.shippingOption.getDutyDetailsHeader(), expandListGroup.shippingOption.getDutyDetailsMsg());
                    }
                });
            } else {
                dutyMsg.setText(expandListGroup.shippingOption.getDutyMsg());
                // Clears a listener that a recycled row may still carry from an earlier bind that
                // had duty details.
                dutyMsg.setOnClickListener(null);
            }

        } else {
            dutyMsg.setVisibility(View.GONE);
            setSignatureMsg(expandListGroup, signatureMessage);
        }
    }

    //Abstract methods to be overridden
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; interaction happens through their check boxes and fields.
        return false;
    }

    /**
     * Flags one field at a time: an empty name comes first, and the ID is flagged only when the
     * name is filled. Does nothing until a DDP child has been bound.
     */
    public void showEmptyErrorMessage() {
        if (recipientName != null && recipientId != null) {
            if (TextUtils.isEmpty(recipientName.getText())) {
                recipientName.setErrorText(context.getString(R.string.recipients_name_empty_error), R.drawable.highlight_layout_error_background, recipientsNameInputLayout);
                recipientName.requestFocus();
            } else if (TextUtils.isEmpty(recipientId.getText())) {
                recipientId.setErrorText(context.getString(R.string.recipients_id_empty_error), R.drawable.highlight_layout_error_background, recipientsIDInputLayout);
                recipientId.requestFocus();
            }
        }
    }

    /**
     * Always marks the name as invalid, clears the ID field's text and error state, and moves
     * focus to the name if it is not already there.
     */
    public void showValidationErrorMessage() {
        if (recipientName != null && recipientsIDInputLayout != null && recipientId != null) {
            recipientName.setErrorText(context.getString(R.string.recipients_name_validation_error), R.drawable.highlight_layout_error_background, recipientsNameInputLayout);
            recipientsIDInputLayout.setErrorEnabled(false);
            recipientId.setText("");

            if (!recipientName.isFocused()) {
                recipientName.requestFocus();
            }
        }
    }

    /**
     * Reads the last bound DDP child's name field, so a DDP child must have been bound first or
     * this dereferences null.
     */
    public String getRecipientsName() {
        return recipientName.getText().toString();
    }

    public String getRecipientsId() {
        return recipientId.getText().toString();
    }

    /**
     * Clears the error states on both wrappers, and does nothing until a DDP child has been bound.
     */
    public void resetEditText() {
        if (recipientsNameInputLayout != null && recipientsIDInputLayout != null) {
            recipientsNameInputLayout.setErrorEnabled(false);
            recipientsIDInputLayout.setErrorEnabled(false);
        }
    }

    /**
     * Stores the ID in preferences only when it is non-empty, so an empty field leaves any
     * previously stored ID in place.
     */
    public void saveRecipientsID() {
        if (recipientId != null && !TextUtils.isEmpty(recipientId.getText().toString())) {
            PreferencesManager.getInstance().setRecipientsId(recipientId.getText().toString());
        }

    }
}
