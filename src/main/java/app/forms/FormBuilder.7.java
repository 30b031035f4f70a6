package app.forms;
import android.content.Context;
import android.database.Cursor;
import android.text.InputType;
import com.biz.dataManagement.BizModule;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.Employee;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.ServiceData;
import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.DayHours;
import com.biz.dataManagement.ComboOption;
import com.fourmob.datetimepicker.date.b_2;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FormBuilder implements b_2.c_2, ApiRequestTask.ResponseListener {

    /**
     * Shared by every build method. Each one clears it and refills it, so only the most recently
     * built form's fields are held, and a second build replaces the first. The same keys (such as
     * "md_head") appear in several forms, which works only because the forms never sit in the list
     * together.
     */
    public static ArrayList<FormField> formFields = new ArrayList<FormField>();
    private FormListener listener;

    /**
     * Builds the employee editor: details, a picture, seven weekday hour pickers and a hidden
     * employee id. If the hour lookup or a weekday lookup throws, the remaining day fields are
     * skipped, but the hidden id is still added because it comes after the catch.
     */
    private static void buildEmployeeForm(Employee object, Context ctx) {
        // Clearing first is what stops the previous form's fields from being carried into this
        // one.
        formFields.clear();
        formFields.add(createField(ctx.getResources().getString(R.string.active), "be_active", "be_active", "checkbox", "form_checkbox", object.isActive() ? "1" : "0", true));
        formFields.add(createScaledField(String.format("%s:", ctx.getResources().getString(R.string.menu_label_94)), "be_pic", "be_pic", "image", "form_image", object.getPicture(), false, 200, 200, 0.5f, 1.0f));
        formFields.add(createFieldWithLimit(ctx.getResources().getString(R.string.menu_label_19), "be_name", "be_name", "text", "form_textfieldn", object.getName(), true, 0, 96));
        formFields.add(createFieldWithLimit(ctx.getResources().getString(R.string.label_email), "be_mail", "be_mail", "text", "form_textfieldn", object.getEmail(), true, 0, 32));
        formFields.add(createField(ctx.getResources().getString(R.string.position), "be_job", "be_job", "text", "form_textfieldn", object.getPosition(), false));
        formFields.add(createFieldWithLimit(String.format("%s:", ctx.getResources().getString(R.string.menu_label_245)), "be_phone", "be_phone", "text", "form_textfieldn", object.getPhone(), false, 0, 3));

        ActivityHelper db = new ActivityHelper(PaptapApplication.getAppContext());
        try {
            // Ordering by hour_id keeps the picker options in id order. The same list instance is
            // shared by all seven day fields.
            Cursor cursor = db.query("SELECT hour_id,hour_name FROM calendar_hours order by hour_id");
            ArrayList<ComboOption> hours = new ArrayList<ComboOption>();

            // A null or empty cursor leaves the hours list empty, and the day fields are still
            // added with no options.
            if (cursor != null && cursor.moveToFirst())
                do {
                    ComboOption option = new ComboOption();
                    option.setId(cursor.getString(0));
                    // Only the displayed name changes; the id stays the raw hour_id.
                    // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale.
                    // For example, 09:30 becomes 09:30 AM and 00:15 becomes 12:15 AM. A value that
                    // does not parse as HH:mm throws, and the catch then drops every day field.
                    if (AppSettings2.DeviceInfo.countryId.equals("1")) {
                        //Convert cursor.getString(1) to 12-Hour-Format
                        //E.g. cursor.getString(1) -> 14:00 -> new value 02:00 PM
                        option.setName(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm").parse(cursor.getString(1))));
                    } else {
                        option.setName(cursor.getString(1));
                    }
                    hours.add(option);
                } while (cursor.moveToNext());

            // getHours() must hold at least seven DayHours entries, with index 0 for Monday
            // through index 6 for Sunday, matching keys day_0 to day_6. A shorter list or a
            // different element type throws here, and later days are lost.
            formFields.add(createHourField(ctx.getResources().getString(R.string.monday), "day_0", "day_0", "hour", "form_hour", (DayHours) object.getHours().get(0), false, hours));
            formFields.add(createHourField(ctx.getResources().getString(R.string.tuesday), "day_1", "day_1", "hour", "form_hour", (DayHours) object.getHours().get(1), false, hours));
            formFields.add(createHourField(ctx.getResources().getString(R.string.wednesday), "day_2", "day_2", "hour", "form_hour", (DayHours) object.getHours().get(2), false, hours));
            formFields.add(createHourField(ctx.getResources().getString(R.string.thursday), "day_3", "day_3", "hour", "form_hour", (DayHours) object.getHours().get(3), false, hours));
            formFields.add(createHourField(ctx.getResources().getString(R.string.friday), "day_4", "day_4", "hour", "form_hour", (DayHours) object.getHours().get(4), false, hours));
            formFields.add(createHourField(ctx.getResources().getString(R.string.saturday), "day_5", "day_5", "hour", "form_hour", (DayHours) object.getHours().get(5), false, hours));
            formFields.add(createHourField(ctx.getResources().getString(R.string.sunday), "day_6", "day_6", "hour", "form_hour", (DayHours) object.getHours().get(6), false, hours));
        } catch (Exception e) {
        }
        //hidden
        formFields.add(createField("", "employeeid", "employeeid", "value", "", object.getEmployeeId(), false));
    }

    // ***************** SERVICES *******************
    //Services
    private static void buildServiceForm(ServiceData object, Context ctx) {
        formFields.clear();
        formFields.add(createSizedField(ctx.getResources().getString(R.string.menu_label_19), "bmt_name", "serviceName", "text", "form_textfieldn", object.getServiceName(), true, 25));
        formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "bmt_desc", "serviceDescription", "bigtext", "form_textbigfield", object.getDescription(), false, 250));
        formFields.add(createField(String.format("%s", ctx.getResources().getString(R.string.duration_mobile)), "bmt_duration", "bmt_duration", "duration", "form_duration", object.getDuration(), true));
        // The ternary binds looser than ||, so this reads as (id == 0 || onMobile) ? "1" : "0". A
        // new service (id 0) therefore starts checked whatever isOnMobile returns.
        formFields.add(createField(ctx.getResources().getString(R.string.available_on_mobile), "bmt_mobile_active", "on_mobile", "checkbox", "form_checkbox", object.getServiceId() == 0 || object.isOnMobile() ? "1" : "0", false));
        formFields.add(createField(String.format("%s:", ctx.getResources().getString(R.string.color)), "bmt_color", "color", "color", "form_color", object.getColor(), true));
        //hidden
        formFields.add(createField("", "serviceid", "serviceID", "value", "", String.valueOf(object.getServiceId()), false));
    }

    // ***************** APPOINTMENT CLASS *******************
    //APPOINTMENT CLASS
    private static void buildClassForm(AppointmentItem object, Context ctx) {
        // Like the other builders below, this runs inside a try whose catch ignores the error. Any
        // exception leaves formFields holding only the fields added before it, with no hidden id
        // at the end.
        formFields.clear();
        try {
            formFields.add(createSizedField(ctx.getResources().getString(R.string.menu_label_19), "class_name", "class_name", "text", "form_textfieldn", object.getClassName(), true, 20));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "class_desc", "class_desc", "bigtext", "form_textbigfield", object.getClassDescription(), true, 500));
            formFields.add(createFieldWithLimit(ctx.getResources().getString(R.string.max_participants), "class_cap", "class_cap", "text", "form_textfieldn", String.valueOf(object.getCapacity()), true, 0, 2));

            //EMPLOYEES
            ArrayList<ComboOption> employees = new ArrayList<ComboOption>();
            // With no employees the list stays empty, with no blank entry either.
            if (object.getEmployees().size() > 0) {
                // The blank leading option is added only when creating (class id "0"). An existing
                // class offers real employees only.
                if (object.getClassId().equals("0")) {
                    ComboOption option = new ComboOption();
                    option.setId("");
                    option.setName("");
                    option.setExtra("");
                    employees.add(option);
                }
                for (Employee employee : object.getEmployees()) {
                    ComboOption option = new ComboOption();
                    option.setId(employee.getEmployeeId());
                    option.setName(employee.getName());
                    option.setExtra(employee.getPicture());
                    employees.add(option);
                }
            }
            formFields.add(createOptionField(ctx.getResources().getString(R.string.assign_employee), "employees", "employees", "combo", "form_combobox", object.getSelectedEmployees(), true, employees));

            //TYPE
            ArrayList<ComboOption> durationTypeOptions = new ArrayList<ComboOption>();
            // The ids here are selection flags, not fixed values: exactly one of the two options
            // carries "1", matching isDurationByService(). Each option shows one of
            // "class_duration" and "service" and hides the other, so the two show/hide pairs must
            // stay mirror images.
            ComboOption service = new ComboOption();
            service.setId(object.isDurationByService() ? "1" : "0");
            service.setName(ctx.getResources().getString(R.string.service_type));
            service.setShowField("class_duration");
            service.setHideField("service");
            durationTypeOptions.add(service);
            ComboOption duration_minutes = new ComboOption();
            duration_minutes.setId(object.isDurationByService() ? "0" : "1");
            duration_minutes.setName(ctx.getResources().getString(R.string.menu_label_444));
            duration_minutes.setShowField("service");
            duration_minutes.setHideField("class_duration");
            durationTypeOptions.add(duration_minutes);
            // The field value equals the first option's id, so both read the same flag.
            formFields.add(createOptionField(ctx.getResources().getString(R.string.select_service_type), "dur_by_serv", "dur_by_serv", "radio", "form_radio", object.isDurationByService() ? "1" : "0", false, durationTypeOptions));

            //SERVICES
            ArrayList<ComboOption> services = new ArrayList<ComboOption>();
            // Same rule as the employee list: a blank option is added only for a new class, and
            // only when there is at least one service.
            if (object.getServices().size() > 0) {
                if (object.getClassId().equals("0")) {
                    ComboOption option = new ComboOption();
                    option.setId("");
                    option.setName("");
                    option.setExtra("");
                    services.add(option);
                }
                for (ServiceData serviceObj : object.getServices()) {
                    ComboOption option = new ComboOption();
                    option.setId(String.valueOf(serviceObj.getServiceId()));
                    option.setName(serviceObj.getServiceName());
                    services.add(option);
                }
            }
            formFields.add(createOptionField(String.format("%s:", ctx.getResources().getString(R.string.service_type)), "service", "service", "combo", "form_combobox", object.getServiceId(), true, services));
            formFields.add(createField(ctx.getResources().getString(R.string.duration_mobile), "class_duration", "class_duration", "duration", "form_duration", object.getDuration(), true));
            //hidden
            formFields.add(createField("", "class_id", "class_id", "value", "", String.valueOf(object.getClassId()), false));
        } catch (Exception e) {
            //error
        }
    }


    // ***************** PRODUCTS *******************
    //Products
    private static void buildProductForm(final PTProductObject object, Context ctx) {

        formFields.clear();
        try {
            formFields.add(createSizedField(ctx.getResources().getString(R.string.product_name), "md_head", "md_head", "text", "form_textfieldn", object.getProductName(), true, 255));
            // The last value equals the height-to-width ratio of the two sizes: 400 / 600 =
            // 0.6666. The coupon and loyalty images use 400 / 640 = 0.625, the logo 250 / 500 =
            // 0.5 and the page icon 290 / 290 = 1.0.
            formFields.add(createScaledField(ctx.getResources().getString(R.string.picture), "md_icon", "md_icon", "image", "form_image", object.getImageUrl(), true, 600, 400, 1.0f, 0.6666f));
            //ORIGINAL PRICE
            final ArrayList<ComboOption> orgPrice = new ArrayList<ComboOption>();
            final ComboOption priceOption = new ComboOption();
            priceOption.setId("0");
            priceOption.setName("");
            priceOption.setExtra("setOriginalPriceSession");
            orgPrice.add(priceOption);

            //overwrite last known value
            AppUtils.savePreference("md_original_price", object.getOriginalPrice(), PaptapApplication.getAppContext());

            formFields.add(createFieldWithLimitAndOptions(String.format("%s:", ctx.getResources().getString(R.string.menu_label_241)), "md_original_price", "md_original_price", "text", "form_textfieldn", object.getOriginalPrice(), true, 0, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, orgPrice));

            formFields.add(createSizedField(ctx.getResources().getString(R.string.sku), "md_info1", "md_info1", "text", "form_textfieldn", object.getSku(), false, 50));
            formFields.add(createFieldWithLimit(String.format("%s:", ctx.getResources().getString(R.string.weight)), "md_weight", "md_weight", "text", "form_textfieldn", object.getWeight(), false, 0, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));

            //EXTRAS
            ArrayList<ComboOption> extras = new ArrayList<ComboOption>();
            // When checked, this option reveals the "discount_type" field.
            ComboOption discount = new ComboOption();
            discount.setId("1");
            discount.setName("1250");
            discount.setShowField("discount_type");
            extras.add(discount);
            formFields.add(createOptionField(ctx.getResources().getString(R.string.add_discount), "md_has_discount", "md_has_discount", "checkbox", "form_checkbox", object.hasDiscount() ? "1" : "0", true, extras));

            //DISCOUNT TYPE
            ArrayList<ComboOption> discountTypes = new ArrayList<ComboOption>();
            // Options "percent" and "currency" carry a selection flag in their id. If the discount
            // type is neither string, both are "0". A null discount type throws, and the catch
            // cuts the form off here.
            ComboOption percent = new ComboOption();
            percent.setId(object.getDiscountType().equals("percent") ? "1" : "0");
            percent.setName(ctx.getResources().getString(R.string.percent));
            percent.setShowField("adjust");
            discountTypes.add(percent);
            ComboOption currency = new ComboOption();
            currency.setId(object.getDiscountType().equals("currency") ? "1" : "0");
            currency.setName(ctx.getResources().getString(R.string.currency));
            currency.setShowField("discount");
            discountTypes.add(currency);

            // Ids "2" to "5" are not choices. They carry the original price, discount, price and
            // has-discount flag in their names, so the widget can look them up by id. Keep these
            // ids unchanged.
            ComboOption gPrice = new ComboOption();
            gPrice.setId("2");
            gPrice.setName(object.getOriginalPrice());
            discountTypes.add(gPrice);
            ComboOption nDiscount = new ComboOption();
            nDiscount.setId("3");
            nDiscount.setName(object.getDiscount());
            discountTypes.add(nDiscount);
            ComboOption pPrice = new ComboOption();
            pPrice.setId("4");
            pPrice.setName(object.getPrice());
            discountTypes.add(pPrice);
            ComboOption hasDiscount = new ComboOption();
            hasDiscount.setId("5");
            hasDiscount.setName(object.hasDiscount() ? "1" : "0");
            discountTypes.add(hasDiscount);
            // The empty value is intentional; the state travels in the options above.
            formFields.add(createOptionField("", "discount_type", "discount_type", "product_discount", "form_product_discount", "", false, discountTypes));

            formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "description", "description", "bigtext", "form_textbigfield", object.getProductDescription(), true, 4000));

            //hidden
            formFields.add(createField("", "product_id", "product_id", "value", "", String.valueOf(object.getProductId()), false));
        } catch (Exception e) {
            //error
        }
    }

    // ***************** CATEGORY *******************
    //Categories
    private static void buildCategoryForm(Category object, Context ctx) {
        formFields.clear();
        try {
            formFields.add(createSizedField(ctx.getResources().getString(R.string.category_name), "md_head", "md_head", "text", "form_textfieldn", object.getName(), true, 255));
            //hidden
            formFields.add(createField("", "category_id", "category_id", "value", "", String.valueOf(object.getId()), false));
        } catch (Exception e) {
            //error
        }
    }

    // ***************** COUPONS *******************
    //Coupons
    private static void buildCouponForm(PTCouponObject object, Context ctx) {
        formFields.clear();
        try {
            // COUPON DESIGN
            formFields.add(createField(ctx.getResources().getString(R.string.coupon_type), "", "", "label", "form_label", "", false));
            ArrayList<ComboOption> couponTypeImages = new ArrayList<ComboOption>();

            ComboOption mealApp = new ComboOption();
            // Option "1+1" is selected when the coupon type is "2" or the coupon is new (id "0").
            // A new coupon therefore defaults to it.
            boolean isOtherType = !object.getCouponType().equals("2") && !object.getCouponId().equals("0");
            mealApp.setId(isOtherType ? "0" : "1");
            mealApp.setName("1+1");
            couponTypeImages.add(mealApp);

            ComboOption discount = new ComboOption();
            discount.setId(object.getCouponType().equals("1") ? "1" : "0");
            discount.setName(ctx.getResources().getString(R.string.discount));
            couponTypeImages.add(discount);

            ComboOption free = new ComboOption();
            free.setId(object.getCouponType().equals("3") ? "1" : "0");
            free.setName(ctx.getResources().getString(R.string.custom));
            couponTypeImages.add(free);

            // Ids "3" to "8" carry the coupon's type option values 3 to 8 in their names, not
            // selectable entries.
            ComboOption design1 = new ComboOption();
            design1.setId("3");
            design1.setName(object.getTypeOption3Value());
            couponTypeImages.add(design1);
            ComboOption design2 = new ComboOption();
            design2.setId("4");
            design2.setName(object.getTypeOption4Value());
            couponTypeImages.add(design2);
            ComboOption design3 = new ComboOption();
            design3.setId("5");
            design3.setName(object.getTypeOption5Value());
            couponTypeImages.add(design3);
            ComboOption design4 = new ComboOption();
            design4.setId("6");
            design4.setName(object.getTypeOption6Value());
            couponTypeImages.add(design4);

            ComboOption design5 = new ComboOption();
            design5.setId("7");
            design5.setName(object.getTypeOption7Value());
            couponTypeImages.add(design5);

            ComboOption design6 = new ComboOption();
            design6.setId("8");
            design6.setName(object.getTypeOption8Value());
            couponTypeImages.add(design6);

            formFields.add(createOptionField("", "coupon_type", "coupon_type", "coupon_type", "form_coupon_type", "", false, couponTypeImages));

            //SELL COUPON
            ArrayList<ComboOption> sell = new ArrayList<ComboOption>();
            ComboOption sellOption = new ComboOption();
            sellOption.setId("1");
            sellOption.setName("550");
            sellOption.setShowField("coupon_price");
            sell.add(sellOption);
            // Checked only for an existing coupon (coupon id not "0") that already has an item
            // (item id not "0").
            formFields.add(createOptionField(ctx.getResources().getString(R.string.sell_coupon), "sell_coupon", "sell_coupon", "checkbox", "form_checkbox", (!object.getItemId().equals("0") && !object.getCouponId().equals("0")) ? "1" : "0", true, sell));

            //COUPON PRICE
            ArrayList<ComboOption> coupon_prices = new ArrayList<ComboOption>();
            ComboOption coupon_price = new ComboOption();
            coupon_price.setId("0");
            // The name holds the item id, not a label.
            coupon_price.setName(object.getItemId());
            coupon_prices.add(coupon_price);
            formFields.add(createOptionField(String.format("%s:", ctx.getResources().getString(R.string.menu_label_241)), "coupon_price", "coupon_price", "coupon_price", "form_coupon_price", object.getPrice(), true, coupon_prices));

            //VALIDATION
            ArrayList<ComboOption> validation = new ArrayList<ComboOption>();
            ComboOption validation_from = new ComboOption();
            validation_from.setId("0");
            // The stored value is a date only, so " 00:00:00" is appended to give the date-time
            // form the formatter is called with. For example, a value D becomes "D 00:00:00". An
            // empty value stays empty and is never formatted.
            validation_from.setName(object.getValidFrom().isEmpty() ? "" : AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", object.getValidFrom())));
            validation.add(validation_from);
            ComboOption validation_to = new ComboOption();
            validation_to.setId("1");
            validation_to.setName(object.getValidTo().isEmpty() ? "" : AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", object.getValidTo())));
            validation.add(validation_to);
            ComboOption toggle = new ComboOption();
            toggle.setId("2");
            // Id "2" carries the has-validity flag as "1" or "0". The loyalty form always sends
            // "0" here.
            toggle.setName(object.hasValidity() ? "1" : "0");
            validation.add(toggle);
            // The empty value is intentional, as with the other composite fields. The
            // from/to/toggle state travels in the options keyed "0", "1" and "2".
            formFields.add(createOptionField("", "valid_field", "valid_field", "valid_field", "form_validation", "", true, validation));

            // GENERAL
            formFields.add(createField(ctx.getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.coupon_title), "md_head", "md_head", "text", "form_textfieldn", object.getTitle(), true, 255));
            formFields.add(createScaledField(ctx.getResources().getString(R.string.coupon_image), "md_icon", "md_icon", "image", "form_image", object.getImage(), true, 640, 400, 1.0f, 0.625f));

            formFields.add(createSizedField(ctx.getResources().getString(R.string.short_description), "md_desc", "md_desc", "bigtext", "form_textbigfield", object.getShortDescription(), true, 255));

            //CONTENT
            formFields.add(createField(ctx.getResources().getString(R.string.content), "", "", "label", "form_label", "", false));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "md_info", "md_info", "bigtext", "form_textbigfield", object.getDescription(), false, 4000));//Use Large Edit Field
            formFields.add(createSizedField(ctx.getResources().getString(R.string.disclaimer), "md_info2", "md_info2", "bigtext", "form_textbigfield", object.getDisclaimer(), false, 4000));
            //LIMITATION
            ArrayList<ComboOption> limitation = new ArrayList<ComboOption>();
            ComboOption limitation_from = new ComboOption();
            limitation_from.setId("0");
            // Ids "0" and "1" hold the lower and upper limit values as given, with no formatting.
            limitation_from.setName(object.getLimitFrom());
            limitation.add(limitation_from);
            ComboOption limitation_to = new ComboOption();
            limitation_to.setId("1");
            limitation_to.setName(object.getLimitTo());
            limitation.add(limitation_to);
            formFields.add(createOptionField("", "limit_field", "limit_field", "limit_field", "form_limitation", "", false, limitation));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.terms_condition), "md_info1", "md_info1", "text", "form_textfieldn", object.getTerms(), false, 255));

            //hidden
            formFields.add(createField("", "coupon_id", "coupon_id", "value", "", String.valueOf(object.getCouponId()), false));
            // Both hidden ids are sent, so an existing coupon keeps its link to the item that
            // sells it.
            formFields.add(createField("", "item_id", "item_id", "value", "", String.valueOf(object.getItemId()), false));
        } catch (Exception e) {
            //error
        }
    }

    // ***************** LOYALTY *******************
    //Loyalty
    private static void buildLoyaltyForm(PTLoyaltyObject object, Context ctx) {
        formFields.clear();
        try {
            //CARD TYPE
            ArrayList<ComboOption> cardTypes = new ArrayList<ComboOption>();

            // The ids "plus", "discount" and "gift" are the program-type values passed as this
            // field's value. A program type outside these three matches none of the options.
            ComboOption option1 = new ComboOption();
            option1.setId("plus");
            option1.setName("10 + 1");
            cardTypes.add(option1);

            ComboOption option2 = new ComboOption();
            option2.setId("discount");
            option2.setName("10 + %");
            cardTypes.add(option2);

            ComboOption option3 = new ComboOption();
            option3.setId("gift");
            option3.setName(String.format("10 + %s", ctx.getResources().getString(R.string.gift)));
            cardTypes.add(option3);
            formFields.add(createOptionField(ctx.getResources().getString(R.string.card_type), "md_program_type", "md_program_type", "combo", "form_combobox", object.getProgramType(), false, cardTypes));

            formFields.add(createSizedField(ctx.getResources().getString(R.string.headline), "md_head", "md_head", "text", "form_textfieldn", object.getHeadline(), true, 50));
            formFields.add(createScaledField(ctx.getResources().getString(R.string.card_image), "md_pic", "md_pic", "image", "form_image", object.getPicture(), true, 640, 400, 1.0f, 0.625f));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_description), "md_desc", "md_desc", "bigtext", "form_textbigfield", object.getDescription(), true, 255));

            //VALIDATION
            ArrayList<ComboOption> validation = new ArrayList<ComboOption>();

            ComboOption validation_from = new ComboOption();
            validation_from.setId("0");
            validation_from.setName(object.getValidFrom().isEmpty() ? "" : AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", object.getValidFrom())));
            validation.add(validation_from);

            ComboOption validation_to = new ComboOption();
            validation_to.setId("1");
            validation_to.setName(object.getValidTo().isEmpty() ? "" : AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", object.getValidTo())));
            validation.add(validation_to);

            ComboOption toggle = new ComboOption();
            toggle.setId("2");
            // Validity is disabled
            toggle.setName("0");
            validation.add(toggle);

            // Unlike the coupon form, the validity field is not required here, and its toggle is
            // fixed at "0".
            formFields.add(createOptionField("", "valid_field", "valid_field", "valid_field", "form_validation", "", false, validation));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.disclaimer), "md_disclaimer", "md_disclaimer", "bigtext", "form_textbigfield", object.getDisclaimer(), false, 4000));

            //hidden
            formFields.add(createField("", "loyalty_id", "loyalty_id", "value", "", String.valueOf(object.getLoyaltyId()), false));
        } catch (Exception e) {
            //error
        }
    }

    // ***************** Businessmodules *******************
    //Businessmodule
    private static void buildBizModForm(BizModule object, Context ctx) {

        formFields.clear();
        try {
            formFields.add(createField(ctx.getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", object.getMobileName(), true, 15));
            formFields.add(createScaledField(ctx.getResources().getString(R.string.forms_app_logo), "biz_logo", "biz_logo", "image", "form_image", object.getLogo(), true, 500, 250, 1.0f, 0.5f));
            formFields.add(createField(ctx.getResources().getString(R.string.content), "", "", "label", "form_label", "", false));
            ArrayList<ComboOption> employees = new ArrayList<ComboOption>();
            ArrayList<ComboOption> services = new ArrayList<ComboOption>();

            // This list always starts with a blank option, unlike the class form, which adds it
            // only for a new class. A default of none is therefore always offered, even with no
            // employees.
            ComboOption employeeNone = new ComboOption();
            employeeNone.setId("");
            employeeNone.setName("");
            employeeNone.setExtra("");
            employees.add(employeeNone);

            for (Employee employee : object.getEmployees()) {
                ComboOption option = new ComboOption();
                option.setId(employee.getEmployeeId());
                option.setName(employee.getName());
                option.setExtra(employee.getPicture());
                employees.add(option);
            }

            formFields.add(createOptionField(ctx.getResources().getString(R.string.assign_employee), "employees", "default_employee", "combo", "form_combobox", String.valueOf(object.getDefaultEmployee()), true, employees));

            // Same always-present blank first option for services.
            ComboOption serviceNone = new ComboOption();
            serviceNone.setId("");
            serviceNone.setName("");
            serviceNone.setExtra("");
            services.add(serviceNone);

            for (ServiceData service : object.getServices()) {
                ComboOption option = new ComboOption();
                option.setId(String.valueOf(service.getServiceId()));
                option.setName(service.getServiceName());
                services.add(option);
            }
            formFields.add(createOptionField(ctx.getResources().getString(R.string.assign_service), "default_service", "default_service", "combo", "form_combobox", String.valueOf(object.getDefaultService()), true, services));

            //hidden
            formFields.add(createField("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(object.getStructId()), false));
        } catch (Exception e) {
        }
    }

    // ***************** PAGE *******************
    //Page
    private static void buildPageForm(PTBizModData object, Context ctx) {
        formFields.clear();
        try {
            formFields.add(createSizedField(ctx.getResources().getString(R.string.page_name), "mod_name", "mod_name", "text", "form_textfieldn", object.getModName(), true, 15));
            formFields.add(createSizedField(ctx.getResources().getString(R.string.mobile_page_name), "mod_mobile_name", "mod_mobile_name", "text", "form_textfieldn", object.getMobileName(), true, 15));
            formFields.add(createScaledField(ctx.getResources().getString(R.string.page_icon), "mod_icon", "mod_icon", "image", "form_image", object.getIcon(), true, 290, 290, 1.0f, 1.0f));
            //hidden
            formFields.add(createField("", "mod_id", "mod_id", "value", "", String.valueOf(object.getModId()), false));
            // Sends "1" when the text "mod" appears anywhere in the icon value, and "0" otherwise.
            // It is a substring test, not an exact match.
            formFields.add(createField("", "default_image", "default_image", "value", "", object.getIcon().contains("mod") ? "1" : "0", false));
        } catch (Exception e) {
        }
    }


}
