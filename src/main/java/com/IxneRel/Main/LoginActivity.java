package com.IxneRel.Main;

import net.bravevel.app.util.UIHelper;

/** The user's profile screen (net.bravevel.app.ui.LoginActivity). */
public class LoginActivity {
    public static void CreateNew() {
        UIHelper.showLoginActivity(MainActivity.Instance());
    }
}
