package br.gov.rs.procergs.vpr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.db.DatabaseHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import votestub.VoteServer;

/**
 * Base of the app's tests: one vote server stand-in on a free port, which Config is pointed at
 * before it loads, a fresh database for each test, and helpers that drive the real screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public abstract class AppTest {

    static final String PIN = "1234", SENHA = "senha123", PIN_ENCERRADA = "5678", SENHA_ENCERRADA = "senha567";
    static final String TITULO = "123456780493", OUTRO_TITULO = "987654320426";

    static VoteServer server;
    static File votesDir;

    static {
        startServer(0);
        System.setProperty("vpr.server", "http://127.0.0.1:" + server.getPort());
    }

    static void startServer(int port) {
        try {
            if (votesDir == null) {
                votesDir = Files.createTempDirectory("stub-votes").toFile();
            }
            server = new VoteServer(port, new File("stubs/boxes.json"), votesDir);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshDatabase() throws Exception {
        // DatabaseHelper keeps one database in a static field, which Robolectric does not reset.
        Field db = DatabaseHelper.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work on their threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Downloads a box through the download screen and returns that screen. */
    static UrnaDownloadActivity download(String pin, String senha) {
        UrnaDownloadActivity a = Robolectric.setupActivity(UrnaDownloadActivity.class);
        type(a, R.id.edPIN, pin);
        type(a, R.id.edSenha, senha);
        a.findViewById(R.id.btnEntrar).performClick();
        waitFor(() -> a.findViewById(R.id.wait).getVisibility() == View.GONE);
        return a;
    }

    /** The intent that the activity started last, checked to open the given screen. */
    static Intent started(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("no screen was opened", i != null);
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().equals(screen.getName()));
        return i;
    }

    static <T extends Activity> T open(Class<T> screen, Intent i) {
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    static Intent box(String pin) {
        return new Intent().putExtra("PIN", Integer.parseInt(pin));
    }

    /** Clicks the shown view whose text is the given one. */
    static void click(View v, String label) {
        View found = find(v, label);
        assertTrue("no " + label, found != null);
        found.performClick();
    }

    static View find(View v, String label) {
        if (v instanceof TextView && v.isShown() && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types a title and a PIN on the vote start screen of the downloaded box and taps VOTAR. */
    static VotarActivity votar(String titulo, String pin) {
        VotarActivity votar = open(VotarActivity.class, box(PIN));
        type(votar, R.id.edTituloEleitor, titulo);
        type(votar, R.id.edPIN, pin);
        click(votar.getWindow().getDecorView(), "VOTAR");
        return votar;
    }

    /** Starts a vote: the ballot screen's intent. */
    static Intent startVote(String titulo) {
        return started(votar(titulo, PIN), UrnaActivity.class);
    }

    /** Confirms with the PIN on the box screen and waits for the transmission to end. */
    static FinalizarUrnaActivity transmit(String pin) {
        VotarFinalizarActivity urna = open(VotarFinalizarActivity.class, box(pin));
        urna.findViewById(R.id.btnFinalizarVotacao).performClick();
        ConfirmarFinalizarUrnaActivity confirm = open(ConfirmarFinalizarUrnaActivity.class,
                started(urna, ConfirmarFinalizarUrnaActivity.class));
        type(confirm, R.id.edPIN, pin);
        confirm.findViewById(R.id.btnFinalizarUrna).performClick();
        FinalizarUrnaActivity f = open(FinalizarUrnaActivity.class, started(confirm, FinalizarUrnaActivity.class));
        waitFor(() -> f.findViewById(R.id.btnSair).getVisibility() == View.VISIBLE);
        return f;
    }
}
