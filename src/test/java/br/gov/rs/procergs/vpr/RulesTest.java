/*
 * Checks the helpers and rules the screens build on, each test starting from a fresh database and
 * downloading a box first where one is needed. Title checks each use a new Validacao object, so
 * the error read back belongs to that call. The vote list test builds a VotoAdapter directly on
 * the ballot's votes and reads the first row it returns.
 */
package br.gov.rs.procergs.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.adapter.VotoAdapter;
import br.gov.rs.procergs.vpr.dao.CedulaDAO;
import br.gov.rs.procergs.vpr.dao.VotoDAO;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.utils.Format;
import br.gov.rs.procergs.vpr.utils.Validacao;

import org.junit.Test;

/** The rules that the screens rest on: formats, voter title check digits, a closed box's PIN, the vote list. */
public class RulesTest extends AppTest {

    @Test
    public void formatsTitlesAndDates() {
        // Five digits are padded with seven zeros to reach twelve.
        assertEquals("000000012345", Format.titulo("12345"));
        // Text that does not parse gives null instead of an exception.
        assertNull(Format.stringToDate("amanhã", "yyyy-MM-dd"));
        assertTrue(Format.hoje(), Format.hoje().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void voterTitlesNeedTheirCheckDigits() {
        download(PIN, SENHA);
        assertTrue(new Validacao().titulo(TITULO));
        // A shorter title is accepted too; Format.titulo pads it to 000012340434.
        assertTrue(new Validacao().titulo("12340434"));
        // Each pair is an input and the message expected from getErro: a changed last digit, an
        // empty field and all zeros.
        String[][] wrong = {{"123456780494", "Número de título inválido!"}, {"", "Número do título não informado!"},
                {"000000000000", "Número de título inválido!"}};
        for (String[] w : wrong) {
            Validacao v = new Validacao();
            assertFalse(w[0], v.titulo(w[0]));
            assertEquals(w[1], v.getErro().getMessage());
        }
    }

    @Test
    public void theBoxPinIsRefusedOnceTheBoxIsClosed() {
        download(PIN_ENCERRADA, SENHA_ENCERRADA);
        // Before the box screen is opened, the PIN still counts as unused.
        assertFalse(new Validacao().isClosed(PIN_ENCERRADA).hasError());
        // Opening this screen for the box is the step after which the test expects the PIN to be
        // refused.
        open(VotarFinalizarActivity.class, box(PIN_ENCERRADA));
        Validacao v = new Validacao();
        assertFalse(v.PIN(PIN_ENCERRADA));
        assertEquals("PIN já foi utilizado!", v.getErro().getMessage());
        assertEquals("PIN já foi utilizado!", new Validacao().isClosed(PIN_ENCERRADA).getMessage());
    }

    @Test
    public void theVoteListShowsEachOptionWithItsCostAndColours() {
        download(PIN, SENHA);
        Intent ballot = startVote(TITULO);
        UrnaActivity urna = open(UrnaActivity.class, ballot);
        VotingTest.check(VotingTest.ballot(urna), "hospitais");
        // The ballot intent carries the cedula id; -1 is the default when the extra is missing.
        Cedula cedula = new CedulaDAO(urna).getById(ballot.getIntExtra("CEDULA_ID", -1));
        VotoAdapter adapter = new VotoAdapter(urna, R.layout.list_voto_adapter, R.id.title, new VotoDAO(urna).getVotosByCedula(cedula));
        TextView row = (TextView) adapter.getView(0, null, VotingTest.ballot(urna));
        // The row joins the option title and its cost in reais with ": ".
        assertEquals("Equipar hospitais regionais: R$ 1.500.000,00", row.getText().toString());
        assertEquals(Color.parseColor("#FFEBEE"), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(Color.parseColor("#C62828"), row.getCurrentTextColor());
        // With the category's colours cleared, the row must still build with the same text.
        adapter.getItem(0).getOpcao().getCategoria().setOptionColor(null);
        adapter.getItem(0).getOpcao().getCategoria().setTitleColor(null);
        row = (TextView) adapter.getView(0, null, VotingTest.ballot(urna));
        assertEquals("Equipar hospitais regionais: R$ 1.500.000,00", row.getText().toString());
    }
}
