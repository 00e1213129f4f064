package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.CreateAccountFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import shopserver.ShopServer;

/** Account, sign-in and settings (issue 14), from the drawer as a person reaches them, against the shop server. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    @After
    public void tearDown() throws Exception {
        Shop.stop(server);
    }

    @Test
    public void createAccountThenSignInFromTheDrawer() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, "ann@example.com", "secret1");
        assertTrue(PreferencesManager.getInstance().isUserLoggedIn());
        assertNotNull(server.accounts.get("ann@example.com").token);
    }

    // ---- helpers ----

    /** Opens the drawer's sign-in header and creates an account on its form. */
    private static void createAccount(RevolveActivity activity, String email, String password) {
        activity.findViewById(R.id.TV_drawer_list).performClick();
        Fragment screen = screen(activity, CreateAccountFragment.class);
        View view = screen.getView();
        type(view, R.id.edt_email, email);
        type(view, R.id.edt_pass, password);
        type(view, R.id.edt_verify_pass, password);
        view.findViewById(R.id.sign_up_button).performClick();
        Shop.waitUntil("signed in", () -> PreferencesManager.getInstance().isUserLoggedIn());
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Waits for the screen of the given type (added under its class name) to be shown. */
    private static <T extends Fragment> T screen(RevolveActivity activity, Class<T> type) {
        Shop.waitUntil(type.getSimpleName(), () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
            return shown != null && shown.isVisible();
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Clicks the drawer's rows named by the path, drilling into each group in turn. */
    private static void drawer(RevolveActivity activity, String... path) {
        ExpandableListView list = activity.findViewById(R.id.drawerList);
        for (String name : path) {
            Shop.waitUntil("drawer row " + name, () -> group(list, name) >= 0);
            int group = group(list, name);
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), flat, group);
            Shop.idle(100);
        }
    }

    private static int group(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            if (Shop.allTexts(adapter.getGroupView(i, false, null, list)).contains(name)) {
                return i;
            }
        }
        return -1;
    }
}
