/*
 * Robolectric tests of closing a box and sending its ballots to the test server held in server.
 * Each test starts from the box downloaded by the @Before method. They check that a wrong
 * confirmation PIN keeps the screen open, and that transmitting closes and stamps the box, keeps
 * the ballots locally and stores them on the server. They also check that a sent box can be sent
 * again, and that a stored password the server rejects shows its message and a retry button.
 */
package br.gov.rs.procergs.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import br.gov.rs.procergs.vpr.dao.CedulaDAO;
import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Urna;

import org.junit.Before;
import org.junit.Test;

/** Closing the box and transmitting its ballots. */
public class TransmitTest extends AppTest {

    @Before
    public void downloadTheBox() {
        download(PIN, SENHA);
    }

    @Test
    public void aWrongConfirmationPinIsRefused() {
        ConfirmarFinalizarUrnaActivity confirm = open(ConfirmarFinalizarUrnaActivity.class,
                box(PIN).putExtra("urna.isClosed", false));
        // 4321 is not the box's PIN 1234, so confirmation is refused and the screen stays open.
        type(confirm, R.id.edPIN, "4321");
        confirm.findViewById(R.id.btnFinalizarUrna).performClick();
        assertEquals("PIN inválido!", text(confirm, R.id.message));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void theBoxIsClosedAndEveryBallotSent() throws Exception {
        startVote(TITULO);
        startVote(OUTRO_TITULO);
        FinalizarUrnaActivity f = transmit(PIN);
        assertEquals("2 votos transmitidos.\nUrna transmitida com sucesso!", text(f, R.id.message));
        Urna urna = new UrnaDAO(f).getByPIN(1234);
        assertTrue(urna.isClosed());
        assertNotNull(urna.getDataHoraTransmissao());
        assertEquals(2, new CedulaDAO(f).list(new Cedula()).size());
        // Two ballots give three stored lines, and the second one ends with the first voter's
        // title after a semicolon.
        String[] lines = server.storedVotes(PIN).split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[1], lines[1].endsWith(";" + TITULO));

        // a sent box can be sent again
        VotarFinalizarActivity screen = open(VotarFinalizarActivity.class, box(PIN));
        assertEquals("RETRANSMITIR URNA", text(screen, R.id.btnFinalizarVotacao));
        // Sending again reports the same 2 votes, not a doubled count.
        assertEquals("2 votos transmitidos.\nUrna transmitida com sucesso!", text(transmit(PIN), R.id.message));
    }

    @Test
    public void aKeptPasswordThatDoesNotMatchOffersARetry() {
        // With "errada" stored under PASS, the signature sent no longer matches the one the server
        // computes from the box passphrase, so the server answers with the mismatch message.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("PASS", Context.MODE_PRIVATE).edit().putString("PASS", "errada").commit();
        FinalizarUrnaActivity f = transmit(PIN);
        assertTrue(text(f, R.id.message), text(f, R.id.message).contains("Assinatura dos votos não confere!"));
        assertEquals(View.VISIBLE, f.findViewById(R.id.btnTentarNovamente).getVisibility());
    }
}
