/*
 * Backs an inbox list of Urban Airship rich push messages, where each row can be swiped open to a
 * delete button or, in multi-select mode, ticked with a checkbox. Selected message ids are kept in
 * selectedMessageIds and reported through InboxItemSelectListener whenever they change. A tap on a
 * row's front layout passes its message to InboxItemClickListener. The message list is the one
 * handed to the constructor, set replaces its contents in place, and swipe state goes through the
 * item manager inherited from RecyclerSwipeAdapter.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomCheckBox;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.views.listeners.InboxItemClickListener;
import com.valdetor.views.listeners.InboxItemSelectListener;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class InboxRecyclerAdapter extends RecyclerSwipeAdapter<InboxRecyclerAdapter.SimpleViewHolder> {

    private List<RichPushMessage> pushMessages;
    private final Object listLock = new Object();
    private Context context;
    private List<String> selectedMessageIds = new ArrayList<>();
    private final InboxItemClickListener listener;
    private final InboxItemSelectListener itemSelectListener;
    /**
     * Public and read on every bind; enableMultiSelect changes it and rebinds the rows.
     */
    public boolean isMultiSelect;
    /**
     * View.OnClickListener for an item.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row's message comes from the tag set on swipeFrontLayout in onBindViewHolder.
            listener.onItemClick((RichPushMessage) view.getTag());
        }
    };

    public InboxRecyclerAdapter(Context context, List<RichPushMessage> list, boolean isMultiSelect, InboxItemClickListener listener, InboxItemSelectListener itemSelectListner) {
        this.context = context;
        this.pushMessages = list;
        this.isMultiSelect = isMultiSelect;
        this.listener = listener;
        this.itemSelectListener = itemSelectListner;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox_list_concept, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        final RichPushMessage message = pushMessages.get(position);
        //item swipe configuration
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout main) {
            }
        });

        viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final List<String> messageIdArray = new ArrayList<>();
                // The position is read when the button is clicked, not captured at bind time, so
                // it follows any moves since the row was bound.
                RichPushMessage message = pushMessages.get(viewHolder.getAdapterPosition());
                messageIdArray.add(message.getMessageId());
                mItemManger.closeAllItems();
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                // The message is deleted from the shared UAirship inbox and the one-id list is
                // sent through the selection listener; selectedMessageIds itself is not changed.
                UAirship.shared().getInbox().deleteMessages(new HashSet<>(messageIdArray));
                itemSelectListener.onItemSelect(messageIdArray);

            }
        });

        /* Setting title and time stamp */
        if (message.isRead()) {
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color_medium));
        } else {
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        viewHolder.title.setText(message.getTitle());
        viewHolder.timeStamp.setText(getMessageDate(message.getSentDate()));

        viewHolder.swipeFrontLayout.setTag(pushMessages.get(position));

        //Multiselect enabled
        if (isMultiSelect) {
            viewHolder.chkSelected.setVisibility(View.VISIBLE);
            viewHolder.swipeLayout.setSwipeEnabled(false);
            viewHolder.swipeFrontLayout.setOnClickListener(null);

        } else {
            viewHolder.swipeLayout.setSwipeEnabled(true);
            viewHolder.swipeFrontLayout.setOnClickListener(itemClickListener);
            viewHolder.chkSelected.setVisibility(View.GONE);
        }
        // The checked state is rebuilt from selectedMessageIds because holders are recycled and
        // would otherwise show another row's tick.
        viewHolder.chkSelected.setChecked(isMessageSelected(message.getMessageId()));
        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked is read after the click has toggled the box, so it gives the new
                // state.
                onMessageSelected(message, viewHolder.chkSelected.isChecked());
            }
        });

        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Passing selected message id to interface method
     *
     * @param message : RichPushMessage object
     * @param isSelected : Boolean value for whether message is selected
     */
    private void onMessageSelected(RichPushMessage message, boolean isSelected) {
        // The contains check keeps ids unique, and unticking removes the id. The whole live list
        // is then passed to the listener.
        if (isSelected && !selectedMessageIds.contains(message.getMessageId())) {
            selectedMessageIds.add(message.getMessageId());
        } else if (!isSelected) {
            selectedMessageIds.remove(message.getMessageId());
        }
        itemSelectListener.onItemSelect(selectedMessageIds);
    }

    @Override
    public int getItemCount() {
        return pushMessages.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeMenu;
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list changes too;
     * passing that same list as collection would leave it empty. listLock is taken only here.
     */
    public void set(List<RichPushMessage> collection) {
        synchronized (listLock) {
            pushMessages.clear();
            pushMessages.addAll(collection);
        }

        notifyDataSetChanged();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        ImageView buttonDelete;
        CustomTextView title;
        CustomTextView timeStamp;
        LinearLayout swipeFrontLayout;
        CustomCheckBox chkSelected;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeFrontLayout = (LinearLayout) itemView.findViewById(R.id.swipeFrontLayout);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeMenu);
            buttonDelete = (ImageView) itemView.findViewById(R.id.ic_trash);

            title = (CustomTextView) itemView.findViewById(androidx.core.R.id.title);
            timeStamp = (CustomTextView) itemView.findViewById(R.id.tv_timestamp);
            chkSelected = (CustomCheckBox) itemView.findViewById(R.id.chk_delete);

        }
    }

    private String getMessageDate(Date date) {
        long currentTime = System.currentTimeMillis();
        long sentDate = date.getTime();
        // This is 86,400,000 ms. A message sent 25 hours ago shows a date and one sent 3 hours ago
        // shows only a time. Exactly 24 hours still shows a time because the test is strictly
        // greater.
        long oneDay = 24 * 60 * 60 * 1000; // hours*minutes*seconds*milliseconds
        return currentTime - sentDate > oneDay ? android.text.format.DateFormat.getDateFormat(context).format(date)
                : android.text.format.DateFormat.getTimeFormat(context).format(date);
    }


    public void enableMultiSelect(boolean isEnabled) {
        this.isMultiSelect = isEnabled;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection: true selects every message in the current list and false
     * leaves it empty. In both cases rows are rebound before the listener gets the new list.
     */
    public void onSelectAllClick(boolean isSelectAllChecked) {
        selectedMessageIds.clear();
        if (isSelectAllChecked) {

            for (RichPushMessage message : pushMessages) {
                selectedMessageIds.add(message.getMessageId());
            }
        }
        notifyDataSetChanged();
        itemSelectListener.onItemSelect(selectedMessageIds);
    }

    /**
     * Unlike onSelectAllClick, this does not tell the selection listener.
     */
    public void clearSelection() {
        selectedMessageIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so later selection changes show through it.
     */
    public List<String> getSelectedMessageIds() {
        return selectedMessageIds;
    }

    protected boolean isMessageSelected(String messageId) {
        return selectedMessageIds.contains(messageId);
    }
}
