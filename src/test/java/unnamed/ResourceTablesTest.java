/*
 * Checks by reflection that each public field of ViewIds, LayoutResources and StyleResources
 * equals the R field with the same name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.jaldafen.weather.forecast.live.radar.R;

import java.lang.reflect.Field;

import org.junit.Test;

public class ResourceTablesTest {
    /** Every hard-coded number in the tables is the id aapt gave that name. */
    @Test
    public void generatedIdsMatchTheHardCodedTables() throws Exception {
        check(ViewIds.class, R.id.class);
        check(LayoutResources.class, R.layout.class);
        check(StyleResources.class, R.style.class);
    }

    private static void check(Class<?> table, Class<?> r) throws Exception {
        for (Field field : table.getFields()) {
            // The field name is the failure message; a table field with no R counterpart fails
            // with NoSuchFieldException.
            assertEquals(field.getName(), field.getInt(null), r.getField(field.getName()).getInt(null));
        }
    }
}
