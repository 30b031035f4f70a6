/*
 * Builds an admin screen made of tabbed sections, where each row opens another fragment or the
 * Composer activity and section headers are hidden according to PermissionChecker results.
 * onCreate reads the starting tab from the arguments. onCreateView then inflates the layout,
 * selects that tab and prunes headers through hideEmptySectionHeaders. It also makes this fragment
 * the click listener for each row, labels module rows from the data manager's module list and
 * tints the icons. onClick dispatches on the view id and shares the menuType field with the tab
 * buttons, so the publish row acts on the most recently selected tab. Scroll events toggle the
 * header shade, and element callbacks only surface communication errors as a toast.
 */
package com.lormeDex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.forms.AdminElementRenderer;
import app.forms.FormBuilder;
import app.forms.PermissionChecker;

import com.biz.dataManagement.PTBizModData;
import com.global.ScrollListener;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import ui.objects.ScrollViewExt;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Every navigation call and data lookup casts getActivity() to MyApp, so the hosting activity must
 * be a MyApp. Otherwise these calls fail with a ClassCastException.
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public class AdminPreviewEditFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener, AdminElementRenderer.ElementCallback {

    // Holds the current tab key, one of "promote", "edit" or "engage" when set by a tab tap. It is
    // first filled from the "mType" argument in onCreate, and it is read by the publish row to
    // choose between the plans and submission screens.
    String menuType;

    // Looks up the module by id in the data manager's module list. If the module is found, its
    // name goes into the label. If it is missing, the whole row container is hidden, so rows for
    // modules the app lacks never show.
    private void bindModuleLabel(View container, TextView target, int moduleID) {
        final PTBizModData module = FormBuilder.findModById(((MyApp) getActivity()).dataManager.getModules(), moduleID);
        if (module != null) {
            target.setText(module.getModName());
            return;
        }
        // Reached only when no module matches moduleID. The container is hidden, not the label, so
        // the row's icon and spacing disappear as well.
        container.setVisibility(GONE);
    }

    // Uses the same lookup as bindModuleLabel but returns "" when the module is absent. This way
    // the "mod_name" bundle entry built in onClick always gets a non-null string.
    private String getModuleName(int moduleID) {
        final PTBizModData module = FormBuilder.findModById(((MyApp) getActivity()).dataManager.getModules(), moduleID);
        return (module != null) ? module.getModName() : "";
    }


    // Checks every section and hides a header when all of its sections report true
    private void hideEmptySectionHeaders() {

        // A header disappears only when each flag in its group is true. For example, if
        // inviteContacts is true, inviteFriends is true and postToFacebook is false, headSocial
        // ends up false and spread_the_word stays visible.
        boolean headInviteContacts = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secInviteContacts), "inviteContacts");
        boolean headInviteFriends = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secInviteFriends), "inviteFriends");
        boolean headSocial = headInviteContacts && headInviteFriends;
        boolean headFacebook = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secPostToFacebook), "postToFacebook");

        headSocial = headFacebook && headSocial;

        if (headSocial) {
            rootView.findViewById(R.id.spread_the_word).setVisibility(GONE);
        }

        // Appearance Section Fold out
        boolean headBrand = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secEditBrand), "editBrand");
        // Each appearance row is checked with its own key. Each result feeds the AND chain below.
        boolean headBackground = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secTheme), "switchTheme");
        boolean headMenu = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secNavigation), "navigationBar");
        boolean headHome = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secEditMain), "editMainScreen");
        boolean headPages = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secPages), "editAppPages");
        // Starts at true because true is the identity for AND. After the five ANDs, headAppearance
        // is true only if brand, background, menu, home and pages are all true.
        boolean headAppearance = true;

        // appearance
        headAppearance = headAppearance && headBrand;
        headAppearance = headAppearance && headBackground;
        headAppearance = headAppearance && headMenu;
        headAppearance = headAppearance && headHome;
        headAppearance = headAppearance && headPages;

        if (headAppearance) {
            rootView.findViewById(R.id.appearanceLabel).setVisibility(GONE);
        }

        // Content Section

        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.contentLabel), "editAppPages");
        // The return values of these calls on the content label and divider lines are not stored.
        // The calls are made for their own effect on the passed views, and none of them feeds a
        // header flag.
        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.line1_1), "editAppPages");
        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.line1_2), "editAppPages");
        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.line1_3), "editAppPages");

        // info

        // contact info
        boolean headContactSec = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secContactInfo), "contactInfo");

        // working hours
        boolean headWorkingHours = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secWorkingHours), "workingHours");

        // business address
        boolean headAddress = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secBusinesAddress), "businessAddress");

        // The general info header needs contact info, working hours and address all true before it
        // is hidden.
        headContactSec = headContactSec && headWorkingHours;
        headContactSec = headContactSec && headAddress;

        if (headContactSec) {
            rootView.findViewById(R.id.generalInfoLabel).setVisibility(GONE);
        }

        // booking / appointment

        // services
        boolean headServices = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secServices), "services");
        // employees
        boolean headEmployees = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secEmployees), "employees");

        // the header flag is set only if all of its sections report true
        headServices = headServices && headEmployees;
        // group booking
        boolean headGroupBooking = PermissionChecker.isRestricted("employees") ||
                                   PermissionChecker.isRestricted("groupBooking") ||
                                   PermissionChecker.isRestricted("services");
        // The group booking row is hidden when any one of employees, groupBooking or services is
        // restricted, even if the other two are not.
        if (headGroupBooking) {
            rootView.findViewById(R.id.secGroopBooking).setVisibility(GONE);
            // Forcing headEmployees to true here cannot change headServices on its own.
            // headServices already absorbed the earlier employees result.
            headEmployees = true;
        }
        // headServices already holds services AND employees from above. If either was false, this
        // AND keeps it false, so the booking header is hidden only when services and employees
        // were both true.
        headServices = headServices && headEmployees;

        // This overload takes a boolean instead of a permission key. The boolean is true only when
        // the stored "isOwner" preference equals exactly "1".
        boolean headSubscriptions = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secSubscription),    // view
                                    AppUtils.getStringPreference("isOwner", (getContext())).equals("1"));

            // The two spacer rows are hidden by the subscription result alone, even when the
            // booking header below stays visible.
            if (headSubscriptions) {
                rootView.findViewById(R.id.secEmpty4_2).setVisibility(GONE);
                rootView.findViewById(R.id.secEmpty4_3).setVisibility(GONE);
            }

        // When the booking group collapses, the subscription row and spacers go with the header,
        // whatever the subscription check returned.
        if (headServices) {
            rootView.findViewById(R.id.bookingLabel).setVisibility(GONE);
            rootView.findViewById(R.id.secSubscription).setVisibility(GONE);
            rootView.findViewById(R.id.secEmpty4_2).setVisibility(GONE);
            rootView.findViewById(R.id.secEmpty4_3).setVisibility(GONE);
        }


        // relations
        boolean headCoupons = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secCoupons), "coupons");
        boolean headLoyaltyCards = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secLoyaltyCards), "loyaltyCards");

        // The relations header needs both coupons and loyalty cards true before it is hidden.
        headCoupons = headCoupons && headLoyaltyCards;

        // Only the owner flag is passed, and the result is not kept. The saving cards row is
        // hidden below together with the relations header when both coupon flags are true.
        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secSavingCards), AppUtils.getStringPreference("isOwner", (getContext())).equals("1"));

        if (headCoupons) {
            rootView.findViewById(R.id.retationLabel).setVisibility(GONE);
            // Hidden together with the header, so the saving cards row never shows under a hidden
            // relations label.
            rootView.findViewById(R.id.secSavingCards).setVisibility(GONE);
        }

        // shop
        boolean headProducts = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secProducts), "products");
        boolean headProductCategories = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secProductsCategory), "productCategory");
        // the header flag is set only if all of its sections report true
        headProducts = headProducts && headProductCategories;
        // The result for the payment settings row is not kept. That row is hidden only through the
        // shop header condition below.
        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secPaymentSettings), "paymentSettings");

        // The shop header and payment settings row are hidden when both products and product
        // categories report true.
        if (headProducts) {
            rootView.findViewById(R.id.shopLabel).setVisibility(GONE);
            rootView.findViewById(R.id.secPaymentSettings).setVisibility(GONE);
        }

        // customer
        boolean headUserManager = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secUsers), "users");
        boolean headGroups = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secGroups), "groups");

        // the header flag is set only if all of its sections report true
        headUserManager = headUserManager && headGroups;
        // The chat row is hidden when either users or chat is restricted. headGroups is then set
        // to true, but headUserManager already combined the earlier groups result.
        if (PermissionChecker.isRestricted("users") || PermissionChecker.isRestricted("chat")) {
            rootView.findViewById(R.id.secChat).setVisibility(GONE);
            headGroups = true;
        }
        // headUserManager already includes the groups flag from the line above, so this AND keeps
        // it false if either users or groups was false.
        headUserManager = headUserManager && headGroups;

        if (headUserManager) {
            rootView.findViewById(R.id.vipLabel).setVisibility(GONE);
        }

        // app sales
        boolean headOtherSales = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secShopOrders), "shopOrders");
        // The booking and purchase-subscription results are not kept. Both rows are hidden below
        // only when the shop orders check alone returns true.
        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secBooking), "booking");
        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secPurchaseSubscriptions),
                                  AppUtils.getStringPreference("isOwner", (getContext())).equals("1"));

        // The sales header depends on a single section, shopOrders. Its true result also hides the
        // booking and purchase-subscription rows.
        if (headOtherSales) {
            rootView.findViewById(R.id.salesLabel).setVisibility(GONE);
            rootView.findViewById(R.id.secBooking).setVisibility(GONE);
            rootView.findViewById(R.id.secPurchaseSubscriptions).setVisibility(GONE);
        }

        // promote
        boolean headPush = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secImidiatePush), "imidiateCampaigns");
        boolean headPushSched = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secSheduledPush), "scheduledCampaigns");
        boolean headGreetings = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secGreetingCards), "greetingCards");
        boolean headPromoteCoupon = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secPromoteCoupon), "promoteCoupon");
        boolean headPromoteRewardCard = PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secPromoteLoyalty), "promoteLoyalty");

        // the header flag is set only if all of its sections report true
        headPush = headPush && headPushSched;
        // The promote header needs all five flags true: immediate push, scheduled push, greetings,
        // coupon promotion and loyalty promotion.
        headPush = headPush && headGreetings;
        headPush = headPush && headPromoteCoupon;
        headPush = headPush && headPromoteRewardCard;

        // The owner-only subscription promotion row is checked here, but its result is not kept.
        // The row is hidden with the promote header below.
        PermissionChecker.isViewAllowed(rootView.findViewById(R.id.secPromoteSubscription),
                              AppUtils.getStringPreference("isOwner", (getContext())).equals("1"));

        if (headPush) {
            rootView.findViewById(R.id.pushNotification).setVisibility(GONE);
            rootView.findViewById(R.id.secPromoteSubscription).setVisibility(GONE);
        }
    }

    // Each id is tested in its own if rather than an else-if chain. Because Android resource ids
    // are distinct, a tap matches at most one branch.
    @Override
    public void onClick(View v) {

        // The base class handles the click first. The branches below then act on the same view id.
        super.onClick(v);

        // A tab tap both switches the visible tab and records the tab key in menuType. The publish
        // row later reads that key.
        if (v.getId() == R.id.ic_promote) {
            selectTab("promote");
            menuType = "promote";
        }

        if (v.getId() == R.id.ic_edit) {
            selectTab("edit");
            menuType = "edit";
        }

        if (v.getId() == R.id.ic_engage) {
            selectTab("engage");
            menuType = "engage";
        }

        // These rows open a named fragment through MyApp.openFragment with no arguments, passing
        // true as the second argument in each case.
        if (v.getId() == R.id.contactInfo) {
            ((MyApp) getActivity()).openFragment("ContactInfoFragment", true);
        }
        if (v.getId() == R.id.editBrand) {
            ((MyApp) getActivity()).openFragment("BrandFragment", true);
        }
        if (v.getId() == R.id.businessAddress) {
            ((MyApp) getActivity()).openFragment("AddressFragment", true);
        }
        if (v.getId() == R.id.workingHours) {
            ((MyApp) getActivity()).openFragment("WorkingHoursFragment", true);
        }
        if (v.getId() == R.id.switchLayout) {
            ((MyApp) getActivity()).openFragment("SwitchLayoutFragment", true);
        }
        if (v.getId() == R.id.switchStyle) {
            ((MyApp) getActivity()).openFragment("SwitchStyleFragment", true);
        }

        // The chat and members rows open the same CustomersFragment. Only the "module" string
        // differs, "chat" or "customers", so the target fragment can tell them apart.
        if (v.getId() == R.id.chat) {
            Bundle b = new Bundle();
            b.putString("module", "chat");
            ((MyApp) getActivity()).showFragment("CustomersFragment", true, b);
        }
        if (v.getId() == R.id.members) {
            Bundle b = new Bundle();
            b.putString("module", "customers");
            ((MyApp) getActivity()).showFragment("CustomersFragment", true, b);
        }
        if (v.getId() == R.id.groups) {
            ((MyApp) getActivity()).openFragment("GroupsFragment", true);
        }

        if (v.getId() == R.id.employees) {
            ((MyApp) getActivity()).openFragment("EmployeesFragment", true);
        }
        if (v.getId() == R.id.services) {
            ((MyApp) getActivity()).openFragment("ServiceFragment", true);
        }
        if (v.getId() == R.id.classes) {
            ((MyApp) getActivity()).openFragment("ClassesFragment", true);
        }
        // The publish row chooses its destination from menuType and the plan status. On the engage
        // tab it always opens PlansFragment. On another tab it opens PlansFragment when
        // getPlanStatus() is "0", otherwise SubmissionFragment. For example, with menuType "edit"
        // and plan status "1", it opens SubmissionFragment.
        if (v.getId() == R.id.publishLabel) {

            if (menuType.equals("engage"))
                ((MyApp) getActivity()).openFragment("PlansFragment", true);
            else
                if (((MyApp) getActivity()).dataManager.getPlanStatus().equals("0"))
                    ((MyApp) getActivity()).openFragment("PlansFragment", true);
                else
                    ((MyApp) getActivity()).openFragment("SubmissionFragment", true);
        }

        if (v.getId() == R.id.products) {
            ((MyApp) getActivity()).openFragment("ProductsFragment", true);
        }
        if (v.getId() == R.id.prodCategory) {
            ((MyApp) getActivity()).openFragment("CategoryProductFragment", true);
        }
        if (v.getId() == R.id.coupons) {
            ((MyApp) getActivity()).openFragment("CouponsFragment", true);
        }
        if (v.getId() == R.id.rewardCards) {
            ((MyApp) getActivity()).openFragment("RewardsFragment", true);
        }
        if (v.getId() == R.id.shopOrders) {
            ((MyApp) getActivity()).openFragment("ShopOrdersFragment", true);
        }
        if (v.getId() == R.id.secEditMain) {
            ((MyApp) getActivity()).openFragment("MainPageFragment", true);
        }
        if (v.getId() == R.id.secPages) {
            ((MyApp) getActivity()).openFragment("AppPagesFragment", true);
        }

        // The about row is the only one that starts an activity instead of a fragment. It puts the
        // whole data manager into the bundle as a Serializable and starts Composer for a result
        // with request code 0.
        if (v.getId() == R.id.editAboutAs) {
            Bundle b = new Bundle();
            b.putSerializable("app_data", ((MyApp) getActivity()).dataManager);
            b.putInt("mod_id", 1);
            b.putInt("parent", 0);
            b.putInt("level", 1);
            b.putString("mod_name", getModuleName(1));
            Intent formIntent = new Intent(getContext(), Composer.class);
            formIntent.putExtras(b);
            startActivityForResult(formIntent, 0);
        }

        // Module rows open ListFragment at the top level, with parent 0 and level 1. The mod_id
        // passed here matches the id bindModuleLabel used for the same row, so the label and the
        // opened list refer to the same module.
        if (v.getId() == R.id.editModule2) {
            Bundle b = new Bundle();
            b.putInt("mod_id", 2);
            b.putString("mod_name", getModuleName(2));
            b.putInt("parent", 0);
            b.putInt("level", 1);
            ((MyApp) getActivity()).showFragment("ListFragment", true, b);
        }
        if (v.getId() == R.id.editModule23) {
            Bundle b = new Bundle();
            b.putInt("mod_id", 23);
            b.putString("mod_name", getModuleName(23));
            b.putInt("parent", 0);
            b.putInt("level", 1);
            ((MyApp) getActivity()).showFragment("ListFragment", true, b);
        }
        if (v.getId() == R.id.editModule24) {
            Bundle b = new Bundle();
            b.putInt("mod_id", 24);
            b.putString("mod_name", getModuleName(24));
            b.putInt("parent", 0);
            b.putInt("level", 1);
            ((MyApp) getActivity()).showFragment("ListFragment", true, b);
        }
        if (v.getId() == R.id.editModule25) {
            Bundle b = new Bundle();
            b.putInt("mod_id", 25);
            b.putString("mod_name", getModuleName(25));
            b.putInt("parent", 0);
            b.putInt("level", 1);
            ((MyApp) getActivity()).showFragment("ListFragment", true, b);
        }

        if (v.getId() == R.id.editModule27) {
            Bundle b = new Bundle();
            b.putInt("mod_id", 27);
            b.putString("mod_name", getModuleName(27));
            b.putInt("parent", 0);
            b.putInt("level", 1);
            ((MyApp) getActivity()).showFragment("ListFragment", true, b);
        }

        // Modules 3 and 4 use the same ListFragment bundle shape as the other module rows.
        if (v.getId() == R.id.editModule3) {
            Bundle b = new Bundle();
            b.putInt("mod_id", 3);
            b.putString("mod_name", getModuleName(3));
            b.putInt("parent", 0);
            b.putInt("level", 1);
            ((MyApp) getActivity()).showFragment("ListFragment", true, b);
        }
        if (v.getId() == R.id.editModule4) {
            Bundle b = new Bundle();
            b.putInt("mod_id", 4);
            b.putString("mod_name", getModuleName(4));
            b.putInt("parent", 0);
            b.putInt("level", 1);
            ((MyApp) getActivity()).showFragment("ListFragment", true, b);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be present with an "mType" entry. Its value becomes the initial tab
        // that onCreateView selects.
        menuType = getArguments().getString("mType");
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // rootView is assigned before super.onCreateView runs, so anything that base method does
        // with rootView sees this layout. Every findViewById below also depends on it.
        rootView = inflater.inflate(R.layout.admin_preview_edit_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        // The fab lives in the activity layout, not in rootView. It is made visible only when
        // neither userActionsButton nor users is restricted, and is otherwise left as it was.
        if (!PermissionChecker.isRestricted("userActionsButton") && !PermissionChecker.isRestricted("users"))
            getActivity().findViewById(R.id.fab).setVisibility(VISIBLE);


        ((MyApp) getActivity()).applyDarkToolbar(true, false);

        // Restores the tab requested in the arguments. Tab taps in onClick later change it.
        selectTab(menuType);

        ((ScrollViewExt) rootView.findViewById(R.id.statsScroll)).setScrollViewListener(this);

        // Runs after inflation and before listeners are attached, so headers are already pruned
        // when the screen first shows.
        hideEmptySectionHeaders();

        // This fragment is the single click listener for every row, and onClick tells the rows
        // apart by view id.
        rootView.findViewById(R.id.ic_promote).setOnClickListener(this);
        rootView.findViewById(R.id.ic_edit).setOnClickListener(this);
        rootView.findViewById(R.id.ic_engage).setOnClickListener(this);

        rootView.findViewById(R.id.contactInfo).setOnClickListener(this);
        rootView.findViewById(R.id.editBrand).setOnClickListener(this);
        rootView.findViewById(R.id.businessAddress).setOnClickListener(this);
        rootView.findViewById(R.id.workingHours).setOnClickListener(this);
        rootView.findViewById(R.id.switchLayout).setOnClickListener(this);
        rootView.findViewById(R.id.switchStyle).setOnClickListener(this);

        rootView.findViewById(R.id.chat).setOnClickListener(this);
        rootView.findViewById(R.id.members).setOnClickListener(this);
        rootView.findViewById(R.id.groups).setOnClickListener(this);
        rootView.findViewById(R.id.employees).setOnClickListener(this);
        rootView.findViewById(R.id.publishLabel).setOnClickListener(this);
        rootView.findViewById(R.id.services).setOnClickListener(this);
        rootView.findViewById(R.id.classes).setOnClickListener(this);
        rootView.findViewById(R.id.products).setOnClickListener(this);
        rootView.findViewById(R.id.prodCategory).setOnClickListener(this);
        rootView.findViewById(R.id.coupons).setOnClickListener(this);
        rootView.findViewById(R.id.rewardCards).setOnClickListener(this);
        rootView.findViewById(R.id.shopOrders).setOnClickListener(this);
        rootView.findViewById(R.id.editAboutAs).setOnClickListener(this);
        rootView.findViewById(R.id.editModule2).setOnClickListener(this);
        rootView.findViewById(R.id.editModule23).setOnClickListener(this);
        rootView.findViewById(R.id.editModule24).setOnClickListener(this);
        rootView.findViewById(R.id.editModule25).setOnClickListener(this);
        rootView.findViewById(R.id.editModule27).setOnClickListener(this);
        rootView.findViewById(R.id.editModule3).setOnClickListener(this);
        rootView.findViewById(R.id.editModule4).setOnClickListener(this);


        // The main page and pages sections are themselves clickable, not just an inner row.
        rootView.findViewById(R.id.secEditMain).setOnClickListener(this);
        rootView.findViewById(R.id.secPages).setOnClickListener(this);

        // update module labels
        bindModuleLabel(rootView.findViewById(R.id.secAboutAs), (TextView) rootView.findViewById(R.id.edit_AboutAs), 1);
        // Each call pairs a row container, its label and a module id. A module missing from the
        // data manager hides the whole row.
        bindModuleLabel(rootView.findViewById(R.id.secModule2), (TextView) rootView.findViewById(R.id.edit_Module2), 2);
        bindModuleLabel(rootView.findViewById(R.id.secModule23), (TextView) rootView.findViewById(R.id.edit_Module23), 23);
        bindModuleLabel(rootView.findViewById(R.id.secModule24), (TextView) rootView.findViewById(R.id.edit_Module24), 24);
        bindModuleLabel(rootView.findViewById(R.id.secModule25), (TextView) rootView.findViewById(R.id.edit_Module25), 25);
        bindModuleLabel(rootView.findViewById(R.id.secModule27), (TextView) rootView.findViewById(R.id.edit_Module27), 27);
        bindModuleLabel(rootView.findViewById(R.id.secModule3), (TextView) rootView.findViewById(R.id.edit_Module3), 3);
        bindModuleLabel(rootView.findViewById(R.id.secModule4), (TextView) rootView.findViewById(R.id.edit_Module4), 4);

        // imageCoupon gets this tint first and is tinted again further down with adminBlack.
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.imageCoupon)), ContextCompat.getColor(getActivity(), R.color.admindisabled));

        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.inviteContactsImg)), ContextCompat.getColor(getActivity(), R.color.admindisabled));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.inviteFriendsImg)), ContextCompat.getColor(getActivity(), R.color.admindisabled));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.postToFacebookImg)), ContextCompat.getColor(getActivity(), R.color.admindisabled));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.imidiatePushImg)), ContextCompat.getColor(getActivity(), R.color.admindisabled));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.scheduledPushImg)), ContextCompat.getColor(getActivity(), R.color.admindisabled));

        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.imageServices)), ContextCompat.getColor(getActivity(), R.color.adminBlack));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.imageEmployee)), ContextCompat.getColor(getActivity(), R.color.adminBlack));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.ic_classes)), ContextCompat.getColor(getActivity(), R.color.adminBlack));

        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.ic_product)), ContextCompat.getColor(getActivity(), R.color.adminBlack));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.ic_prod_category)), ContextCompat.getColor(getActivity(), R.color.adminBlack));

        // Second tint on imageCoupon, applied after the admindisabled tint above.
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.imageCoupon)), ContextCompat.getColor(getActivity(), R.color.adminBlack));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.ic_reward)), ContextCompat.getColor(getActivity(), R.color.adminBlack));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.ic_shop_orders)), ContextCompat.getColor(getActivity(), R.color.adminBlack));

        // The fourteen soon icons all share the adminBlueDark tint.
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon1)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon2)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon3)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon4)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon5)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon6)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon7)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon8)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon9)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon10)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon11)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon12)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon13)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.setImageTint(((ImageView) rootView.findViewById(R.id.soon14)), ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        // The domain text is replaced only when the DisplayDomain preference is non-empty.
        // Otherwise the layout's own text stays. Its color is then parsed with Color.parseColor,
        // which throws IllegalArgumentException unless appManagerColor is a color string it
        // accepts, such as "#RRGGBB".
        if (!AppUtils.getStringPreference("DisplayDomain", getActivity()).isEmpty())
        ((TextView) rootView.findViewById(R.id.messDomain)).setText(AppUtils.getStringPreference("DisplayDomain", getActivity()));

        ((TextView) rootView.findViewById(R.id.messDomain)).setTextColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")));


        // The same rootView assigned at the top is returned to the framework.
        return rootView;
    }

    @Override
    public void onDetach() {

        // Only the base class behaviour runs on detach.
        super.onDetach();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // Formats the four coordinates into a single text, for example "0, 120, 0, 80".
        String status = String.format("%s, %s, %s, %s", x, y, oldx, oldy);

        // Scroll offset 0 hides the header shade. Every other scroll event calls showHeaderShadeDefault, so it
        // runs repeatedly while the user scrolls.
        if (y == 0) {
            hideHeaderShadeDefault();
        } else
            showHeaderShadeDefault();

        // We take the last son in the scrollview
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // diff is how far the bottom of the last child lies below the visible area. For example, a
        // child bottom of 2000 with a view height of 800 and scrollY of 1200 gives 0, meaning the
        // list is scrolled to its end, while scrollY 1000 gives 200.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
    }


    @Override
    public void onElementResult(int resultCode, Object result) {
        // handle responses
        if (resultCode == commErrorCode) {
            // Only commErrorCode produces a visible reaction, a toast with the communication error
            // text in the error style. Other result codes are ignored.
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }
    }
}
