/*
 * Tests InfoDatabaseHelper's location lookups against an in-memory SQLite database built before
 * each test. The database has a current location table and a table of status changes, each with
 * the date it takes effect. The lookups resolve each city's status as of today, search cities by
 * code or name, walk from a city to its counties and towns, and return a shared
 * LOCATION_NOT_COVERED object for unknown codes. Location.pushNotCoveredLocationToEnd reorders the
 * found list.
 */
package com.solrodor.hht5.domain;

import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.util.Clock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocationTest {

    /**
     * Each test gets its own in-memory database from SQLiteDatabase.create(null), which
     * closeDatabase closes afterwards.
     */
    private SQLiteDatabase database;
    private InfoDatabaseHelper helper;

    @Before
    public void fillLocations() {
        database = SQLiteDatabase.create(null);
        // Types and statuses are stored as enum ordinals, so the helper has to map integers back
        // in the same enum order.
        database.execSQL("CREATE TABLE pd_location_cur (id INTEGER, pid INTEGER, city_code TEXT, name TEXT, type INTEGER, status INTEGER)");
        database.execSQL("CREATE TABLE pd_location_pre (id INTEGER, status INTEGER, validate_tm TEXT)");
        addLocation(1, 0, "755", "Shenzhen", LocationType.CITY, ServiceStatus.FULL);
        addLocation(2, 0, "752", "Huizhou", LocationType.CITY, ServiceStatus.NOT_COVERED);
        addLocation(3, 0, "751", "Shaoguan", LocationType.CITY, ServiceStatus.PARTIAL);
        addLocation(4, 1, "755", "Nanshan", LocationType.COUNTY, ServiceStatus.FULL);
        addLocation(5, 4, "755", "Shekou", LocationType.TOWN, ServiceStatus.SELF_SERVICE);
        // Shaoguan is fully served from today on; Shenzhen loses its service only tomorrow.
        database.execSQL("INSERT INTO pd_location_pre VALUES (?, ?, ?)",
                new Object[]{3, ServiceStatus.FULL.ordinal(), Clock.formatToYMD(Clock.now())});
        database.execSQL("INSERT INTO pd_location_pre VALUES (?, ?, ?)",
                new Object[]{1, ServiceStatus.NOT_COVERED.ordinal(), Clock.formatToYMD(Clock.tomorrow())});
        // The anonymous subclass makes every helper query read the test database.
        helper = new InfoDatabaseHelper() {
            @Override
            public SQLiteDatabase getDatabase() {
                return database;
            }
        };
    }

    /**
     * pid links a location to its parent. Cities use 0, county 4 points at city 1, and town 5
     * points at county 4.
     */
    private void addLocation(int id, int parentId, String cityCode, String name, LocationType type, ServiceStatus status) {
        database.execSQL("INSERT INTO pd_location_cur VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{id, parentId, cityCode, name, type.ordinal(), status.ordinal()});
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    @Test
    public void citiesAreFoundByCodeOrNameWithTodaysStatusAndNotCoveredOnesLast() {
        // "75" matches the codes of all three cities, which come back ordered by code.
        List<Location> cities = helper.loadCitiesByCodeOrNameFuzzy("75");
        assertEquals("751 752 755", codes(cities));
        // Shaoguan is PARTIAL in the current table, but its change dated today makes it FULL.
        // Shenzhen stays FULL because its change only takes effect tomorrow.
        assertEquals(ServiceStatus.FULL, cities.get(0).getServiceStatus());
        assertEquals(ServiceStatus.FULL, cities.get(2).getServiceStatus());
        // The same list instance is returned, reordered in place: 752, the NOT_COVERED city, moves
        // behind the others.
        assertSame(cities, Location.pushNotCoveredLocationToEnd(cities));
        assertEquals("751 755 752", codes(cities));

        // "zhou" matches no code and only one city name, Huizhou.
        List<Location> byName = helper.loadCitiesByCodeOrNameFuzzy("zhou");
        assertEquals("752", codes(byName));
        assertEquals("Huizhou", byName.get(0).getName());
    }

    @Test
    public void aCityLeadsToItsCountiesAndTownsAndAnUnknownCodeIsNotCovered() {
        Location city = helper.loadCityByCode("755");
        assertEquals(LocationType.CITY, city.getType());
        Location county = helper.loadLocationsByParentId(city.getId()).get(0);
        assertEquals("Nanshan", county.getName());
        assertEquals(LocationType.COUNTY, county.getType());
        Location town = helper.loadLocationsByParentId(county.getId()).get(0);
        assertEquals(LocationType.TOWN, town.getType());
        assertEquals(ServiceStatus.SELF_SERVICE, town.getServiceStatus());

        // An unknown code gives the shared LOCATION_NOT_COVERED instance, not null.
        Location unknown = helper.loadCityByCode("999");
        assertSame(Location.LOCATION_NOT_COVERED, unknown);
        assertEquals(ServiceStatus.NOT_COVERED, unknown.getServiceStatus());
    }

    /**
     * Joins city codes with single spaces, so the whole order is checked with one string.
     */
    private static String codes(List<Location> locations) {
        StringBuilder codes = new StringBuilder();
        for (Location location : locations) {
            codes.append(' ').append(location.getCityCode());
        }
        return codes.toString().trim();
    }
}
