/*
 * Checks, under Robolectric with a plain Application, that numeric resource ids written into the
 * code still name the right resources. assertNames runs over every declared field of a class and
 * checks, against the app's resource table, both the entry name and the resource type for each
 * field's value.
 */
package app.ids;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The numeric ids written into the code name the same resources in the linked resource table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumericIdsTest {

    /**
     * Each field must be a static int, since getInt(null) reads it without an instance and throws
     * otherwise; an id that is missing from the table makes getResourceEntryName throw
     * Resources.NotFoundException.
     */
    private static void assertNames(Class<?> table, String type) throws IllegalAccessException {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Field f : table.getDeclaredFields()) {
            int id = f.getInt(null);
            // The message names the failing field, e.g. "ViewIds.tabs", so one run shows which
            // constant drifted; the entry name must equal the field name exactly.
            assertEquals(table.getSimpleName() + "." + f.getName(), f.getName(), res.getResourceEntryName(id));
            assertEquals(table.getSimpleName() + "." + f.getName(), type, res.getResourceTypeName(id));
        }
    }

    @Test
    public void viewAndStringIdsKeepTheirValues() throws Exception {
        assertNames(ViewIds.class, "id");
        assertNames(StringIds.class, "string");
        assertNames(ja.burhanrashid52.photoeditor.o.class, "id");
        assertNames(com.amazon.geo.mapsv2.k.c_2.class, "string");
    }
}
