/*
 * Checks that the ticket search refuses to run without a destination: a toast asks for one and no
 * screen is started. No StandInServer is started for this class.
 */
package com.belmedor.transportsystems.activity.longdistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.belmedor.transportsystems.R;

@RunWith(RobolectricTestRunner.class)
public class SearchTicketsActivityTest {

    @Test
    public void searchWithoutADestinationAsksForOne() {
        SearchTicketsActivity form = Robolectric.buildActivity(SearchTicketsActivity.class).setup().get();
        form.findViewById(R.id.search_btn).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        // A null intent means nothing was started, so the search did not go on.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
