package com.jaltaTix;

/**
 * The same screen base as BizBaseActivity under its other name: every member lives there. Screens
 * extend this name, so a screen passes casts to either name.
 */
public abstract class BaseActivity extends BizBaseActivity {
}
