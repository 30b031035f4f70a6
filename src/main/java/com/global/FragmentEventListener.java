package com.global;

/**
 * A fragment that wants to hear about events of its host activity (BizBaseActivity.notifyFragments).
 */
public interface FragmentEventListener {

    void onActivityEvent(int eventType, Object value);
}
