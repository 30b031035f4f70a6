package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host runs Android's own TabHost (robolectric.properties names this shadow in place of Robolectric's): its
 * ShadowTabHost keeps the tabs in a list of its own, looks for the tab widget only in an activity's window (so a
 * fragment's TabHost, inflated but not yet attached, has none) and adds the tab indicators to the host instead of
 * its widget. With no methods of its own, this shadow and its TabSpec one let every call reach the framework's code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Android's own TabSpec, in place of Robolectric's ShadowTabSpec, whose indicators and contents TabHost never sees. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
