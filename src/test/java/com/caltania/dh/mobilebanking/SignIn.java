package com.caltania.dh.mobilebanking;

import android.content.Intent;

import com.caltania.dh.StandIn;
import com.caltania.dh.login.LoginActivity;
import com.caltania.stub.BankServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs the stand-in's customer in through the app's own login call, which also loads the account summary. */
public final class SignIn {
    private SignIn() {
    }

    public static BankServer signIn() throws Exception {
        BankServer server = StandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("refresh_only", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.login(false, "Abcd1234");
        StandIn.waitFor(login::isFinishing);
        return server;
    }
}
