/*
 * Checks the ObjectBox store that PaptapApplication opens at startup, which Robolectric runs
 * because of the @Config application. Entities are built through their setters, put into a Box,
 * and read back with queries on the generated property constants. The asserts pin which getter
 * returns what each setter wrote, including pairs whose names differ. Seeded rows are checked by
 * key and count.
 */
package com.biz.dataManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.collection.ArrayMap;

import com.global.PaptapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * The application opens the ObjectBox store, and a business, a customer and a module round-trip
 * through it the way BizLoader and CustomerApi store and look them up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaptapApplication.class)
public class StoreTest {

    @Test
    public void storeOpensOnceUnderItsThreeNames() {
        // The store is already open once the application has started, before any test code runs.
        BoxStore store = PaptapApplication.getBoxStore();
        assertNotNull(store);
        assertSame(store, PaptapApplication.getStore());
        assertSame(store, PaptapApplication.getDataStore());
        // A nonzero count of language rows shows that seed data is in place at startup.
        assertTrue(store.boxFor(BBLangObject.class).count() > 0);
    }

    @Test
    public void businessWithThemeAndModuleRoundTrips() {
        BBBizObject biz = new BBBizObject();
        biz.setBizid("407674");
        biz.setActive(true);
        PTBizThemeObject theme = new PTBizThemeObject();
        theme.setThemeName("t12");
        theme.setColor1("#ffffff");
        // The theme and the module are attached only through the business's relations; the single
        // bizBox.put is relied on to store all three.
        biz.getThemeObject().setTarget(theme);
        PTBizModData module = new PTBizModData();
        module.setModId("26");
        module.setModName("Coupons");
        module.setRowId(3);
        module.setInstanceId(1);
        biz.getBizModules().add(module);
        Box<BBBizObject> bizBox = PaptapApplication.getBoxStore().boxFor(BBBizObject.class);
        bizBox.put(biz);

        // findFirst returns null when no row matches, so the assertNotNull that follows catches a
        // failed put or a wrong query property.
        BBBizObject stored = bizBox.query().equal(BBBizObjectInfo.bizIdProperty, "407674").build().findFirst();
        assertNotNull(stored);
        assertTrue(stored.isActive());
        // setThemeName is read back through getTemplateFolder, and setColor1 through
        // getBackgroundColor.
        assertEquals("t12", stored.getThemeObject().getTarget().getTemplateFolder());
        assertEquals("#ffffff", stored.getThemeObject().getTarget().getBackgroundColor());
        assertEquals(1, stored.getBizModules().size());
        PTBizModData storedModule = stored.getBizModules().get(0);
        assertEquals("26", storedModule.getModId());
        assertEquals("Coupons", storedModule.getModName());
        // setInstanceId is written but not checked here.
        assertEquals(3, storedModule.getRowId());
    }

    @Test
    public void customerWithBadgesAndMembershipRoundTrips() {
        BBCustomerObject customer = new BBCustomerObject();
        customer.setCustId("5001");
        customer.setCustBizId("407674");
        // The status is read back generically through getCustomerValue with the key "cust_status".
        customer.setCustStatus("member");
        ArrayMap<String, String> badges = new ArrayMap<>();
        badges.put("chat", "2");
        // The badge map has to survive the put and be returned with the same key and value.
        customer.setBadges(badges);
        MembershipObject membership = new MembershipObject();
        membership.setName("Gold");
        membership.setCurrentPoints(40);
        customer.getMembership().setTarget(membership);
        Box<BBCustomerObject> customerBox = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class);
        customerBox.put(customer);

        // Both conditions must match: bizId carries what setCustBizId wrote, and serverId carries
        // setCustId.
        BBCustomerObject stored = customerBox.query()
                .equal(CustomerColumns.bizId, "407674")
                .equal(CustomerColumns.serverId, "5001")
                .build().findFirst();
        assertNotNull(stored);
        assertEquals("member", stored.getCustomerValue("cust_status"));
        assertEquals("2", stored.getBadges().get("chat"));
        assertEquals("Gold", stored.getMembership().getTarget().getName());
        // setCurrentPoints is read back through getPoints.
        assertEquals(40, stored.getMembership().getTarget().getPoints());
    }

    @Test
    public void seedRowsAnswerTheSplashLookups() {
        BoxStore store = PaptapApplication.getBoxStore();
        BBLangObject english = store.boxFor(BBLangObject.class).query().equal(LangColumns.code, "en").build().findFirst();
        assertNotNull(english);
        assertEquals(1, english.getId());
        BBCountryObject us = store.boxFor(BBCountryObject.class).query().equal(BBCountryField.code, "US").build().findFirst();
        assertNotNull(us);
        assertEquals(1, us.getId());
        // The state table is seeded with exactly 51 rows.
        assertEquals(51, store.boxFor(BBStateObject.class).count());
    }
}
