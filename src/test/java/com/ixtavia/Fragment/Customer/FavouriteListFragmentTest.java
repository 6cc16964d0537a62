/*
 * Robolectric tests of the customer's favourite-driver list. openList seeds a customer and the
 * given number of favourited drivers on the test server, logs in, and opens the list through the
 * side menu. The tests then drive paging by scrolling the RecyclerView and reading the adapter's
 * item count. The fields screen, main and list are filled by openList and openFromMenu, so they
 * must run before rows or scrollToEnd are used. Single server paths can be given other answers
 * with answerCalls, which the failure test uses to make chosen pages fail.
 */
package com.ixtavia.Fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavia.Activity.FavDriverDetailActivity;
import com.ixtavia.AppTestBase;
import com.ixtavia.Fragment.EmergencyContactFragment;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class FavouriteListFragmentTest extends AppTestBase {
    /**
     * Kept so a test can pause and resume the activity and see how the list reloads when the
     * screen comes back.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private FavouriteListFragment list;

    /**
     * A customer with the given number of favourite drivers opens "Favourite list" in the side menu.
     */
    private String openList(int favourites) {
        String customer = signUp("Carl Customer", "carl@example.com", "secret1");
        // The format gives the names "Driver 01" to "Driver 12", and each driver is favourited by
        // the customer with is_favourite "1". The later checks rely on these exact names.
        for (int i = 1; i <= favourites; i++) {
            String driver = signUpDriver(String.format("Driver %02d", i), "d" + i + "@example.com", 48.88, 2.35);
            call("favourite/driverFavourite", "user_id", customer, "driver_id", driver, "is_favourite", "1");
        }
        loggedInAs("carl@example.com", "secret1");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        openFromMenu();
        return customer;
    }

    private void openFromMenu() {
        // Menu entry 6 leads to the favourite list. settle lets the first page arrive before any
        // count is read.
        openMenuEntry(main, 6);
        // The cast throws ClassCastException if the entry opened some other fragment.
        list = (FavouriteListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        settle();
    }

    private RecyclerView rows() {
        return list.getView().findViewById(R.id.rvFavouriteList);
    }

    private void scrollToEnd() {
        // 100000 px is far past any content height, so the list reaches its end and the fragment
        // asks for the next page. settle then lets that answer fill the adapter.
        rows().scrollBy(0, 100000);
        settle();
    }

    @Test
    public void favouritesPageInAndTheDetailRemovesOne() {
        String customer = openList(12);
        // With 12 favourites, the first page shows 10 rows and the scroll adds the last 2, which
        // matches a page size of 10.
        assertEquals(10, rows().getAdapter().getItemCount());
        scrollToEnd();
        assertEquals(12, rows().getAdapter().getItemCount());

        rows().scrollToPosition(11);
        // Row 11 only gets a view holder after a layout pass, so the looper is idled before asking
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View last = rows().findViewHolderForAdapterPosition(11).itemView;
        assertEquals("Driver 12", ((TextView) last.findViewById(R.id.tvName)).getText().toString());
        last.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FavDriverDetailActivity.class.getName(), detail.getComponent().getClassName());

        FavDriverDetailActivity driver = Robolectric.buildActivity(FavDriverDetailActivity.class, detail).setup().get();
        assertEquals("Driver 12", ((TextView) driver.findViewById(R.id.tvTitle)).getText().toString());
        driver.findViewById(R.id.ivFav).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(driver.getString(R.string.remove_driver_as_fav), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The detail screen finishes itself once the server has confirmed the removal.
        assertTrue(driver.isFinishing());
        // The server is asked directly here. After one of 12 favourites is removed, 11 remain: 10
        // on page 1 and 1 on page 2.
        List<Map<String, Object>> page2 = call("favourite/getFavouritelisting", "user_id", customer, "page", "2");
        assertEquals(1, page2.size());
        assertEquals("Driver 11", page2.get(0).get("full_name"));

        // Back on the list, it reloads from page 1 instead of adding page 2 again.
        screen.pause().resume();
        settle();
        // The 11 remaining favourites fill page 1 with exactly 10 rows, so any leftover rows from
        // the old page 2 would show as a larger count.
        assertEquals(10, rows().getAdapter().getItemCount());
    }

    /**
     * Paging stops at the server's total_page; with no favourites the empty text shows.
     */
    @Test
    public void pagingStopsAtTheLastPage() {
        openList(11);
        // 11 favourites make two pages. The first scroll adds page 2, and the second finds no page
        // past total_page, so the count stays at 11.
        scrollToEnd();
        scrollToEnd();
        assertEquals(11, rows().getAdapter().getItemCount());
        assertEquals(View.GONE, list.getView().findViewById(R.id.tvEmpty).getVisibility());

        // reset empties the server's users and favourites. openFromMenu then reuses the same
        // activity for the new login.
        server.reset();
        signUp("Nina Nobody", "nina@example.com", "secret1");
        loggedInAs("nina@example.com", "secret1");
        openFromMenu();
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.tvEmpty).getVisibility());
        assertFalse(main.isLoaderLoading);
    }

    /**
     * A page that fails after the screen was left changes nothing; one answered with an error
     * status takes the loader away and is asked again on the next scroll.
     */
    @Test
    public void aFailedPageLeavesTheListWorking() throws Exception {
        openList(11);
        // The page that this scroll asks for is answered with status 0. The list is replaced by
        // another fragment before settle lets that answer arrive, so the failure reaches a
        // fragment that has left the screen.
        answerCalls("getFavouritelisting", 0, "");
        rows().scrollBy(0, 100000);
        main.replaceFrag(new EmergencyContactFragment(), false);
        main.getSupportFragmentManager().executePendingTransactions();
        settle();

        // The override is moved to a path that no call uses, so the reopened list loads from the
        // server's usual answers.
        answerCalls("/none", 0, "");
        openFromMenu();
        answerCalls("getFavouritelisting", 500, "");
        scrollToEnd();
        assertEquals(View.GONE, list.getView().findViewById(R.id.rlProgress).getVisibility());
        assertFalse(main.isLoaderLoading);
        answerCalls("/none", 0, "");
        // Scrolling up first makes the next scroll a new arrival at the bottom. The failed page 2
        // is then asked for again and the list ends with all 11 rows.
        rows().scrollBy(0, -500);
        scrollToEnd();
        assertEquals(11, rows().getAdapter().getItemCount());
    }
}
