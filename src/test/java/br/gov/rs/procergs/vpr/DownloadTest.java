package br.gov.rs.procergs.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.entity.Urna;

import org.junit.Test;

/** Job 2: downloading a box from the vote server. */
public class DownloadTest extends AppTest {

    @Test
    public void aGoodPinAndPasswordStoreTheBoxAndOpenItsScreen() {
        UrnaDownloadActivity a = download(PIN, SENHA);
        assertEquals(1234, started(a, VotarFinalizarActivity.class).getIntExtra("PIN", 0));
        Urna urna = new UrnaDAO(a).getByPIN(1234);
        assertEquals("101", urna.getId());
        assertEquals("Porto Alegre", urna.getCidade().getName());
        assertEquals(2, urna.getEtapas().size());
        assertEquals(SENHA, a.getSharedPreferences("PASS", Context.MODE_PRIVATE).getString("PASS", null));
    }

    @Test
    public void downloadErrorsShowTheirMessages() {
        assertEquals("PIN não pode ser vazio!\n\nSENHA não pode ser vazia!", text(download("", ""), R.id.message));
        assertEquals("Senha da urna não confere!", text(download(PIN, "errada"), R.id.message));
        UrnaDownloadActivity unknown = download("999", SENHA);
        assertEquals("PIN Inválido!!!", text(unknown, R.id.message));
        assertEquals(0, new UrnaDAO(unknown).getLastOne().getPIN());
    }

    @Test
    public void withNoServerTheConnectionMessageShows() {
        int port = server.getPort();
        server.stop();
        try {
            String message = text(download(PIN, SENHA), R.id.message);
            assertTrue(message, message.startsWith("Sem comunicação com o servidor!"));
        } finally {
            startServer(port);
        }
    }
}
