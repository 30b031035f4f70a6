/*
 * Tests drive the owner's side of the app against the test backend: a login that reaches the list
 * of his apps, a password reset request, a refused password, and the management console with its
 * dashboard. Each test starts through AdminFlow (start, login or console) and checks the outcome
 * in the shown views, the toolbar menu or the backend's stored state.
 */
package com.lormeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import java.util.List;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** The owner's way in and the console host: A1 (login, forgot password), A4 (MyApp and its dashboard). */
@RunWith(HostRunner.class)
public class AdminConsoleTest {

    @Test
    public void A1_ownerLogsInAndGetsHisApps() throws Exception {
        MyAppsList list = AdminFlow.login();
        // The first row of the owner's app list must carry the seed business's name among its
        // texts.
        List<String> row = AdminFlow.texts(AdminFlow.appRow(list, 0));
        assertTrue(row.toString(), row.contains("Bella Cafe & Studio"));
    }

    @Test
    public void A1_forgotPasswordMailsTheOwner() throws Exception {
        AdminPreview preview = AdminFlow.start();
        android.view.View login = AdminFlow.loginFragment(preview).getView();
        ((android.widget.EditText) login.findViewById(R.id.emailText)).setText(AdminFlow.EMAIL);
        login.findViewById(R.id.adminForgotButton).performClick();
        // The settle gives the reset request time to reach the backend before its "mails" state is
        // read.
        AppHost.settle(2000);
        assertTrue(BackendServer.state("mails").contains(AdminFlow.EMAIL));
    }

    @Test
    public void A1_wrongPasswordStaysOnTheLogin() throws Exception {
        AdminPreview preview = AdminFlow.start();
        AdminFlow.typeLogin(preview, AdminFlow.EMAIL, "wrong");
        // A null from follow means no new screen started within three seconds, so the login stayed
        // put.
        assertNull(AppHost.follow(preview, 3000));
        assertTrue(AdminFlow.loginFragment(preview).isVisible());
    }

    @Test
    public void A4_consoleOpensWithDashboard() throws Exception {
        MyApp console = AdminFlow.console();
        assertEquals("407674", console.dataManager.getBizId());
        // Checks that starting the console showed no communication-error toast.
        assertFalse("the console's start shows a communication error", ShadowToast.showedToast(console.getString(R.string.comunication_error)));
        AdminFlow.shown(console, "ManageFragment");
        // the owner's permissions list is empty: restricted from nothing, his plan and billing entries are in the menu
        Menu menu = console.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.planSettings).isVisible());
        assertTrue(menu.findItem(R.id.billingSettings).isVisible());
    }
}
