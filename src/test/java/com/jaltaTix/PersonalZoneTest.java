package com.jaltaTix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.paptap.pt407674.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** Jobs C11-C16 and C20 on Maya's phone, from the business app's home layout (ZoneFixture). */
@RunWith(HostRunner.class)
public class PersonalZoneTest {

    private static String shown(BizBaseActivity home) {
        return String.join("|", AppHost.texts(home));
    }

    /** Opens a personal-zone screen in its pop-up host, with the extras ZoneFragment's buttons give it. */
    static PersonalZonePopUpActivity popUp(String viewType, String name, String imageName) {
        Bundle extras = new Bundle();
        extras.putString("ms_view_type", viewType);
        extras.putString("biz_mod_mod_name", name);
        extras.putString("imageName", imageName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalZonePopUpActivity.class).putExtra("extras", extras);
        PersonalZonePopUpActivity pop = Robolectric.buildActivity(PersonalZonePopUpActivity.class, intent).setup().get();
        AppHost.settle(2500);
        return pop;
    }

    @Test
    public void C11_subscriptionCatalogueAndMySubscriptions() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        assertNotNull(ZoneFixture.module(home, "10"));
        assertTrue(shown(home), shown(home).contains("Coffee club"));
        ZoneFixture.module(home, "11");
        assertTrue(shown(home), shown(home).contains("10 yoga classes"));
        PersonalZonePopUpActivity pop = popUp("My_Subscriptions", "Subscriptions", "mod10.svg");
        List<String> texts = AppHost.texts(pop);
        assertTrue(texts.toString(), texts.contains("Coffee club"));
    }

    @Test
    public void C12_personalZoneDocumentsOrdersWishList() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        ZoneFixture.module(home, "12");
        assertTrue(shown(home), shown(home).contains("Membership terms"));
        ZoneFixture.open(home, "0", "My_Orders", null);
        assertTrue(shown(home), shown(home).contains("Delivered"));
        ZoneFixture.open(home, "0", "My_WishList", null);
        assertTrue(shown(home), shown(home).contains("Coffee beans 1kg"));
    }

    @Test
    public void C13_chatShowsHistorySendsAndFetchesTheReply() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        ChatFragment chat = (ChatFragment) ZoneFixture.module(home, "7");
        assertTrue(shown(home), shown(home).contains("Do you have oat milk?"));
        ((EditText) home.findViewById(R.id.textBox)).setText("Table for two at 5?");
        home.findViewById(R.id.bt_send).performClick();
        AppHost.settle(2000);
        assertTrue(BackendServer.state("chat"), BackendServer.state("chat").contains("Table for two at 5?"));
        // the business answers; its chat_message push makes the screen fetch what is new
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppHost.PORT
                + "/api/customer/sendChatMessage?bizid=407674&custid=2001&direction=1&message=Yes%2C%20see%20you").openConnection();
        assertTrue(c.getResponseCode() == 200);
        chat.fetchHistory();
        AppHost.settle(2500);
        assertTrue(shown(home), shown(home).contains("Yes, see you"));
    }

    @Test
    public void C14_customFormFilledAndSent() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        Bundle row = new Bundle();
        row.putString("row_id", "3201");
        Fragment form = ZoneFixture.open(home, "32", "CustomForms", row);
        assertNotNull(form);
        assertTrue(shown(home), shown(home).contains("Your name"));
        ((EditText) form.getView().findViewWithTag("field_1")).setText("Maya");
        ((EditText) form.getView().findViewWithTag("field_2")).setText("Lovely morning");
        home.findViewById(R.id.btnSaveMainLayout).performClick();
        AppHost.settle(2500);
        String sent = BackendServer.state("formData");
        assertTrue(sent, sent.contains("Maya") && sent.contains("Lovely"));
    }

    @Test
    public void C15_mapOfTheBusiness() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        Fragment map = ZoneFixture.open(home, "0", "Map", null);
        assertTrue(String.valueOf(map), map instanceof LocationMapFragment && map.isVisible());
    }

    @Test
    public void C16_socialFeedAndWebsite() throws Exception {
        BizBaseActivity home = ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        Fragment social = ZoneFixture.module(home, "23");
        assertTrue(String.valueOf(social), social instanceof SocialFragment);
        Fragment web = ZoneFixture.module(home, "35");
        assertTrue(String.valueOf(web), web instanceof WebBrowserFragment);
    }

    @Test
    public void C20_notificationsListAndGreetingPopUp() throws Exception {
        ZoneFixture.home(ZoneFixture.MAYA_DEVICE, ZoneFixture.MAYA);
        PersonalZonePopUpActivity pop = popUp("My_Notifications", "Notifications", "bell");
        List<String> texts = AppHost.texts(pop);
        assertTrue(texts.toString(), texts.contains("Happy birthday!"));
        // the birthday push is a greeting (type 6): tapping it opens the greeting pop-up
        clickRow(pop, "Happy birthday!");
        android.app.Activity greeting = AppHost.follow(pop, 5000);
        assertTrue(String.valueOf(greeting), greeting instanceof PopUp);
        AppHost.settle(1500);
        assertTrue(AppHost.texts(greeting).toString(), AppHost.texts(greeting).contains("A treat is on us"));
    }

    /** Taps the list row that shows this text (its nearest clickable ancestor). */
    private static void clickRow(android.app.Activity screen, String text) {
        android.view.View row = find(screen.getWindow().getDecorView(), text);
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof android.view.View ? (android.view.View) row.getParent() : null;
        }
        assertNotNull(text, row);
        row.performClick();
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
