/*
 * Callback interface that receives the selected inbox ids as a list of strings.
 */
package com.valdetor.views.listeners;

import java.util.List;

public interface InboxItemSelectListener {
    void onItemSelect(List<String> delSelectedInboxIdList);
}
