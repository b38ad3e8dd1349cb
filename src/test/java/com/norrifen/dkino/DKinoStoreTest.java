/*
 * Checks what the video store lists and shows: the category and genre drawer, a category's grid
 * and how it pages, film details in the pager, and the device-change dialog. Each test opens the
 * store through DKinoUser, then reads adapters and view texts. rows() and titles() go through the
 * adapters, so entries scrolled out of view count too. Paging is checked through the request lines
 * DKinoUser.requests captures from the backend's console output.
 */
package com.norrifen.dkino;

import static com.norrifen.host.UserSteps.tap;
import static com.norrifen.host.UserSteps.text;
import static com.norrifen.host.UserSteps.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.model.dkino.AccessDevice;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.dkino.dialog.DkinoDeviceChangeDialog;
import com.norrifen.dkino.fragment.DKinoDetailFragment;
import com.norrifen.host.AppHost;
import com.norrifen.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The video store (menu row 3), as ana sees it. */
@RunWith(RobolectricTestRunner.class)
public class DKinoStoreTest {

    @Before
    public void clearStandIn() {
        // Starts the backend, then clears its store, so each test begins with no recorded state.
        AppHost.startBackend();
        BackendServer.store().clear();
    }

    @Test
    public void listsCategoriesAndGenresAndACategoryPageByPage() {
        DKinoUser user = DKinoUser.openStore();
        // The handle opens the drawer that holds the category and genre list.
        tap(user.host, user.activity.findViewById(R.id.handle));

        assertEquals(asList("NOVO", "NAJBOLJ GLEDANO", "ZA OTROKE", "DRAMA", "KOMEDIJA", "AKCIJA", "ANIMIRANI"),
                rows((ListView) user.activity.findViewById(R.id.dkino_category_list_view)));
        assertEquals("Novo", text(user.host, R.id.categoryNameText));
        final GridView grid = (GridView) user.activity.findViewById(R.id.gridView);
        assertEquals(asList("Reka", "Smeh do solz", "Mali zmaj"), titles(grid));

        // scrolled to its end, the grid asks for the page after the first three items: an empty one ends the list
        List<String> asked = DKinoUser.requests(() -> {
            grid.setSelection(2);
            user.host.pump();
        });
        // The message lists every captured request, so a failure shows what was asked for instead.
        assertTrue(asked.toString(), asked.contains("GET /script/mobile/v7/kino/categoryItems/1?offset=3&limit=10 -> 200"));
        assertEquals(asList("Reka", "Smeh do solz", "Mali zmaj"), titles(grid));
    }

    @Test
    public void aGenreListsTheItemsOfAllItsGroups() {
        DKinoUser user = DKinoUser.openStore();
        tap(user.host, user.activity.findViewById(R.id.handle));
        // clickRow needs the row to be on screen, which is why the drawer is opened first.
        user.clickRow((ListView) user.activity.findViewById(R.id.dkino_category_list_view), "KOMEDIJA");

        // the phone lists the comedies of all the groups (Novo, Najbolj gledano, Za otroke)
        assertEquals("Komedija", text(user.host, R.id.categoryNameText));
        assertEquals(asList("Smeh do solz", "Poletje", "Gozdni prijatelji"), titles((GridView) user.activity.findViewById(R.id.gridView)));
    }

    @Test
    public void showsTheDetailsOfTwoFilms() {
        DKinoUser user = DKinoUser.openStore();
        user.tap(user.activity.findViewById(R.id.gridView), "Reka");

        assertTrue(texts(user.details().getView()).containsAll(asList("Reka", "The River", "Drama", "98 min", "2014", "Jan Novak",
                "Maja Kos, Peter Horvat", "Druzinska drama ob reki.", "Trailer")));

        ((ViewPager) user.details().getView().getParent()).setCurrentItem(1);
        user.host.pump();
        assertTrue(texts(user.details().getView()).containsAll(asList("Smeh do solz", "Laugh Out Loud", "Komedija", "90 min", "2016",
                "Ana Zupan", "Luka Kralj", "Komedija zmesnjav.")));
    }

    @Test
    public void theDeviceAccessListChangesTheDevice() {
        DKinoUser user = DKinoUser.openStore();
        user.tap(user.activity.findViewById(R.id.gridView), "Reka");
        // nothing in the app opens the list yet: it is shown for the details screen with ana's devices
        List<AccessDevice> devices = new Gson().fromJson("[{deviceId: 'd1', name: 'Ana phone', type: 'phone'},"
                + "{deviceId: 'd2', name: 'Ana tablet', type: 'tablet'}]", new TypeToken<ArrayList<AccessDevice>>() {}.getType());
        // Built directly with the account's two devices; the details fragment passed in is what
        // acts on the choice.
        Dialog list = new DkinoDeviceChangeDialog(user.activity, DialogType.UNDEFINED, devices, (DKinoDetailFragment) user.details());
        list.show();
        user.host.pump();

        // Tapping a device name records its id, "d2", as the account's device in the backend.
        user.tap(list.findViewById(R.id.registration_recycle_view), "Ana tablet");
        assertEquals("d2", BackendServer.store().deviceAccess.get("ana"));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each row afresh, so rows outside the screen are
            // read too.
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid adapter's items are Items, read for their titles in adapter order.
            titles.add(((Items) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
