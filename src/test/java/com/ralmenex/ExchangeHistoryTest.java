/*
 * Checks the exchange history list for members whose service records number twelve, one and none.
 */
package com.ralmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExchangeHistoryTest extends AppTestBase {

    @Before
    public void logIn() {
        // Puts Constant in the state PinActivity.on_pin leaves after a correct login PIN.
        Constant.login_pin = "1234";
    }

    @Test
    public void historyPagesFiveRowsAtATime() {
        ExchangeHistory history = start(ExchangeHistory.class);
        ListView list = history.findViewById(R.id.exchange_list);
        // Rows come five at a time; the load-more button adds up to five more.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Vadodara City Branch", ((TextView) row.findViewById(R.id.tv_BranchName)).getText().toString());
        assertEquals("05/12/2026 06:40 PM", ((TextView) row.findViewById(R.id.tv_date_time)).getText().toString());

        click(history, R.id.btn_load_more);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.btn_load_more).getVisibility());
        click(history, R.id.btn_load_more);
        ListAdapter all = list.getAdapter();
        // Twelve records are 5 + 5 + 2, so the second load adds only two rows and hides the
        // button.
        assertEquals(12, all.getCount());
        // Row index 11 is the last record; passing no recycled view makes getView inflate the row.
        assertEquals("Coins : 10.00", ((TextView) all.getView(11, null, list).findViewById(R.id.tv_exchange_coins)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.btn_load_more).getVisibility());
    }

    @Test
    public void oneRowOrNoneIsShown() {
        register(OTHER);
        ExchangeHistory one = start(ExchangeHistory.class);
        assertEquals(1, ((ListView) one.findViewById(R.id.exchange_list)).getAdapter().getCount());
        assertEquals(View.GONE, one.findViewById(R.id.btn_load_more).getVisibility());

        register(NEW_MEMBER);
        ExchangeHistory none = start(ExchangeHistory.class);
        // With no records the list gets no adapter at all, and a Toast says so.
        assertNull(((ListView) none.findViewById(R.id.exchange_list)).getAdapter());
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
    }
}
