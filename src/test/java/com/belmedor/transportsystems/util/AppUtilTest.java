/*
 * Checks two AppUtil helpers. isPhoneNumberValid is tried on a mobile number, a landline number
 * with an area code, and malformed input. The saved query history for one type key is read back
 * through the adapter that showHistoryItem sets on an AutoCompleteTextView.
 */
package com.belmedor.transportsystems.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.belmedor.transportsystems.info.QueryHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screens' helpers: the phone number check and the query history dropdown. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void phoneNumbers() {
        assertTrue(AppUtil.isPhoneNumberValid("13812345678"));
        assertTrue(AppUtil.isPhoneNumberValid("0371-67891234"));
        // A number that is too short, one with a letter, one starting with 2, and the empty string
        // must all be rejected.
        assertFalse(AppUtil.isPhoneNumberValid("12345"));
        assertFalse(AppUtil.isPhoneNumberValid("1381234567a"));
        assertFalse(AppUtil.isPhoneNumberValid("23812345678"));
        assertFalse(AppUtil.isPhoneNumberValid(""));
    }

    @Test
    public void historyIsTrimmedKeptOnceAndShownNewestFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Five saves: a duplicate, a name padded with spaces, an empty name, and one entry under a
        // second key, B.
        AppUtil.saveQueryHistory(activity, new QueryHistoryEntity("A", "火车站"));
        AppUtil.saveQueryHistory(activity, new QueryHistoryEntity("A", "火车站"));
        AppUtil.saveQueryHistory(activity, new QueryHistoryEntity("A", " 二七 "));
        AppUtil.saveQueryHistory(activity, new QueryHistoryEntity("A", ""));
        AppUtil.saveQueryHistory(activity, new QueryHistoryEntity("B", "紫荆山"));

        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        AppUtil.showHistoryItem(field, "A", activity, 0);
        ListAdapter adapter = field.getAdapter();
        // Of the four saves under A, the duplicate and the empty name drop out, which leaves two.
        // B's entry does not show under A.
        assertEquals(2, adapter.getCount());
        // The padded name comes back trimmed, and because it was saved after 火车站, it is listed
        // first.
        assertEquals("二七", adapter.getItem(0));
        assertEquals("火车站", adapter.getItem(1));
    }
}
