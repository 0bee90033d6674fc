/*
 * Robolectric tests of where the app goes at launch and of its shared navigation. MainActivity
 * opens the download screen when no box is saved and the box screen once one is downloaded. The
 * About screen shows the version, each toolbar menu item starts its screen and finishes the
 * current one, and the toolbar's up button finishes the screen.
 */
package br.gov.rs.procergs.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, About and the toolbar menu. */
public class StartTest extends AppTest {

    @Test
    public void withNoSavedBoxTheStartOpensTheDownload() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Nothing was downloaded in this test, so the launch must go straight to the download
        // screen.
        started(main, UrnaDownloadActivity.class);
    }

    @Test
    public void withASavedBoxTheStartOpensTheBoxScreen() {
        download(PIN, SENHA);
        // download runs before MainActivity is created, so the launch finds the saved box and
        // passes its PIN on as the int extra 1234.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(1234, started(main, VotarFinalizarActivity.class).getIntExtra("PIN", 0));
    }

    @Test
    public void aboutShowsTheVersion() {
        SobreActivity sobre = Robolectric.setupActivity(SobreActivity.class);
        assertEquals("v1.6.1000203", text(sobre, R.id.version));
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        // The two arrays are paired by index, so item i must open screens[i] and both must keep
        // the same length and order.
        int[] items = {R.id.action_nova_urna, R.id.action_urna_ativa, R.id.action_sobre};
        Class<?>[] screens = {UrnaDownloadActivity.class, MainActivity.class, SobreActivity.class};
        for (int i = 0; i < items.length; i++) {
            SobreActivity sobre = Robolectric.setupActivity(SobreActivity.class);
            waitFor(() -> true);
            Menu menu = ((Toolbar) sobre.findViewById(R.id.toolbar)).getMenu();
            assertTrue(menu.performIdentifierAction(items[i], 0));
            started(sobre, screens[i]);
            assertTrue(sobre.isFinishing());
        }
    }

    @Test
    public void theUpArrowClosesTheScreen() {
        Intent i = new Intent().putExtra("PIN", 1234).putExtra("urna.isClosed", false);
        ConfirmarFinalizarUrnaActivity screen = open(ConfirmarFinalizarUrnaActivity.class, i);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The up arrow is found by type rather than by id: every ImageButton child of the toolbar
        // is clicked.
        for (int c = 0; c < toolbar.getChildCount(); c++) {
            View child = toolbar.getChildAt(c);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }
}
