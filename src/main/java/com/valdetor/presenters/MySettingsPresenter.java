/*
 * Backs the settings screen: it forwards a chosen position to the view for navigation and, when a
 * ReloadScreenEvent arrives, tells the view to log out its settings.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.views.MySettingsView;

public class MySettingsPresenter extends Presenter {

    private MySettingsView mySettingsView;

    public MySettingsPresenter(MySettingsView mySettingsView) {
        this.mySettingsView = mySettingsView;
    }

    public void navigateToMySettings(int position) {
        mySettingsView.navigateToSettings(position);
    }

    public void onEvent(ReloadScreenEvent reloadScreenEvent){
        mySettingsView.logoutMySettings();
    }


}
