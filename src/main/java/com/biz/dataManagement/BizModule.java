/*
 * A serializable holder for one menu's settings as the admin forms read and change them. Plain
 * fields go through getters and setters. The employee, service and option lists are built from
 * JSON: setEmployees and setServices hand their arrays to BookingRequests, while setFunctions and
 * setModules turn {id, name, selected} objects into ComboOptions through parseOptions. The list
 * getters return the held lists themselves, so a caller's edits change this module.
 */
package com.biz.dataManagement;

import app.forms.BookingRequests;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A menu (module structure) of the app as the admin menu forms edit it: its title and logo, the
 * promotion and action button it shows, its connected content, and the employees and services
 * with the defaults a booking menu starts with. FormBuilder.parseMenuData fills it.
 */
public class BizModule implements Serializable {

    private int structId;
    private String mobileName;
    private String logo;
    private String infoTitle;
    private String infoDescription;
    private String buttonTitle;
    private ContentHeader buttonAction;
    /**
     * An int id of the employee a booking menu starts with; nothing here checks that it appears in
     * employees.
     */
    private int defaultEmployee;
    private int defaultService;
    private ArrayList<Employee> employees = new ArrayList<>();
    private ArrayList<ServiceData> services = new ArrayList<>();
    private ArrayList<ComboOption> leadsToOptions = new ArrayList<>();
    private ArrayList<ComboOption> contentTypes = new ArrayList<>();
    /**
     * Marked transient, so it is left out of Java serialization, and a deserialized copy has null
     * here and in engagementData. No getter exposes either field.
     */
    private transient JSONArray defaultServices;
    private transient JSONArray engagementData;
    /**
     * Starts empty. setElements replaces the list object, so a list fetched earlier through
     * getElements no longer belongs to this module.
     */
    private ArrayList<ContentHeader> elements = new ArrayList<>();

    public int getStructId() {
        return structId;
    }

    public void setStructId(int structId) {
        this.structId = structId;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoDescription() {
        return infoDescription;
    }

    public void setInfoDescription(String infoDescription) {
        this.infoDescription = infoDescription;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public ContentHeader getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(ContentHeader buttonAction) {
        this.buttonAction = buttonAction;
    }

    public int getDefaultEmployee() {
        return defaultEmployee;
    }

    public void setDefaultEmployee(int defaultEmployee) {
        this.defaultEmployee = defaultEmployee;
    }

    public int getDefaultService() {
        return defaultService;
    }

    public void setDefaultService(int defaultService) {
        this.defaultService = defaultService;
    }

    public ArrayList<Employee> getEmployees() {
        return employees;
    }

    public ArrayList<ServiceData> getServices() {
        return services;
    }

    public ArrayList<ComboOption> getLeadsToOptions() {
        return leadsToOptions;
    }

    public ArrayList<ComboOption> getContentTypes() {
        return contentTypes;
    }

    public void setDefaultServices(JSONArray defaultServices) {
        this.defaultServices = defaultServices;
    }

    public void setEngagementData(JSONArray engagementData) {
        this.engagementData = engagementData;
    }

    public ArrayList<ContentHeader> getElements() {
        return elements;
    }

    public void setElements(ArrayList<ContentHeader> elements) {
        this.elements = elements;
    }

    /**
     * This overload takes JSON: the parsed list replaces the current one instead of being added to
     * it.
     */
    public void setEmployees(JSONArray employees) {
        this.employees = BookingRequests.parseEmployees(employees);
    }

    public void setServices(JSONArray services) {
        this.services = BookingRequests.parseMeetTypes(services);
    }

    /**
     * functions_data: the functions (pages) the menu's action button can lead to, one
     * {id, name, selected} object each.
     */
    public void setFunctions(JSONArray functions) throws JSONException {
        // The field is assigned only after the whole array parses, so a JSONException leaves the
        // previous options in place.
        this.leadsToOptions = parseOptions(functions);
    }

    /**
     * modules_data: the content types (modules) the menu can show, one {id, name, selected} object
     * each.
     */
    public void setModules(JSONArray modules) throws JSONException {
        // Uses the same parsing as setFunctions; a failure leaves the old contentTypes in place.
        this.contentTypes = parseOptions(modules);
    }

    /**
     * getJSONObject and getString throw JSONException when an entry is not an object or lacks id,
     * name or selected. An empty array gives an empty list.
     */
    private static ArrayList<ComboOption> parseOptions(JSONArray array) throws JSONException {
        ArrayList<ComboOption> options = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ComboOption option = new ComboOption();
            option.setId(item.getString("id"));
            option.setName(item.getString("name"));
            // a leads-to option posts its id as the button's target
            option.setValue(item.getString("id"));
            // Only the exact string "1" marks an option selected; "0", "true" or " 1" all give
            // false.
            option.setSelected(item.getString("selected").equals("1"));
            options.add(option);
        }
        return options;
    }
}
