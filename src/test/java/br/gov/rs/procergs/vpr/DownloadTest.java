/*
 * Drives the download screen against the test vote server and checks what a download leaves
 * behind: the stored box, the saved password, the next screen, or an error message. One case stops
 * the server to try an unreachable and then a misbehaving one. It must bring the server back on
 * the same port for the tests that follow.
 */
package br.gov.rs.procergs.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.entity.Urna;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

/** Downloading a box from the vote server. */
public class DownloadTest extends AppTest {

    @Test
    public void aGoodPinAndPasswordStoreTheBoxAndOpenItsScreen() {
        UrnaDownloadActivity a = download(PIN, SENHA);
        // The PIN travels as an int extra; the default of 0 makes a missing extra fail the check.
        assertEquals(1234, started(a, VotarFinalizarActivity.class).getIntExtra("PIN", 0));
        Urna urna = new UrnaDAO(a).getByPIN(1234);
        assertEquals("101", urna.getId());
        assertEquals("Porto Alegre", urna.getCidade().getName());
        assertEquals(2, urna.getEtapas().size());
        // The password is saved under key "PASS" in the private preferences file of the same name.
        assertEquals(SENHA, a.getSharedPreferences("PASS", Context.MODE_PRIVATE).getString("PASS", null));
    }

    @Test
    public void downloadErrorsShowTheirMessages() {
        // With both fields empty, both messages appear, joined by a blank line.
        assertEquals("PIN não pode ser vazio!\n\nSENHA não pode ser vazia!", text(download("", ""), R.id.message));
        assertEquals("Senha da urna não confere!", text(download(PIN, "errada"), R.id.message));
        UrnaDownloadActivity unknown = download("999", SENHA);
        assertEquals("PIN Inválido!!!", text(unknown, R.id.message));
        // After the unknown PIN, the last stored box is expected to read back with PIN 0.
        assertEquals(0, new UrnaDAO(unknown).getLastOne().getPIN());
    }

    @Test
    public void withNoServerOrAnUnexpectedReplyTheConnectionMessageShows() throws Exception {
        // Kept because the vpr.server property was fixed once, in AppTest's static block, with
        // this port.
        int port = server.getPort();
        server.stop();
        HttpServer other = null;
        try {
            String message = text(download(PIN, SENHA), R.id.message);
            assertTrue(message, message.startsWith("Sem comunicação com o servidor!"));

            // a server that is up but answers the box's address with 404
            other = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            other.createContext("/", ex -> {
                byte[] body = "{\"status\":{\"database\":\"true\",\"filesystem\":\"true\"}}".getBytes();
                // The status path answers 200 with both flags true and every other path answers
                // 404, so this run differs from the stopped-server one only in the replies to the
                // other requests.
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/api/status") ? 200 : 404, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            other.start();
            UrnaDownloadActivity a = download(PIN, SENHA);
            assertEquals("Problemas de conexão\nVerifique sua rede e tente novamente!", text(a, R.id.message));
            // A failed download opens no screen.
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            if (other != null) {
                other.stop(0);
            }
            // Restarted on the same port in finally, so later tests find the server even when an
            // assertion here failed.
            startServer(port);
        }
    }

    @Test
    public void aFailedSynchronizationLeavesTheStoredBoxAndNoOpenTransaction() {
        UrnaDAO urnas = new UrnaDAO(download(PIN, SENHA));
        // the box read back has no category list, so its insert step throws
        Urna urna = urnas.getByPIN(1234);
        assertThrows(RuntimeException.class, () -> urnas.synchronizeAll(urna));
        // The throw must not leave the database inside a transaction.
        assertFalse(urnas.getDb().inTransaction());
        assertEquals("Porto Alegre", urnas.getByPIN(1234).getCidade().getName());
    }
}
