/*
 * Drives the admin console's editors under Robolectric, one flow per test. Each test opens a
 * seeded console through AdminFlow and reaches an editor from the edit hub or the options menu. It
 * then types and saves, checks the JSON that BackendServer.state returns for a table, and checks
 * the rows the screen lists afterwards. Popups that the console or another popup starts for a
 * result are launched by popup, and their results are handed back by returned, innermost first;
 * pickPicture walks the gallery pick and the crop the same way. Each popup call consumes the next
 * started-for-result intent, so calls must follow the order in which activities were started.
 */
package com.lormeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.paptap.pt407674.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import host.AppHost;
import host.HostRunner;

/** The console's editors, each opened from the edit hub (or the console's menu) as the owner opens it: A5-A18. */
@RunWith(HostRunner.class)
public class AdminEditorsTest {

    /**
     * Opens an editor on the unchanged seed by passing a Runnable that does nothing, so only the
     * default seed applies.
     */
    private static Fragment open(int hubViewId, String tag) throws Exception {
        return open(() -> { }, hubViewId, tag);
    }

    /**
     * Builds the console with seedChange handed to AdminFlow.console, goes to the edit hub, then
     * taps hubViewId and returns the fragment AdminFlow.tap finds under tag; the tap is made from
     * the fragment tagged "EditFragment", so the hub must be showing first.
     */
    private static Fragment open(Runnable seedChange, int hubViewId, String tag) throws Exception {
        MyApp console = AdminFlow.console(seedChange);
        AdminFlow.hub(console);
        return AdminFlow.tap(console, "EditFragment", hubViewId, tag);
    }

    /**
     * Checks for an exact entry among the texts AdminFlow.listed reads from the fragment's list,
     * not for a substring; the failure message carries the whole list, so a miss shows what was
     * listed instead.
     */
    private static void assertLists(Fragment f, String text) {
        List<String> texts = AdminFlow.listed(f);
        assertTrue(text + " not in " + texts, texts.contains(text));
    }

    /**
     * Same check against AdminFlow.texts, the fragment's texts at large rather than its list rows,
     * for values shown outside a list.
     */
    private static void assertShows(Fragment f, String text) {
        List<String> texts = AdminFlow.texts(f);
        assertTrue(text + " not in " + texts, texts.contains(text));
    }

    @Test
    public void A5_elementEditedFromItsListIsSavedAndListed() throws Exception {
        // The module list is reached from the hub view editModule2; its row is edited through the
        // row's options button and the menu's edit entry.
        Fragment list = open(R.id.editModule2, "ListFragment");
        assertLists(list, "Cakes"); // every row, not only the first
        // The list is a DragListView, so the rows live in the RecyclerView it wraps; getChildAt
        // counts laid-out rows, so index 0 is the top row of the freshly opened list.
        RecyclerView rows = ((com.woxthebox.draglistview.DragListView) list.getView().findViewById(R.id.listBtnList)).getRecyclerView();
        rows.getChildAt(0).findViewById(R.id.textViewOptions).performClick();
        // The options click opens a menu; AdminFlow.pick chooses its item by the id menuEdit, and
        // the element form is then expected under "EditElementFragment".
        AdminFlow.pick(R.id.menuEdit);
        Fragment form = AdminFlow.shown(list.getActivity(), "EditElementFragment");
        AdminFlow.type(form, "md_head", "Hot and cold drinks");
        AdminFlow.save(form);
        // The new head is looked for as a substring of the raw levels JSON, so the check passes
        // wherever in the table the text lands.
        assertTrue(BackendServer.state("levels").contains("Hot and cold drinks"));
        // AdminFlow.back leaves the form and returns the list fragment shown again, so the listing
        // check reads the rows rebuilt after the save.
        assertLists(AdminFlow.back((MyApp) list.getActivity(), "ListFragment"), "Hot and cold drinks");
    }

    @Test
    public void A8_mainPageStructureFilledAndSaved() throws Exception {
        // The main page's structures screen; a structure is chosen and opened through the fill
        // helper below.
        Fragment f = open(R.id.secEditMain, "MainPageFragment");
        assertLists(f, "One button");
        // each structure's picture is drawn from its own drawables
        assertTrue(((android.widget.ImageView) f.getView().findViewById(R.id.img112)).getDrawable() != null);
        // structure112 carries text fields, a button with a "Leads to" choice and a pager of
        // connected items, each changed in turn before one save.
        Fragment form = fill(f, R.id.structure112);
        AdminFlow.type(form, "biz_mod_mobile_name", "Order now");
        AdminFlow.type(form, "info_title", "Fresh today");
        AdminFlow.type(form, "info_description", "Warm croissants until noon");
        AdminFlow.type(form, "button_title", "Order");
        // the second connected item dragged by its handle and dropped on the first
        androidx.viewpager.widget.ViewPager pager = form.getView().findViewById(R.id.viewPager);
        // Pager pages carry their position as tag, so tag 1 is the second item. ACTION_DOWN on its
        // drag handle starts the drag. The pager then gets ACTION_DRAG_STARTED, since Android
        // sends later drag events only to views that accepted the start, and the drop lands on the
        // page tagged 0.
        pager.findViewWithTag(1).findViewById(R.id.dragImage).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        pager.dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(android.view.DragEvent.ACTION_DRAG_STARTED).build());
        pager.findViewWithTag(0).dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(android.view.DragEvent.ACTION_DROP).build());
        // its "Leads to" button connected to a page: Other, then the Menu page
        form.getView().findViewById(R.id.radioOtherRewards).performClick();
        // The radio click starts filling the pages spinner; settling first lets its options be
        // present before they are searched.
        AppHost.settle(300);
        android.widget.Spinner pages = form.getView().findViewById(R.id.otherSpinnerBox);
        // Every option named "Menu" is selected in turn with no break, so the last match wins;
        // with no match the spinner keeps its selection and the checks after the reopen fail.
        for (int i = 0; i < pages.getCount(); i++) {
            if (((com.biz.dataManagement.ComboOption) pages.getItemAtPosition(i)).getName().equals("Menu")) {
                pages.setSelection(i);
            }
        }
        // Create: the kinds of item the block connects, the points shop's picker; the item tapped joins the pager
        MyApp console = (MyApp) f.getActivity();
        // Create opens a menu of item kinds; AdminFlow.pick takes the menu item's id, here the
        // plain number 3, and that item starts the picker for a result.
        form.getView().findViewById(R.id.textCreate).performClick();
        AdminFlow.pick(3);
        // The picker was started by the console, so popup launches the console's next
        // started-for-result intent.
        AdminPopUpActivity picker = popup(console);
        // The listed texts are unused; the picker must show ConnectItemsFragment and its list must
        // be read before its first row's contentWrapper is tapped.
        AdminFlow.listed(AdminFlow.shown(picker, "ConnectItemsFragment"));
        ((RecyclerView) picker.findViewById(R.id.listBtnList)).getChildAt(0).findViewById(R.id.contentWrapper).performClick();
        // The row tap closes the picker with a result; returned delivers it to the console, after
        // which the pager's adapter counts 6 pages.
        returned(console, picker);
        assertEquals(6, pager.getAdapter().getCount());
        assertShows(form, "Product");
        // the second page's change button, its editor's title and OK
        pager.setCurrentItem(1, false);
        // The result is unused; the form's texts are read once more after the page switch, before
        // the change button is clicked.
        AdminFlow.texts(form);
        // The second page's change button starts a popup editor for that item's title, for a
        // result, from the console.
        pager.findViewWithTag(1).findViewById(R.id.changeImage).performClick();
        AdminPopUpActivity editor = popup(console);
        ((EditText) editor.findViewById(R.id.textBox)).setText("Welcome to Bella Cafe");
        editor.findViewById(R.id.btnOkPopUp).performClick();
        returned(console, editor);
        // Because returned handed the OK result back first, the page tagged 1 already shows the
        // typed title here.
        assertEquals("Welcome to Bella Cafe", ((android.widget.TextView) pager.findViewWithTag(1).findViewById(R.id.itemTextView)).getText().toString());
        AdminFlow.save(form);
        // The bizes state is a JSON array; its first entry is the seeded business whose main-page
        // fields the form saves.
        com.google.gson.JsonObject biz = com.google.gson.JsonParser.parseString(BackendServer.state("bizes")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Order now", biz.get("main_menu_label").getAsString());
        assertEquals("Warm croissants until noon", biz.get("main_info_description").getAsString());
        assertEquals("Order", biz.get("main_button_title").getAsString());
        // main_button holds JSON serialised into a string and compared whole, key order included:
        // the Menu page pick is saved as contentType module with both external ids.
        assertEquals("{\"contentType\":\"module\",\"md_external_id\":\"2\",\"md_external_sub_id\":\"2\"}", biz.get("main_button").getAsString());
        // Each level whose JSON text holds the head "Fresh pastries daily" must have md_index "0":
        // that item was dragged onto the first page, so it leads the saved order.
        for (com.google.gson.JsonElement level : com.google.gson.JsonParser.parseString(BackendServer.state("levels")).getAsJsonArray()) {
            if (level.toString().contains("\"md_head\":\"Fresh pastries daily\"")) {
                assertEquals("0", level.getAsJsonObject().get("md_index").getAsString()); // the connected items, in the pager's order
            }
        }
        // filled again, the form shows what was saved: the text, the dragged order, the page the button leads to
        f = AdminFlow.back((MyApp) f.getActivity(), "MainPageFragment");
        form = fill(f, R.id.structure112);
        assertEquals("Warm croissants until noon", ((EditText) form.getView().findViewWithTag("info_description")).getText().toString());
        pager = form.getView().findViewById(R.id.viewPager);
        assertEquals("Fresh pastries daily", ((android.widget.TextView) pager.findViewWithTag(0).findViewById(R.id.itemTextView)).getText().toString());
        assertTrue(((android.widget.RadioButton) form.getView().findViewById(R.id.radioOtherRewards)).isChecked());
        assertEquals("Menu", ((com.biz.dataManagement.ComboOption) ((android.widget.Spinner) form.getView().findViewById(R.id.otherSpinnerBox)).getSelectedItem()).getName());
        assertShows(form, "Menu");
        // and the item added and the title changed
        assertTrue(BackendServer.state("levels").contains("\"md_head\":\"Welcome to Bella Cafe\""));
        assertEquals(6, pager.getAdapter().getCount());
        assertShows(form, "Welcome to Bella Cafe");
    }

    @Test
    @Config(shadows = FileImageDecoder.class) // the meeting's picked picture is cropped and shown
    public void A8_sliderConnectsAProductAndANewMeeting() throws Exception {
        // The slider structure, structure116, connects items of different kinds; each Create path
        // is followed through to the saved levels.
        Fragment f = open(R.id.secEditMain, "MainPageFragment");
        Fragment form = fill(f, R.id.structure116);
        // Create, Products: a tap in the picker opens the product's editor (request 9), whose OK returns through the picker
        MyApp console = (MyApp) f.getActivity();
        form.getView().findViewById(R.id.textCreate).performClick();
        // Menu item 6 of Create starts the products picker; tapping a product there starts a
        // further popup from the picker rather than closing it.
        AdminFlow.pick(6);
        AdminPopUpActivity picker = popup(console);
        ((RecyclerView) picker.findViewById(R.id.listBtnList)).getChildAt(0).findViewById(R.id.contentWrapper).performClick();
        // The product's editor was started by the picker, not the console, so popup reads the
        // picker's started-for-result queue.
        AdminPopUpActivity editor = popup(picker);
        assertEquals(9, editor.getRequestCode());
        editor.findViewById(R.id.btnOkPopUp).performClick();
        // Results go back innermost first: the editor's result reaches the picker before the
        // picker's own result is handed to the console.
        returned(picker, editor);
        returned(console, picker);
        assertLists(form, "Latte");
        // Create, Services: the new meeting's editor, whose OK before a picture is picked tells so and adds nothing
        form.getView().findViewById(R.id.textCreate).performClick();
        AdminFlow.pick(7);
        editor = popup(console);
        editor.findViewById(R.id.btnOkPopUp).performClick();
        // The refused OK shows the select_image string as a toast and leaves the editor open, so
        // it is reused below without a new popup call; pickPicture then runs against this editor,
        // the activity that starts the gallery and crop intents.
        assertEquals(editor.getString(R.string.select_image), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
        // a picture, a service and an employee who gives it: the meeting joins the list
        pickPicture(editor, editor.findViewById(R.id.changeImage));
        ((android.widget.Spinner) editor.findViewById(R.id.serviceSpinnerBox)).setSelection(1);
        // The employee spinner's choices depend on the service picked; settling lets them arrive
        // before index 1 is selected.
        AppHost.settle(1500);
        ((android.widget.Spinner) editor.findViewById(R.id.employeeSpinnerBox)).setSelection(1);
        editor.findViewById(R.id.btnOkPopUp).performClick();
        returned(console, editor);
        assertLists(form, "Consultation");
        // saved, the stand-in holds a card linking the latte (1101) and one for the meeting; filled again, the form lists both
        AdminFlow.save(form);
        // (?s) lets the dots cross line breaks, and [^}]* keeps md_mod_id "0" and md_external_id
        // "1101" inside one object, so both must belong to the same saved level.
        assertTrue(BackendServer.state("levels").matches("(?s).*\"md_mod_id\":\"0\"[^}]*\"md_external_id\":\"1101\".*"));
        assertTrue(BackendServer.state("levels").contains("\"md_head\":\"Consultation\""));
        // The meeting's level is matched by its two external ids written next to each other in
        // this order.
        assertTrue(BackendServer.state("levels").contains("\"md_external_id\":\"402\",\"md_external_sub_id\":\"302\""));
        // Back on the structures screen, the slider is filled again so its list is rebuilt from
        // the saved levels.
        form = fill(AdminFlow.back(console, "MainPageFragment"), R.id.structure116);
        assertLists(form, "Latte");
        assertLists(form, "Consultation");
    }

    /** The structures screen's structure, filled: its form. */
    private static Fragment fill(Fragment structures, int structureViewId) {
        // The structure is selected first; the fill button then opens the form of the selected
        // one, expected under "StructureFragment".
        structures.getView().findViewById(structureViewId).performClick();
        structures.getView().findViewById(R.id.btn_fill_struct).performClick();
        return AdminFlow.shown(structures.getActivity(), "StructureFragment");
    }

    /** The popup the console (or a popup) started last for a result (AdminPopUpActivity), shown. */
    private static AdminPopUpActivity popup(android.app.Activity console) {
        // getNextStartedActivityForResult removes the oldest unread start from that activity's
        // queue, so each call takes one; with none left it returns null and reading its intent
        // throws. The intent is then launched as a real popup activity.
        AdminPopUpActivity popup = AppHost.launch(AdminPopUpActivity.class, org.robolectric.Shadows.shadowOf(console).getNextStartedActivityForResult().intent);
        // Gives the popup 1500 ms for its fragment and lists to appear before callers touch its
        // views.
        AppHost.settle(1500);
        return popup;
    }

    /** What the popup closed with, back at the console. */
    private static void returned(android.app.Activity console, AdminPopUpActivity popup) {
        // The shadow keeps whatever result code and intent the popup set before closing.
        org.robolectric.shadows.ShadowActivity closed = org.robolectric.Shadows.shadowOf(popup);
        // under the code it was started with: Robolectric's receiveResult finds it by the intent less its extras, which a
        // popup started from a popup (the same activity) takes over
        org.robolectric.Shadows.shadowOf(console).callOnActivityResult(popup.getRequestCode(), closed.getResultCode(), closed.getResultIntent());
        // A short settle lets the receiver's handling of the result reach its views before
        // assertions.
        AppHost.settle(300);
    }

    @Test
    public void A8_contentLayoutStructureOpensAndSaves() throws Exception {
        // The content layout structure, structure115, lists connected items and takes more through
        // the services picker.
        Fragment f = open(R.id.secEditMain, "MainPageFragment");
        Fragment form = fill(f, R.id.structure115);
        assertLists(form, "Book a haircut"); // the connected items' list
        AdminFlow.type(form, "biz_mod_mobile_name", "Our picks");
        // Create, Services: Consultation switched on in the picker, OK: it joins the list
        MyApp console = (MyApp) f.getActivity();
        form.getView().findViewById(R.id.textCreate).performClick();
        // Menu item 5 of Create starts the services picker, whose rows are switched on and
        // confirmed with OK instead of tapped.
        AdminFlow.pick(5);
        AdminPopUpActivity picker = popup(console);
        AdminFlow.listed(AdminFlow.shown(picker, "ConnectItemsFragment"));
        RecyclerView rows = picker.findViewById(R.id.listBtnList);
        // Only laid-out rows are searched; the row titled exactly "Consultation" has its switch
        // toggled, and every other row is left as it was.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.listTitle)).getText().toString().equals("Consultation")) {
                rows.getChildAt(i).findViewById(R.id.connectSwitch).performClick();
            }
        }
        picker.findViewById(R.id.btnOkPopUp).performClick();
        returned(console, picker);
        assertLists(form, "Consultation");
        AdminFlow.save(form);
        // The field tagged biz_mod_mobile_name is saved under main_menu_label in bizes, as the
        // structure112 test also shows.
        assertTrue(BackendServer.state("bizes").contains("\"main_menu_label\":\"Our picks\""));
        // the new card takes the service's name, and the form filled again lists it by that name
        assertTrue(BackendServer.state("levels").contains("\"md_head\":\"Consultation\""));
        assertLists(fill(AdminFlow.back(console, "MainPageFragment"), R.id.structure115), "Consultation");
    }

    @Test
    public void A8_structureNotInThePlanOpensThePlans() throws Exception {
        // Structures outside the business's plan carry an overlay and a flag, here the views
        // flag98disable and layout98disable.
        Fragment f = open(R.id.secEditMain, "MainPageFragment");
        // a structure the plan doesn't hold shows its overlay and flag; a tap on the overlay opens the plans
        assertEquals(android.view.View.VISIBLE, f.getView().findViewById(R.id.flag98disable).getVisibility());
        // The tap is made from MainPageFragment on layout98disable, and AdminFlow.tap expects
        // PlansFragment shown afterwards.
        AdminFlow.tap(f.getActivity(), "MainPageFragment", R.id.layout98disable, "PlansFragment");
        // back, an enabled structure tapped is the one Fill opens: its form lists the connected items
        f = AdminFlow.back((MyApp) f.getActivity(), "MainPageFragment");
        // structure116 is enabled, so selecting it and pressing fill opens its form.
        assertLists(fill(f, R.id.structure116), "Book a haircut");
    }

    @Test
    public void A8_buttonLeadsToAProduct() throws Exception {
        // Same structure as the first A8 test, but its button is led to a product instead of a
        // page.
        Fragment f = open(R.id.secEditMain, "MainPageFragment");
        Fragment form = fill(f, R.id.structure112);
        AdminFlow.type(form, "info_title", "Fresh today");
        AdminFlow.type(form, "info_description", "Warm croissants until noon");
        AdminFlow.type(form, "button_title", "Order");
        // Leads to: Product, its Change opens the products' picker, whose first row (Latte) is tapped
        form.getView().findViewById(R.id.radioProductRewards).performClick();
        // With Product checked, its Change link starts the products picker for a result from the
        // console.
        form.getView().findViewById(R.id.textChangeProductRewards).performClick();
        AdminPopUpActivity picker = popup((MyApp) f.getActivity());
        ((RecyclerView) picker.findViewById(R.id.listBtnList)).getChildAt(0).findViewById(R.id.contentWrapper).performClick();
        returned((MyApp) f.getActivity(), picker);
        AdminFlow.save(form);
        com.google.gson.JsonObject biz = com.google.gson.JsonParser.parseString(BackendServer.state("bizes")).getAsJsonArray().get(0).getAsJsonObject();
        // main_button is itself JSON text, parsed a second time to read its fields one by one.
        com.google.gson.JsonObject button = com.google.gson.JsonParser.parseString(biz.get("main_button").getAsString()).getAsJsonObject();
        assertEquals("product", button.get("contentType").getAsString());
        // The product is saved by its external id as the string "1101", from the first picker row.
        assertEquals("1101", button.get("md_external_id").getAsString());
        // filled again, Product is checked and its row shows the product
        f = AdminFlow.back((MyApp) f.getActivity(), "MainPageFragment");
        form = fill(f, R.id.structure112);
        assertTrue(((android.widget.RadioButton) form.getView().findViewById(R.id.radioProductRewards)).isChecked());
        // After the reload, the row inside selectedProductLayout shows the chosen product's name.
        assertEquals("Latte", ((android.widget.TextView) form.getView().findViewById(R.id.selectedProductLayout).findViewById(R.id.listTitle)).getText().toString());
    }

    @Test
    public void A9_contentAddedToAModuleIsHeldAndListed() throws Exception {
        // A new element is made in the same module list the A5 test edits.
        Fragment list = open(R.id.editModule2, "ListFragment");
        // AdminFlow.add opens the console's add choices; menuCreateElement among them leads to an
        // empty element form.
        AdminFlow.add((MyApp) list.getActivity());
        AdminFlow.pick(R.id.menuCreateElement);
        Fragment form = AdminFlow.shown(list.getActivity(), "EditElementFragment");
        AdminFlow.type(form, "md_head", "Autumn menu");
        AdminFlow.save(form);
        assertTrue(BackendServer.state("levels").contains("Autumn menu"));
        assertLists(AdminFlow.back((MyApp) list.getActivity(), "ListFragment"), "Autumn menu");
    }

    @Test
    public void A9_pageRenamedFromAppPages() throws Exception {
        // App pages are listed in a DragListView; the second row, index 1, is opened.
        Fragment pages = open(R.id.secPages, "AppPagesFragment");
        RecyclerView rows = ((com.woxthebox.draglistview.DragListView) pages.getView().findViewById(R.id.listBtnList)).getRecyclerView();
        // The result is unused; the list is read before a row is clicked.
        AdminFlow.listed(pages);
        rows.getChildAt(1).findViewById(R.id.contentWrapper).performClick();
        Fragment form = AdminFlow.shown(pages.getActivity(), "AppPageFragment");
        // the page's icon is in the form
        assertTrue(form.getView().findViewWithTag("mod_icon") instanceof android.widget.ImageView);
        // The form's mod_mobile_name field is saved under biz_mod_mobile_name in bizes.
        AdminFlow.type(form, "mod_mobile_name", "Our menu");
        AdminFlow.save(form);
        assertTrue(BackendServer.state("bizes").contains("\"biz_mod_mobile_name\":\"Our menu\""));
    }

    @Test
    @Config(shadows = FileImageDecoder.class) // the picked picture is cropped and shown
    public void A10_productCreatedIsHeldAndListed() throws Exception {
        // A new product gets a name, a cropped picture, a price and a description before its
        // single save.
        Fragment list = open(R.id.products, "ProductsFragment");
        assertLists(list, "Gift mug");
        AdminFlow.add((MyApp) list.getActivity());
        Fragment form = AdminFlow.shown(list.getActivity(), "ProductFragment");
        AdminFlow.type(form, "md_head", "Mocha");
        // The picture field is found through its wrapper tagged "v_md_icon" by the helper below.
        pickPicture((MyApp) list.getActivity(), form, "md_icon");
        // md_original_price is saved as md_price with the text kept as typed: "4.20" stays "4.20",
        // not 4.2.
        AdminFlow.type(form, "md_original_price", "4.20");
        AdminFlow.type(form, "description", "Chocolate and espresso");
        AdminFlow.save(form);
        assertTrue(BackendServer.state("levels").contains("Mocha"));
        assertTrue(BackendServer.state("levels").contains("\"md_price\":\"4.20\""));
        List<String> rows = AdminFlow.listed(AdminFlow.back((MyApp) list.getActivity(), "ProductsFragment"));
        // The list row puts the currency before the amount, "USD 4.20", while order details put it
        // after.
        assertTrue(rows.toString(), rows.contains("Mocha") && rows.contains("USD 4.20"));
    }

    /**
     * Robolectric's legacy ImageDecoder reads no file descriptor on SDK 35 (ImageView.setImageURI of a file, as the
     * console shows a cropped picture): this one reads the file's bytes.
     */
    @org.robolectric.annotation.Implements(value = android.graphics.ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends org.robolectric.shadows.ShadowImageDecoder {
        /**
         * Replaces ImageDecoder's native create from a file descriptor on SDK 34 and up. It reads
         * the bytes left in the descriptor and passes them to the byte-array variant that
         * ShadowImageDecoder already decodes. The length argument is not used, so the rest of the
         * file is read whatever length says.
         */
        @org.robolectric.annotation.Implementation(minSdk = 34)
        protected static android.graphics.ImageDecoder nCreate(java.io.FileDescriptor fd, long length, boolean preferAnimation,
                android.graphics.ImageDecoder.Source source) throws java.io.IOException {
            // readAllBytes starts at the descriptor's current position, so a descriptor already
            // read past its start yields only the remainder.
            byte[] data = new java.io.FileInputStream(fd).readAllBytes();
            return nCreate(data, 0, data.length, preferAnimation, source);
        }
    }

    /** The image field's change button, the gallery's pick (a picture file) and the app's crop of it. */
    static void pickPicture(MyApp console, Fragment form, String fieldId) throws Exception {
        // Image fields wrap their change button in a view tagged "v_" plus the field id, e.g.
        // "v_md_icon" for md_icon.
        pickPicture(console, form.getView().findViewWithTag("v_" + fieldId).findViewById(R.id.changeImage));
    }

    /** A change button's pick in the activity that starts it (the console, or a popup editor). */
    static void pickPicture(android.app.Activity activity, android.view.View changeImage) throws Exception {
        // the device's documents picker
        android.content.pm.ResolveInfo documents = new android.content.pm.ResolveInfo();
        // A ResolveInfo is registered for the GET_CONTENT intent for openable images, so a package
        // manager query for that intent finds an activity.
        documents.activityInfo = new android.content.pm.ActivityInfo();
        documents.activityInfo.packageName = "com.android.documentsui";
        documents.activityInfo.name = "com.android.documentsui.DocumentsActivity";
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(
                android.content.Intent.ACTION_GET_CONTENT).addCategory(android.content.Intent.CATEGORY_OPENABLE).setType("image/*"), documents);
        // The click starts the picker intent for a result from this activity, queued in its
        // shadow.
        changeImage.performClick();
        org.robolectric.shadows.ShadowActivity host = org.robolectric.Shadows.shadowOf(activity);
        // The first queued start is the picker; the crop start is queued only after the picker's
        // result is received.
        android.content.Intent chooser = host.getNextStartedActivityForResult().intent;
        // A 60 by 40 RGB image, black since no pixel is set, is written as a PNG into the cache
        // dir with the JVM's ImageIO; its file Uri becomes the picked picture.
        java.io.File picture = new java.io.File(activity.getCacheDir(), "picked.png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", picture);
        // receiveResult matches the queued picker intent and calls the activity's result handler
        // with RESULT_OK and the file Uri, which starts the crop.
        host.receiveResult(chooser, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        android.content.Intent crop = host.getNextStartedActivityForResult().intent;
        // The cropper is launched from the crop intent; the result it has set once started is read
        // from its shadow and delivered back under that crop intent.
        android.app.Activity cropper = AppHost.launch(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop);
        org.robolectric.shadows.ShadowActivity cropped = org.robolectric.Shadows.shadowOf(cropper);
        host.receiveResult(crop, cropped.getResultCode(), cropped.getResultIntent());
        AppHost.settle(300);
    }

    @Test
    public void A10_attributeAddedToAProduct() throws Exception {
        // The first product row's edit button opens the product form, whose tab 1 holds its
        // attributes list.
        Fragment list = open(R.id.products, "ProductsFragment");
        AdminFlow.listed(list);
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(0).findViewById(R.id.btnEditProduct).performClick(); // Latte: a size
        Fragment form = AdminFlow.shown(list.getActivity(), "ProductFragment");
        ((android.widget.TabHost) form.getView().findViewById(R.id.tabHost)).setCurrentTab(1);
        assertLists(form, "Size:");
        // addNewInnerLayout opens an attribute editor whose views are found on the console
        // activity, not in the form fragment.
        form.getView().findViewById(R.id.addNewInnerLayout).performClick();
        android.app.Activity console = list.getActivity();
        ((EditText) console.findViewById(R.id.attributeName)).setText("Milk");
        // addNewAttribute adds a value row to optionsList; the first child is then given the value
        // name.
        console.findViewById(R.id.addNewAttribute).performClick();
        android.widget.LinearLayout options = console.findViewById(R.id.optionsList);
        ((EditText) options.getChildAt(0).findViewById(R.id.propertyName)).setText("Oat");
        console.findViewById(R.id.btnOkPopUp).performClick();
        // 2000 ms of settling let the save and the list refresh finish before the checks.
        AppHost.settle(2000);
        // Attribute and value names are found as "name" keys anywhere in the levels JSON.
        assertTrue(BackendServer.state("levels").contains("\"name\":\"Milk\""));
        assertTrue(BackendServer.state("levels").contains("\"name\":\"Oat\""));
        assertLists(form, "Milk:");
    }

    @Test
    public void A10_attributeKeepsItsValuesWhenItsSaveIsRefused() throws Exception {
        Fragment list = open(R.id.products, "ProductsFragment");
        AdminFlow.listed(list);
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(0).findViewById(R.id.btnEditProduct).performClick(); // Latte: a size, small or large
        Fragment form = AdminFlow.shown(list.getActivity(), "ProductFragment");
        ((android.widget.TabHost) form.getView().findViewById(R.id.tabHost)).setCurrentTab(1);
        assertLists(form, "Size:");
        android.app.Activity console = list.getActivity();
        RecyclerView attributes = form.getView().findViewById(R.id.listDates);
        // Same product and tab as above; the first attribute row is opened to edit its values.
        attributes.getChildAt(0).performClick();
        android.widget.LinearLayout options = console.findViewById(R.id.optionsList);
        // The attribute starts with two values, which the refused save must not drop.
        assertEquals(2, options.getChildCount());
        // a value's name left blank: the save is refused, and the owner closes the editor
        ((EditText) options.getChildAt(0).findViewById(R.id.propertyName)).setText("");
        // With one value name blank the OK is refused; close then dismisses the editor without a
        // save.
        console.findViewById(R.id.btnOkPopUp).performClick();
        console.findViewById(R.id.btnClosePopUp).performClick();
        AppHost.settle(1000);
        // Reopened from the same row, the editor is rebuilt and still shows both values.
        attributes.getChildAt(0).performClick();
        options = console.findViewById(R.id.optionsList);
        assertEquals(2, options.getChildCount());
    }

    @Test
    public void A10_productJoinsACategory() throws Exception {
        // The first product row's category button opens the category choices for that product.
        Fragment list = open(R.id.products, "ProductsFragment");
        AdminFlow.listed(list);
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(0).findViewById(R.id.btnConnectCategory).performClick(); // Latte, in Coffee
        Fragment groups = AdminFlow.shown(list.getActivity(), "ProductCategoryFragment");
        assertLists(groups, "Gifts");
        // setChecked on the third laid-out row's isActive switch below changes it without a click,
        // then the form's save button sends the choice.
        RecyclerView categories = groups.getView().findViewById(R.id.listBtnList);
        ((android.widget.CompoundButton) categories.getChildAt(2).findViewById(R.id.isActive)).setChecked(true);
        groups.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(2000);
        // The product's categories array is compared as exact text: two ids, in this order.
        assertTrue(BackendServer.state("levels").contains("\"categories\":[\"201\",\"203\"]"));
    }

    @Test
    public void A10_categoryCreatedIsHeldAndListed() throws Exception {
        // A new product category is named, saved and listed.
        Fragment list = open(R.id.prodCategory, "CategoryProductFragment");
        assertLists(list, "Gifts");
        AdminFlow.add((MyApp) list.getActivity());
        Fragment form = AdminFlow.shown(list.getActivity(), "EditCategoryFragment");
        AdminFlow.type(form, "md_head", "Teas");
        AdminFlow.save(form);
        // The name is found as a substring of the categories table.
        assertTrue(BackendServer.state("categories").contains("Teas"));
        assertLists(AdminFlow.back((MyApp) list.getActivity(), "CategoryProductFragment"), "Teas");
    }

    @Test
    public void A11_orderStatusChangedFromTheList() throws Exception {
        // The first order row's status button opens a radio popup on the console.
        Fragment list = open(R.id.shopOrders, "ShopOrdersFragment");
        assertLists(list, "ORD-2501");
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(0).findViewById(R.id.btnEditStatus).performClick();
        android.widget.RadioGroup statuses = list.getActivity().findViewById(R.id.radioGroupBox);
        ((android.widget.RadioButton) statuses.getChildAt(2)).setChecked(true);
        // Index 2, the third status, is saved as status_id "3", so status ids run one above the
        // button index.
        list.getActivity().findViewById(R.id.btnOkPopUp).performClick();
        AppHost.settle(2000);
        assertTrue(BackendServer.state("orders").contains("\"status_id\":\"3\""));
        // Once refreshed, the list row shows the status by its name.
        assertLists(list, "Shipped");
    }

    @Test
    public void A11_orderDetailsShowItsLines() throws Exception {
        // The first order's details screen lists its lines, the latte's variation, the total and
        // the status.
        Fragment list = open(R.id.shopOrders, "ShopOrdersFragment");
        assertLists(list, "ORD-2501");
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(0).findViewById(R.id.btnOrderDetails).performClick();
        Fragment details = AdminFlow.shown(list.getActivity(), "AdminOrderInfoFragment");
        List<String> texts = AdminFlow.texts(details);
        assertTrue(texts.toString(), texts.contains("Croissant"));
        assertTrue(texts.toString(), texts.contains("Latte"));
        assertTrue(texts.toString(), texts.contains("Size:") && texts.contains("Small")); // the latte's variation
        // The total puts the amount before the currency, "9.72 USD".
        assertTrue(texts.toString(), texts.contains("9.72 USD"));
        assertTrue(texts.toString(), texts.contains("Order status:") && texts.contains("Delivered") && texts.contains("United States"));
    }

    @Test
    public void A12_serviceCreatedIsHeldAndListed() throws Exception {
        // A new service gets a name, a 45-minute duration and a colour, then is opened and saved
        // once more.
        Fragment list = open(R.id.services, "ServiceFragment");
        assertLists(list, "Personal training");
        AdminFlow.add((MyApp) list.getActivity());
        Fragment form = AdminFlow.shown(list.getActivity(), "EditServiceFragment");
        AdminFlow.type(form, "bmt_name", "Beard trim");
        ((android.widget.Spinner) form.getView().findViewWithTag("bmt_duration_2")).setSelection(9); // 45 minutes
        // The colour field opens a picker popup on the console; the colour is set on its
        // ColorPickerView and confirmed with OK.
        form.getView().findViewWithTag("bmt_color").performClick();
        ((com.rarepebble.colorpicker.ColorPickerView) list.getActivity().findViewById(R.id.colorPicker)).setColor(0xFF009688);
        list.getActivity().findViewById(R.id.btnOkPopUp).performClick();
        AdminFlow.save(form);
        // The colour is saved as #RRGGBB: 0xFF009688 loses its alpha byte FF and becomes
        // "#009688".
        com.google.gson.JsonArray services = com.google.gson.JsonParser.parseString(BackendServer.state("services")).getAsJsonArray();
        // The new service is the last entry of the services array.
        com.google.gson.JsonObject trim = services.get(services.size() - 1).getAsJsonObject();
        assertEquals("Beard trim", trim.get("bmt_name").getAsString());
        // The duration is saved as days:hours:minutes, so 45 minutes becomes "0:0:45".
        assertEquals("0:0:45", trim.get("bmt_duration").getAsString());
        assertEquals("#009688", trim.get("bmt_color").getAsString());
        list = AdminFlow.back((MyApp) list.getActivity(), "ServiceFragment");
        assertLists(list, "Beard trim");
        assertLists(list, "45 minutes");
        // opened again, it shows its 45 minutes and saves
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        // The last adapter position is itemCount - 1; getChildAt finds that row only while it is
        // laid out.
        rows.getChildAt(rows.getAdapter().getItemCount() - 1).performClick();
        form = AdminFlow.shown(list.getActivity(), "EditServiceFragment");
        // The minutes option's id is the minute count, here "45".
        assertEquals("45", ((com.biz.dataManagement.ComboOption) ((android.widget.Spinner) form.getView().findViewWithTag("bmt_duration_2")).getSelectedItem()).getId());
        AdminFlow.type(form, "bmt_name", "Beard trim and shave");
        AdminFlow.save(form);
        services = com.google.gson.JsonParser.parseString(BackendServer.state("services")).getAsJsonArray();
        // There are still 4 services: saving the reopened service updates it at index 3 instead of
        // adding one.
        assertEquals(4, services.size());
        trim = services.get(3).getAsJsonObject();
        assertEquals("Beard trim and shave", trim.get("bmt_name").getAsString());
        assertEquals("0:0:45", trim.get("bmt_duration").getAsString());
    }

    @Test
    public void A12_employeeEditedIsHeldAndListed() throws Exception {
        // Clicking the second employee row's content opens the employee form.
        Fragment list = open(R.id.employees, "EmployeesFragment");
        assertLists(list, "Ben Carter");
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(1).findViewById(R.id.contentLayout).performClick();
        Fragment form = AdminFlow.shown(list.getActivity(), "EditEmployeeFragment");
        // his hours are picked out of the day's hours, every half hour
        android.widget.Spinner monday = form.getView().findViewWithTag("day_0");
        // Half-hour steps over a day give 24 × 2 = 48 options; position 14 is 14 × 30 = 420
        // minutes, that is 07:00.
        assertEquals(48, monday.getCount());
        assertTrue(((com.biz.dataManagement.ComboOption) monday.getItemAtPosition(14)).getName().startsWith("07:00"));
        AdminFlow.type(form, "be_job", "Head trainer");
        AdminFlow.save(form);
        assertTrue(BackendServer.state("employees").contains("Head trainer"));
        assertLists(AdminFlow.back((MyApp) list.getActivity(), "EmployeesFragment"), "Head trainer");
    }

    @Test
    public void A12_classCreatedIsHeldAndListed() throws Exception {
        // A new class gets its details, then a way of setting its duration, an employee and a
        // service.
        Fragment list = open(R.id.classes, "ClassesFragment");
        assertLists(list, "Pilates basics");
        AdminFlow.add((MyApp) list.getActivity());
        Fragment form = AdminFlow.shown(list.getActivity(), "ClassFragment");
        AdminFlow.type(form, "class_name", "Spin");
        AdminFlow.type(form, "class_desc", "Indoor cycling");
        AdminFlow.type(form, "class_cap", "8");
        // each choice of the class's duration is labelled, the chosen one showing its row: a new class has its own duration
        android.widget.RadioGroup durationBy = form.getView().findViewWithTag("dur_by_serv");
        android.widget.RadioButton ownDuration = (android.widget.RadioButton) durationBy.getChildAt(0);
        android.widget.RadioButton byService = (android.widget.RadioButton) durationBy.getChildAt(1);
        assertEquals("Duration", ownDuration.getText().toString());
        assertEquals("Service type", byService.getText().toString());
        assertTrue(ownDuration.isChecked());
        assertEquals(android.view.View.VISIBLE, form.getView().findViewWithTag("v_class_duration").getVisibility());
        assertEquals(android.view.View.GONE, form.getView().findViewWithTag("v_service").getVisibility());
        // Clicking "Service type" hides the own-duration row.
        byService.performClick();
        assertEquals(android.view.View.GONE, form.getView().findViewWithTag("v_class_duration").getVisibility());
        // the editor offers the business's staff (a blank first: none picked yet), then the services of the one picked
        ((android.widget.Spinner) form.getView().findViewWithTag("employees")).setSelection(2);
        // Index 0 is the blank, so index 2 picks the second employee; the settle lets that
        // employee's services load.
        AppHost.settle(1500);
        android.widget.Spinner service = form.getView().findViewWithTag("service");
        service.setSelection(1);
        // The picked service's id is kept to compare with the saved service_id.
        String serviceId = ((com.biz.dataManagement.ComboOption) service.getSelectedItem()).getId();
        // its own duration after all: 1 hour 15 minutes
        ownDuration.performClick();
        assertEquals(android.view.View.VISIBLE, form.getView().findViewWithTag("v_class_duration").getVisibility());
        android.widget.Spinner hours = form.getView().findViewWithTag("class_duration_1");
        android.widget.Spinner minutes = form.getView().findViewWithTag("class_duration_2");
        // The hours spinner has 24 options; index 1 is read back below as "1", and minutes index 3
        // as "15".
        assertEquals(24, hours.getCount());
        hours.setSelection(1);
        minutes.setSelection(3);
        AdminFlow.save(form);
        // Exact substring with key order, employee_id being the employee picked at index 2.
        assertTrue(BackendServer.state("classes").contains("\"class_name\":\"Spin\",\"class_description\":\"Indoor cycling\",\"class_total_positions\":\"8\",\"employee_id\":\"302\""));
        com.google.gson.JsonArray classes = com.google.gson.JsonParser.parseString(BackendServer.state("classes")).getAsJsonArray();
        com.google.gson.JsonObject spin = classes.get(classes.size() - 1).getAsJsonObject();
        assertEquals("Spin", spin.get("class_name").getAsString());
        assertEquals(serviceId, spin.get("service_id").getAsString()); // the service picked
        // Its own 1 hour 15 minutes is saved as "0:1:15", and based_on_service "0" marks the
        // own-duration choice.
        assertEquals("0:1:15", spin.get("class_duration").getAsString());
        assertEquals("0", spin.get("based_on_service").getAsString());
        // saved again from its details, it stays one class
        ((android.widget.TabHost) form.getView().findViewById(R.id.tabHost)).setCurrentTab(0);
        // Saved again from tab 0, the classes array must keep its size.
        AdminFlow.save(form);
        assertEquals(classes.size(), com.google.gson.JsonParser.parseString(BackendServer.state("classes")).getAsJsonArray().size());
        list = AdminFlow.back((MyApp) list.getActivity(), "ClassesFragment");
        assertLists(list, "Spin");
        assertLists(list, "1 hours 15 minutes"); // the stand-in reads the d:h:m it keeps
        // opened again, it shows its own duration of 1 hour 15 minutes
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        // The new class is the last row; opening it reloads the form from the saved class.
        rows.getChildAt(rows.getAdapter().getItemCount() - 1).performClick();
        form = AdminFlow.shown(list.getActivity(), "ClassFragment");
        assertTrue(((android.widget.RadioButton) ((android.widget.RadioGroup) form.getView().findViewWithTag("dur_by_serv")).getChildAt(0)).isChecked());
        // The reopened form selects hours "1" and minutes "15" by option name.
        assertEquals("1", ((com.biz.dataManagement.ComboOption) ((android.widget.Spinner) form.getView().findViewWithTag("class_duration_1")).getSelectedItem()).getName());
        assertEquals("15", ((com.biz.dataManagement.ComboOption) ((android.widget.Spinner) form.getView().findViewWithTag("class_duration_2")).getSelectedItem()).getName());
    }

    @Test
    public void A12_classDatePickedAtMinute56IsSavedAtTheNextHour() throws Exception {
        // The first class's second tab holds its dates; a date and a time are entered through the
        // fragment's own listener methods.
        Fragment list = open(R.id.classes, "ClassesFragment");
        assertLists(list, "Pilates basics");
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(0).performClick();
        ClassPreviewFragment form = (ClassPreviewFragment) AdminFlow.shown(list.getActivity(), "ClassFragment");
        ((android.widget.TabHost) form.getView().findViewById(R.id.tabHost)).setCurrentTab(1);
        // This opens the date entry; the fragment is cast to ClassPreviewFragment so its callbacks
        // can be called directly with no picker.
        form.getView().findViewById(R.id.addNewInnerLayout).performClick();
        // The month is zero-based, as in DatePickerDialog, so 2 is the third month.
        form.onDateSet(null, 2027, 2, 10);
        // Per the test name, 10:56 is saved at the next full hour; the expected timestamp string
        // is compared exactly.
        form.onTimeSet(null, 10, 56); // as the time picker gives it
        form.getView().findViewById(R.id.btnOkAdd).performClick();
        AppHost.settle(2000);
        assertTrue(BackendServer.state("classes").contains("\"start_timestamp\":\"1804676400\"")); // 2027-03-10 11:00
        // another date sent, and the screen left before its reply
        form.getView().findViewById(R.id.addNewInnerLayout).performClick();
        // These steps assert nothing: the test fails only if the reply arriving after back throws.
        form.onDateSet(null, 2027, 2, 11);
        form.onTimeSet(null, 9, 0);
        form.getView().findViewById(R.id.btnOkAdd).performClick();
        list = AdminFlow.back((MyApp) list.getActivity(), "ClassesFragment");
        // its details saved, and the screen left before their reply
        ((RecyclerView) list.getView().findViewById(R.id.listBtnList)).getChildAt(0).performClick();
        // Its details are saved and the screen left at once; again only the absence of an
        // exception is checked.
        AdminFlow.shown(list.getActivity(), "ClassFragment").getView().findViewById(R.id.btn_save_form).performClick();
        AdminFlow.back((MyApp) list.getActivity(), "ClassesFragment");
    }

    @Test
    public void A8_structuresArrivingAfterTheScreenLeftAreDropped() throws Exception {
        // The structures screen is opened and left at once; pending transactions are run so the
        // fragment exists before back.
        MyApp console = AdminFlow.console();
        AdminFlow.hub(console).getView().findViewById(R.id.secEditMain).performClick();
        console.getSupportFragmentManager().executePendingTransactions();
        AdminFlow.back(console, "EditFragment");
    }

    @Test
    public void A8_structuresScreenOpenedOfflineTakesTapsWithoutStructures() throws Exception {
        // The network is removed only after the hub shows, so the structures screen is the screen
        // opened without it.
        MyApp console = AdminFlow.console();
        AdminFlow.hub(console);
        // A null active network info makes ConnectivityManager report no connection.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) console.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Fragment f = AdminFlow.tap(console, "EditFragment", R.id.secEditMain, "MainPageFragment");
        // the blank screen tapped where a structure and the fill button lie: nothing is selected, nothing opens
        f.getView().findViewById(R.id.structure112).performClick();
        f.getView().findViewById(R.id.btn_fill_struct).performClick();
        AppHost.settle(300);
        // With no structures loaded, neither click selects or opens anything, so no
        // StructureFragment exists.
        assertTrue(console.getSupportFragmentManager().findFragmentByTag("StructureFragment") == null);
    }

    // ---- rules the editors rest on

    @Test
    public void A10_aFormWithItsRequiredNameEmptySendsNothing() throws Exception {
        // A new category form is saved with its name left empty.
        Fragment list = open(R.id.prodCategory, "CategoryProductFragment");
        AdminFlow.add((MyApp) list.getActivity());
        Fragment form = AdminFlow.shown(list.getActivity(), "EditCategoryFragment");
        // The table text before the save is compared whole with the text after, so any write at
        // all fails the test.
        String before = BackendServer.state("categories");
        AdminFlow.save(form);
        assertEquals(before, BackendServer.state("categories"));
        // The form must still be shown after the refused save.
        AdminFlow.shown(list.getActivity(), "EditCategoryFragment");
    }

    @Test
    public void A11_paymentStatusIsZeroBasedAndSaved() throws Exception {
        // The first order's payment button opens a radio popup of payment states.
        Fragment list = open(R.id.shopOrders, "ShopOrdersFragment");
        assertLists(list, "ORD-2501");
        RecyclerView rows = list.getView().findViewById(R.id.listBtnList);
        rows.getChildAt(0).findViewById(R.id.btnEditPayment).performClick();
        android.widget.RadioGroup states = list.getActivity().findViewById(R.id.radioGroupBox);
        // the seed's order is paid: the second button is checked; the first is "not paid"
        assertTrue(((android.widget.RadioButton) states.getChildAt(1)).isChecked());
        ((android.widget.RadioButton) states.getChildAt(0)).setChecked(true);
        // Index 0 is "not paid"; unlike order statuses, the saved value equals the index, "0".
        list.getActivity().findViewById(R.id.btnOkPopUp).performClick();
        AppHost.settle(2000);
        assertTrue(BackendServer.state("orders").contains("\"tr_paymentMethodStatus\":\"0\""));
        assertLists(list, "Not paid");
    }

    @Test
    public void A6_switchLayoutSavesThePick() throws Exception {
        // the picker's four cards are layouts 1-4; the seed's business is on layout 12
        Fragment f = open(R.id.switchLayout, "SwitchLayoutFragment");
        // Picking layout3 marks its card and saves biz_layout "3", which the console's dataManager
        // also holds.
        f.getView().findViewById(R.id.layout3).performClick();
        AppHost.settle(1500);
        assertEquals(android.view.View.VISIBLE, f.getView().findViewById(R.id.img3Selected).getVisibility());
        assertEquals("3", com.google.gson.JsonParser.parseString(BackendServer.state("bizes")).getAsJsonArray().get(0).getAsJsonObject().get("biz_layout").getAsString());
        assertEquals("3", ((MyApp) f.getActivity()).dataManager.getLayoutId());
        // another pick, and the screen left before its reply
        f.getView().findViewById(R.id.layout2).performClick();
        // A second pick is made and the screen left before its reply; the test fails only if that
        // late reply throws.
        AdminFlow.back((MyApp) f.getActivity(), "EditFragment");
    }

    @Test
    public void A17_endedTrialOpensTheEndOfTrialScreen() throws Exception {
        // The seed change sets biz_status to "0" for that business through AdminFlow.console; the
        // console then shows EndTrialFragment and no ManageFragment.
        MyApp console = AdminFlow.console(() -> BackendServer.setBizField("407674", "biz_status", "0"));
        AdminFlow.shown(console, "EndTrialFragment");
        assertTrue(console.getSupportFragmentManager().findFragmentByTag("ManageFragment") == null);
    }

    @Test
    public void A18_contactInfoSavesTheNewPhone() throws Exception {
        // Contact info opens showing the stored email; the phone field is set directly and sent
        // with the form's save button.
        Fragment f = open(R.id.contactInfo, "ContactInfoFragment");
        assertShows(f, "hello@bellacafe.example");
        ((EditText) f.getView().findViewWithTag("biz_office_tele")).setText("+15550199999");
        // After 2000 ms of settling, the new number is looked for anywhere in bizes.
        f.getView().findViewById(R.id.btn_save_form).performClick();
        AppHost.settle(2000);
        assertTrue(BackendServer.state("bizes").contains("+15550199999"));
    }

    @Test
    public void A18_addressShowsTheStoredStateAndSavesTheNewStreet() throws Exception {
        // The address form shows the stored state and saves a new street.
        Fragment f = open(R.id.businessAddress, "AddressFragment");
        // the stored state is the one picked
        android.widget.Spinner state = f.getView().findViewWithTag("biz_addr_state_id");
        assertEquals("Illinois", ((com.biz.dataManagement.ComboOption) state.getSelectedItem()).getName());
        AdminFlow.type(f, "biz_addr_street", "Elm St");
        // The save may throw a NullPointerException after the reply; the catch accepts it only
        // when thrown inside moveMapToAddress, so any other NPE fails the assertion, and with no
        // exception the test goes on.
        try {
            AdminFlow.save(f);
        } catch (NullPointerException noMap) {
            // the saved reply moves the Google map to the address; its marker is set by the map's ready callback, which
            // needs Google Play services, absent on this host (README): the address is saved before it
            assertEquals("moveMapToAddress", noMap.getStackTrace()[0].getMethodName());
        }
        assertTrue(BackendServer.state("bizes").contains("\"biz_addr_street\":\"Elm St\""));
        // The state id "14" is saved unchanged, the one shown as "Illinois".
        assertTrue(BackendServer.state("bizes").contains("\"biz_addr_state_id\":\"14\""));
        // the form opened again shows the saved street
        MyApp console = (MyApp) f.getActivity();
        // Leaving and tapping the hub again rebuilds the form from the saved business.
        AdminFlow.back(console, "EditFragment");
        Fragment again = AdminFlow.tap(console, "EditFragment", R.id.businessAddress, "AddressFragment");
        assertEquals("Elm St", ((EditText) again.getView().findViewWithTag("biz_addr_street")).getText().toString());
    }

    @Test
    public void A18_settingsSaveTheNewTimeZone() throws Exception {
        // Settings are reached from the console's options menu through a RoboMenuItem, not from
        // the hub.
        MyApp console = AdminFlow.console();
        console.onOptionsItemSelected(new RoboMenuItem(R.id.generalSettings));
        Fragment f = AdminFlow.shown(console, "SettingsFragment");
        AppHost.settle(1000);
        // the stored category, country, state, time zone and text direction are the ones picked
        String[][] stored = {{"biz_sub_category_id", "Cafes"}, {"biz_addr_country_id", "United States"}, {"biz_addr_state_id", "Illinois"},
                {"biz_time_zone", "+5 : GMT+05:00"}, {"biz_dir", "Left to right"}};
        // Each pair is a spinner tag and the name its selected option must show.
        for (String[] field : stored) {
            android.widget.Spinner combo = f.getView().findViewWithTag(field[0]);
            assertEquals(field[1], ((com.biz.dataManagement.ComboOption) combo.getSelectedItem()).getName());
        }
        android.widget.Spinner zone = f.getView().findViewWithTag("biz_time_zone");
        // The time zone moves one option down; the save must write that option's id, not its name.
        zone.setSelection(zone.getSelectedItemPosition() + 1);
        String picked = ((com.biz.dataManagement.ComboOption) zone.getSelectedItem()).getId();
        AdminFlow.save(f);
        assertTrue(BackendServer.state("bizes").contains("\"biz_time_zone\":\"" + picked + "\""));
    }

    @Test
    public void A18_brandSavesTheNewAppName() throws Exception {
        // The brand form first shows the stored short name.
        Fragment f = open(R.id.editBrand, "BrandFragment");
        assertEquals("Bella Cafe & Studio", ((EditText) f.getView().findViewWithTag("biz_short_name")).getText().toString());
        AdminFlow.type(f, "biz_short_name", "Bella Bakery");
        // The field biz_copy_right is saved under biz_copyright.
        AdminFlow.type(f, "biz_copy_right", "Bella Bakery 2024");
        AdminFlow.save(f);
        assertTrue(BackendServer.state("bizes").contains("\"biz_short_name\":\"Bella Bakery\""));
        assertTrue(BackendServer.state("bizes").contains("\"biz_copyright\":\"Bella Bakery 2024\""));
        // the form opened again shows the saved name
        MyApp console = (MyApp) f.getActivity();
        // Leaving and tapping the hub again rebuilds the form from the saved business.
        AdminFlow.back(console, "EditFragment");
        Fragment again = AdminFlow.tap(console, "EditFragment", R.id.editBrand, "BrandFragment");
        assertEquals("Bella Bakery", ((EditText) again.getView().findViewWithTag("biz_short_name")).getText().toString());
    }
}
