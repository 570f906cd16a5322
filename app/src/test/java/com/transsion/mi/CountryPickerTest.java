/*
 * Checks the country picker PinnedSectionListActivity. Its SectionedListAdapter lists countries
 * under letter header rows, and its PinnedSectionListView pins those headers and keeps a
 * fast-scroll index visible. Typing in the search box filters the list, and picking a row returns
 * the country name and code. The last test sends the sign-in, registration and SMS recovery
 * screens through a real picker round trip and checks that each shows and stores the picked code.
 */
package com.transsion.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountryPickerTest extends AccountServerTestBase {
    /**
     * Scans the adapter's current rows, headers included, because a header item carries its letter
     * in name; a missing name fails the test.
     */
    private static int positionOf(SectionedListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void theCountriesComeInLetterSectionsWithPinnedHeadersAndAFastScrollIndex() {
        PinnedSectionListActivity picker = Robolectric.buildActivity(PinnedSectionListActivity.class).setup().get();
        ListView list = picker.getListView();
        SectionedListAdapter adapter = picker.adapter;
        assertTrue(list instanceof PinnedSectionListView);
        assertTrue(list.isFastScrollAlwaysVisible());
        assertEquals(26, adapter.getSections().length);
        int nigeria = positionOf(adapter, "Nigeria");
        // getSectionForPosition maps a country row to its letter section, and
        // getPositionForSection maps that back to the header's position. That row must hold the
        // item named "N", with Namibia right after it as the first N country.
        int sectionN = adapter.getPositionForSection(adapter.getSectionForPosition(nigeria));
        assertEquals("N", adapter.getItem(sectionN).name);
        assertEquals("Namibia", adapter.getItem(sectionN + 1).name);
        // The N header is the one pinned over Nigeria's row; a country row is never pinned.
        assertEquals(sectionN, ((PinnedSectionListView) list).findSectionPosition(nigeria));
        // Pinning is decided by view type, so headers and countries must report different types
        // from getItemViewType.
        assertTrue(PinnedSectionListView.isItemViewTypePinned(adapter, adapter.getItemViewType(sectionN)));
        assertFalse(PinnedSectionListView.isItemViewTypePinned(adapter, adapter.getItemViewType(nigeria)));
    }

    @Test
    public void typingNarrowsTheListToTheLetterAndCancelBringsItBack() {
        PinnedSectionListActivity picker = Robolectric.buildActivity(PinnedSectionListActivity.class).setup().get();
        SectionedListAdapter adapter = picker.adapter;
        int all = adapter.getCount();
        // The assertions that follow run with no looper idle, so the filter must already be
        // applied when setText returns; "ni" leaves the N header first.
        picker.searchBox.setText("ni");
        assertEquals("N", adapter.getItem(0).name);
        // Position 3 still falls inside the only section left, so its label must be "N".
        assertEquals("N", adapter.getSections()[adapter.getSectionForPosition(3)].toString());
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(adapter.getItem(i).name.startsWith("N"));
        }
        // The two bounds rule out both an empty result and a list that was not filtered at all.
        assertTrue(adapter.getCount() > 10 && adapter.getCount() < all);
        picker.findViewById(R.id.country_cancel_text).performClick();
        assertEquals(all, adapter.getCount());
        assertEquals("A", adapter.getItem(0).name);
    }

    @Test
    public void aCountryRowReturnsItsNameAndCodeAHeaderRowNothingAndBackCloses() {
        PinnedSectionListActivity picker = Robolectric.buildActivity(PinnedSectionListActivity.class).setup().get();
        ListView list = picker.getListView();
        // Position 0 is the A header; a header click must not finish the picker.
        list.performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing());
        int kenya = positionOf(picker.adapter, "Kenya");
        list.performItemClick(null, kenya, kenya);
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Kenya", shadow.getResultIntent().getStringExtra("country"));
        assertEquals("254", shadow.getResultIntent().getStringExtra("countryCode"));

        PinnedSectionListActivity other = Robolectric.buildActivity(PinnedSectionListActivity.class).setup().get();
        other.findViewById(R.id.search_back).performClick();
        // The back control's effect is checked only after 500 ms of looper time; no result was
        // set, so the code stays RESULT_CANCELED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void signInRegistrationAndSmsRecoveryShowAndStoreThePickedCountry() {
        // Each row holds a screen class, the view that opens the picker, and the views that show
        // the picked name and code.
        Object[][] screens = {
                {MainActivity.class, R.id.login_country_and_contryCode, R.id.login_country, R.id.login_countryCode},
                {Register.class, R.id.register_phone_country_area, R.id.register_phone_country, R.id.register_countryCode},
                {FindPwByMessage.class, R.id.findPwByMessage_country_area, R.id.findPwByMessage_country,
                        R.id.findPwByMessage_countryCode}};
        String[][] picks = {{"Ghana", "233"}, {"India", "91"}, {"Egypt", "20"}};
        for (int s = 0; s < screens.length; s++) {
            ActivityController<? extends Activity> caller =
                    Robolectric.buildActivity(((Class<?>) screens[s][0]).asSubclass(Activity.class)).setup();
            Activity screen = caller.get();
            screen.findViewById((Integer) screens[s][1]).performClick();
            // Pausing before the picker and resuming after receiveResult follows the order Android
            // uses, so the screen handles the result before it resumes.
            caller.pause();
            ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(PinnedSectionListActivity.class.getName(), opened.intent.getComponent().getClassName());
            assertEquals(2, opened.requestCode);

            // The picker is built from the intent the caller actually started, so whatever extras
            // the caller set reach it.
            PinnedSectionListActivity picker = Robolectric.buildActivity(PinnedSectionListActivity.class, opened.intent)
                    .setup().get();
            int row = positionOf(picker.adapter, picks[s][0]);
            picker.getListView().performItemClick(null, row, row);
            shadowOf(screen).receiveResult(opened.intent, shadowOf(picker).getResultCode(),
                    shadowOf(picker).getResultIntent());
            caller.resume();
            assertEquals(picks[s][0], ((TextView) screen.findViewById((Integer) screens[s][2])).getText().toString());
            assertEquals(picks[s][1], ((TextView) screen.findViewById((Integer) screens[s][3])).getText().toString());
            // MyUtil.getCountryCode reads the stored code back, so the pick must be saved, not
            // just shown.
            assertEquals(picks[s][1], MyUtil.getCountryCode(screen));
        }
    }
}
