/*
 * Shows the user's push inbox messages in a swipeable list and lets them open messages, mark them
 * read or unread, or delete them. Messages are read from the shared rich-push inbox and handed to
 * InboxRecyclerAdapter. While the fragment is resumed it listens to the inbox, and each inbox
 * update reloads the list, leaves edit mode and refreshes the header. In edit mode the selection
 * reported by the adapter decides which footer buttons are enabled. Done hides the edit controls
 * again and clears the selection. Refreshing the header title also stores the unread count,
 * cancels shown notifications and posts an UpdateCountsEvent.
 */
package com.valdetor.views.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.swipe.util.Attributes;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.views.adapters.DividerItemDecoration;
import com.valdetor.views.adapters.InboxRecyclerAdapter;
import com.valdetor.views.listeners.InboxItemClickListener;
import com.valdetor.views.listeners.InboxItemSelectListener;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;

public class MyInboxFragment extends BaseFragment implements InboxItemClickListener, InboxItemSelectListener,
        RichPushInbox.Listener {

    /**
     * Root of the inflated layout. Every child lookup goes through it, so it must be set before
     * initialize runs.
     */
    private View view;
    /**
     * Latest message list read from the inbox. isRead and the empty-view check use it, and
     * updateRichPushMessages replaces it.
     */
    private List<RichPushMessage> messages;
    private CustomTextView headerTitle;
    private RecyclerView inboxListView;
    private CustomTextView read, unread, markAs, delete;
    private RichPushInbox richPushInbox;
    protected InboxRecyclerAdapter inboxInboxRecyclerAdapter;
    /**
     * Argument for the next select-all tap. It flips after each tap and Done resets it to true, so
     * the first tap in a new edit session always passes true.
     */
    private boolean isSelectAll = true;

    /**
     * One listener shared by the header and footer buttons that dispatches on the clicked view's
     * id. Ids not listed here are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.read:
                    onFooterReadClick();
                    break;

                case R.id.unread:
                    onFooterUnreadClick();
                    break;

                case R.id.delete:
                    onFooterDeleteClick();
                    break;

                case R.id.personal_selectAllInInbox:
                    onHeaderSelectAllClick();
                    break;

                case R.id.personal_doneInInbox:
                    onHeaderDoneClick();
                    break;

                case R.id.personal_editInInbox:
                    onHeaderEditClick();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so richPushInbox and the
        // other fields survive the recreated activity.
        setRetainInstance(true);
        richPushInbox = UAirship.shared().getInbox();
    }

    @Override
    void initializePresenter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages are reloaded before listening, so changes made while paused appear. This
        // depends on onCreateView having already created the adapter.
        updateRichPushMessages();
        UAirship.shared().getInbox().addListener(this);
        richPushInbox.addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listeners added in onResume, so inbox callbacks stop while the fragment is
        // paused.
        UAirship.shared().getInbox().removeListener(this);
        richPushInbox.removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initialize, which finds all of its child views through this field.
        view = inflater.inflate(R.layout.fragment_myinbox, container, false);
        initialize();
        return view;
    }


    @Override
    void initialize() {
        Crashlytics.log(MyInboxFragment.class.getName());
        NewRelic.setInteractionName(MyInboxFragment.class.getName());
        // Without an inbox, messages keeps its current value, which is null on first creation, and
        // the adapter is built with that value.
        if (richPushInbox != null) {
            messages = richPushInbox.getMessages();
        }
        headerTitle = view.findViewById(R.id.personal_InboxText);
        inboxInboxRecyclerAdapter = new InboxRecyclerAdapter(context, messages, false,
                this, this);
        // Single mode lets only one row be swiped open at a time.
        inboxInboxRecyclerAdapter.setMode(Attributes.Mode.Single);
        inboxListView = view.findViewById(R.id.inboxListview);
        inboxListView.setLayoutManager(new LinearLayoutManager(context));
        inboxListView.addItemDecoration(new DividerItemDecoration(context.getApplicationContext()));
        // Must come after the inboxListView lookup, because it changes that view's visibility.
        checkAndShowEmptyView();
        inboxListView.setAdapter(inboxInboxRecyclerAdapter);
        registerAndHandleEmptyViewButtonClick();
        read = view.findViewById(R.id.read);
        unread = view.findViewById(R.id.unread);
        markAs = view.findViewById(R.id.markAs);
        delete = view.findViewById(R.id.delete);
        view.findViewById(R.id.personal_editInInbox).setOnClickListener(onClickListener);
        view.findViewById(R.id.personal_selectAllInInbox).setOnClickListener(onClickListener);
        view.findViewById(R.id.personal_doneInInbox).setOnClickListener(onClickListener);
        delete.setOnClickListener(onClickListener);
        read.setOnClickListener(onClickListener);
        unread.setOnClickListener(onClickListener);
    }

    private void clearNotification(){
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * The empty panel is shown only when the list exists and is empty. A null list falls through
     * to the list branch, which also refreshes the header title.
     */
    private void checkAndShowEmptyView() {
        hideLoading();
        if (messages != null && messages.isEmpty()) {
            view.findViewById(R.id.emptyContainer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.emptyContainerCommon).setVisibility(View.VISIBLE);
            // Only the common part of the empty panel is shown. Its button leads to push settings,
            // and the push-prompt part stays hidden.
            view.findViewById(R.id.emptyContainerPushPrompt).setVisibility(View.GONE);
            CustomTextView updatePushSettings = view.findViewById(R.id.emptyInboxUpdatePushSettings);
            updatePushSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToPushSettings();
                }
            });
            inboxListView.setVisibility(View.GONE);
            // Edit is hidden because there is nothing to select.
            view.findViewById(R.id.personal_editInInbox).setVisibility(View.GONE);

        } else {
            setHeaderTitle();
            view.findViewById(R.id.emptyContainer).setVisibility(View.GONE);
            inboxListView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.personal_editInInbox).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enters edit mode. All footer buttons start disabled because nothing is selected yet.
     */
    private void onHeaderEditClick() {
        inboxInboxRecyclerAdapter.enableMultiSelect(true);
        view.findViewById(R.id.personal_toggleBtnGroup).setVisibility(View.VISIBLE);
        view.findViewById(R.id.personal_editInInbox).setVisibility(View.GONE);
        view.findViewById(R.id.personal_InboxFooter).setVisibility(View.VISIBLE);
        disableAllButtons();
    }

    private void onHeaderSelectAllClick() {
        // Passes the current flag to the adapter and then flips it, so successive taps pass true,
        // false, true.
        inboxInboxRecyclerAdapter.onSelectAllClick(isSelectAll);
        isSelectAll = !isSelectAll;
    }

    /**
     * Leaves edit mode, clears the adapter's selection and resets select-all, so the next Edit
     * starts fresh. onInboxUpdated also calls this.
     */
    private void onHeaderDoneClick() {
        inboxInboxRecyclerAdapter.enableMultiSelect(false);
        view.findViewById(R.id.personal_toggleBtnGroup).setVisibility(View.GONE);
        view.findViewById(R.id.personal_editInInbox).setVisibility(View.VISIBLE);
        view.findViewById(R.id.personal_InboxFooter).setVisibility(View.GONE);
        inboxInboxRecyclerAdapter.clearSelection();
        isSelectAll = true;
    }

    private void onFooterDeleteClick() {
        // With an empty selection the tap does nothing. Otherwise the ids are copied into a
        // HashSet for the inbox call. The selection is left in place and the button states are
        // recomputed from it.
        if (!inboxInboxRecyclerAdapter.getSelectedMessageIds().isEmpty()) {
            richPushInbox.deleteMessages(new HashSet<>(inboxInboxRecyclerAdapter.getSelectedMessageIds()));
            onItemSelect(inboxInboxRecyclerAdapter.getSelectedMessageIds());
        }
    }

    private void onFooterReadClick() {
        // Same flow as delete, but it marks the selected messages read.
        if (!inboxInboxRecyclerAdapter.getSelectedMessageIds().isEmpty()) {
            richPushInbox.markMessagesRead(new HashSet<>(inboxInboxRecyclerAdapter.getSelectedMessageIds()));
            onItemSelect(inboxInboxRecyclerAdapter.getSelectedMessageIds());
        }
    }

    private void onFooterUnreadClick() {
        // Same flow as delete, but it marks the selected messages unread.
        if (!inboxInboxRecyclerAdapter.getSelectedMessageIds().isEmpty()) {
            richPushInbox.markMessagesUnread(new HashSet<>(inboxInboxRecyclerAdapter.getSelectedMessageIds()));
            onItemSelect(inboxInboxRecyclerAdapter.getSelectedMessageIds());
        }
    }

    private void setHeaderTitle() {
        // Saves the unread count before building the title. For example, with 3 unread the title
        // is the header text, a space, and my_inbox_unread formatted with 3. With 0 unread only
        // the header text is shown.
        PreferencesManager.getInstance().setMyInboxCount(richPushInbox.getUnreadCount());
        if (richPushInbox.getUnreadCount() > 0) {
            headerTitle.setText(getString(R.string.my_inbox_header_title) + " "
                    + String.format(getString(R.string.my_inbox_unread), richPushInbox.getUnreadCount()));
        } else {
            headerTitle.setText(getString(R.string.my_inbox_header_title));
        }

        // Cancels every notification this app has shown, then posts UpdateCountsEvent so count
        // displays elsewhere can refresh.
        clearNotification();
        EventBus.getDefault().post(new UpdateCountsEvent());
    }

    private void registerAndHandleEmptyViewButtonClick() {
        view.findViewById(R.id.emptyInboxShopForMen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this screen off the back stack before opening the product list. The women's
                // button does the same.
                getFragmentManager().popBackStack();
                navigateToProductListFragment(RevolveCategoryEnum.mens, "");
            }
        });

        view.findViewById(R.id.emptyInboxShopForWomen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
                navigateToProductListFragment(RevolveCategoryEnum.womens, "");
            }
        });
    }

    /**
     * Replaces both this field and the adapter's data with a fresh read from the inbox.
     */
    private void updateRichPushMessages() {
        RevolveLog.d("Revolve", "updateRichPushMessages Called");
        messages = richPushInbox.getMessages();
        inboxInboxRecyclerAdapter.set(messages);
    }

    @Override
    public void onItemClick(RichPushMessage message) {
        // The adapter's selected-id list serves as a temporary buffer. The clicked id is added,
        // the list is marked read, and the list is cleared once navigation starts.
        inboxInboxRecyclerAdapter.getSelectedMessageIds().add(message.getMessageId());
        richPushInbox.markMessagesRead(new HashSet<>(inboxInboxRecyclerAdapter.getSelectedMessageIds()));
        // Opens the message screen with its id and the URL stored in the message extras under the
        // rich-push URL key.
        manageFragment(InboxMessageFragment.newInstance(message.getMessageId(),
                message.getExtras().getString("com.urbanairship.richpush.url"), MyInboxFragment.class.getName()), InboxMessageFragment.class.getName(), MyInboxFragment.class.getName());
        inboxInboxRecyclerAdapter.getSelectedMessageIds().clear();
    }

    @Override
    public void onItemSelect(List<String> selectedMessagesList) {
        if (selectedMessagesList.isEmpty()) {
            disableAllButtons();
        } else if (selectedMessagesList.size() > 1) {
            int readCount = 0;
            for (String messageId : selectedMessagesList) {
                if (isRead(messageId))
                    readCount++;
            }

            if (readCount == selectedMessagesList.size()) {
                disableReadButton();
            } else if (readCount == 0) {
                disableUnreadButton();
            } else {
                enableAllButtons();
            }
        } else {
            if (isRead(selectedMessagesList.get(0))) {
                disableReadButton();
            } else {
                disableUnreadButton();
            }
        }
    }

    /**
     * Compares ids ignoring case against the current message list. An id that is not found counts
     * as unread.
     */
    private boolean isRead(String messageId) {
        for (RichPushMessage message : messages) {
            if (messageId.equalsIgnoreCase(message.getMessageId()) && message.isRead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Greys out and disables only Unread. Read, Delete and Mark As stay white and enabled.
     */
    private void disableUnreadButton() {
        read.setTextColor(ContextCompat.getColor(context, R.color.white));
        unread.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color_medium));
        delete.setTextColor(ContextCompat.getColor(context, R.color.white));
        markAs.setTextColor(ContextCompat.getColor(context, R.color.white));
        read.setEnabled(true);
        unread.setEnabled(false);
        delete.setEnabled(true);
        markAs.setEnabled(true);
    }

    /**
     * Mirror of disableUnreadButton: only Read is greyed out and disabled.
     */
    private void disableReadButton() {
        read.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color_medium));
        unread.setTextColor(ContextCompat.getColor(context, R.color.white));
        delete.setTextColor(ContextCompat.getColor(context, R.color.white));
        markAs.setTextColor(ContextCompat.getColor(context, R.color.white));
        read.setEnabled(false);
        unread.setEnabled(true);
        delete.setEnabled(true);
        markAs.setEnabled(true);
    }

    private void enableAllButtons() {
        read.setTextColor(ContextCompat.getColor(context, R.color.white));
        unread.setTextColor(ContextCompat.getColor(context, R.color.white));
        delete.setTextColor(ContextCompat.getColor(context, R.color.white));
        markAs.setTextColor(ContextCompat.getColor(context, R.color.white));
        read.setEnabled(true);
        unread.setEnabled(true);
        delete.setEnabled(true);
        markAs.setEnabled(true);
    }

    /**
     * Greys out and disables all four footer controls. It is used when nothing is selected.
     */
    private void disableAllButtons() {
        read.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color_medium));
        unread.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color_medium));
        delete.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color_medium));
        markAs.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color_medium));
        read.setEnabled(false);
        unread.setEnabled(false);
        delete.setEnabled(false);
        markAs.setEnabled(false);
    }

    private void navigateToPushSettings() {
        manageFragment(PushSettingsFragment.newInstance(), PushSettingsFragment.class.getName(), MyInboxFragment.class.getName());
    }

    /**
     * Inbox callback for content changes. Besides refreshing the list and leaving edit mode, it
     * calls setHeaderTitle directly, so the stored count and notifications are updated even when
     * the list is empty.
     */
    @Override
    public void onInboxUpdated() {
        updateRichPushMessages();
        onHeaderDoneClick();
        checkAndShowEmptyView();
        setHeaderTitle();
    }
}
