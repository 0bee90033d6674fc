/*
 * Robolectric tests of voting. They cover what the box screen shows for open, time-expired and
 * sent boxes, how stamps stored as "0" are read, and starting a vote with a title and PIN,
 * including the repeat-voter dialog. They also cover the ballot list with its per-step selection
 * limit and step buttons, an option's details in three views, and the confirmation screen. The
 * static helpers row, check and ballot find a ballot row by its title text, click that row's
 * checkbox, and fetch the ballot's ListView. Each test first downloads a box with AppTest's
 * download.
 */
package br.gov.rs.procergs.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.adapter.SectionEntryAdapter;
import br.gov.rs.procergs.vpr.adapter.SectionEntryHelper;
import br.gov.rs.procergs.vpr.dao.CedulaDAO;
import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.dao.VotoDAO;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Etapa;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.entity.Voto;
import br.gov.rs.procergs.vpr.model.EntryItem;
import br.gov.rs.procergs.vpr.model.Item;
import br.gov.rs.procergs.vpr.utils.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The box screen, starting a vote, the ballot, option details and confirmation. */
public class VotingTest extends AppTest {

    /** The ballot's row whose text contains the given one. */
    static View row(ListView list, String text) {
        // getChildCount covers only the rows the ListView has created views for, so a row scrolled
        // out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.list_item_entry_title);
            // Rows without an entry title, such as headers and buttons, are skipped. The match is
            // by substring and the first match wins, so "hospitais" finds "1 - Equipar hospitais
            // regionais - R$ 1.500.000,00".
            if (title != null && ((TextView) title).getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Throwing AssertionError fails the test with the text that was sought.
        throw new AssertionError("no row " + text);
    }

    static CheckBox check(ListView list, String option) {
        CheckBox box = row(list, option).findViewById(R.id.checkbox);
        // performClick toggles, so two calls uncheck again. The box is returned because the ballot
        // may refuse the check, as when the step limit is reached.
        box.performClick();
        return box;
    }

    static ListView ballot(UrnaActivity urna) {
        return urna.findViewById(R.id.etapas);
    }

    @Test
    public void anOpenBoxShowsItsCityTimesAndButtons() {
        download(PIN, SENHA);
        VotarFinalizarActivity screen = open(VotarFinalizarActivity.class, box(PIN));
        // The expected text joins the downloaded box's city, its daily hours and its date range,
        // with a blank line after the city.
        assertEquals("Município: Porto Alegre\n\nDas 12:30 até 18:00\nde 01/01/2026 até 31/12/2099", text(screen, R.id.info));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnVotar).getVisibility());
        assertEquals("FINALIZAR VOTAÇÃO", text(screen, R.id.btnFinalizarVotacao));
        screen.findViewById(R.id.btnVotar).performClick();
        assertEquals(1234, started(screen, VotarActivity.class).getIntExtra("PIN", 0));
    }

    @Test
    public void aBoxPastItsClosingTimeIsClosedWhenItsScreenOpens() {
        // This box is past its closing time, so opening its screen closes it: the vote button is
        // gone and the main button offers to transmit.
        download(PIN_ENCERRADA, SENHA_ENCERRADA);
        VotarFinalizarActivity screen = open(VotarFinalizarActivity.class, box(PIN_ENCERRADA));
        assertTrue(text(screen, R.id.info), text(screen, R.id.info).contains("\nUrna encerrada as "));
        assertEquals(View.GONE, screen.findViewById(R.id.btnVotar).getVisibility());
        assertEquals("TRANSMITIR URNA", text(screen, R.id.btnFinalizarVotacao));
    }

    @Test
    public void aSentBoxShowsItsVoteTotal() {
        download(PIN, SENHA);
        startVote(TITULO);
        transmit(PIN);
        VotarFinalizarActivity screen = open(VotarFinalizarActivity.class, box(PIN));
        // One ballot was sent, so the info ends with a total of 1 and the button offers to send
        // again.
        assertTrue(text(screen, R.id.info), text(screen, R.id.info).endsWith("\nTotal votos transmitidos 1"));
        assertEquals("RETRANSMITIR URNA", text(screen, R.id.btnFinalizarVotacao));
    }

    @Test
    public void stampsStoredAsZeroCountAsNotSet() {
        download(PIN, SENHA);
        UrnaDAO urnas = new UrnaDAO(org.robolectric.RuntimeEnvironment.getApplication());
        Urna urna = urnas.getByPIN(1234);
        // Both stamps set to "0" must read as unset: the box stays open, with the vote button
        // shown and FINALIZAR on the main button.
        urna.setDataHoraEncerramento("0");
        urna.setDataHoraTransmissao("0");
        urnas.update(urna);
        VotarFinalizarActivity screen = open(VotarFinalizarActivity.class, box(PIN));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnVotar).getVisibility());
        assertEquals("FINALIZAR VOTAÇÃO", text(screen, R.id.btnFinalizarVotacao));
        // A real closing stamp of today turns the button to TRANSMITIR, meaning closed but not yet
        // sent.
        urna.setDataHoraEncerramento(Format.hoje());
        urnas.update(urna);
        assertEquals("TRANSMITIR URNA", text(open(VotarFinalizarActivity.class, box(PIN)), R.id.btnFinalizarVotacao));

        // a box past its closing time is still closed when its stamp reads "0"
        download(PIN_ENCERRADA, SENHA_ENCERRADA);
        Urna encerrada = urnas.getByPIN(5678);
        encerrada.setDataHoraEncerramento("0");
        urnas.update(encerrada);
        screen = open(VotarFinalizarActivity.class, box(PIN_ENCERRADA));
        assertEquals(View.GONE, screen.findViewById(R.id.btnVotar).getVisibility());
        // Even with a "0" stamp the expired box is closed on open, and the info ends with a
        // closing time shaped like 31/12/2025 18:00. (?s) lets .* cross the earlier line breaks.
        assertTrue(text(screen, R.id.info), text(screen, R.id.info).matches("(?s).*\nUrna encerrada as \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    public void aValidTitleAndPinOpenTheBallotWithANewBallotRow() {
        download(PIN, SENHA);
        Intent ballot = startVote(TITULO);
        // CEDULA_ID comes from the intent that startVote returns. The new ballot row keeps the
        // title, the auth type "doc" and the box id 101.
        Cedula cedula = new CedulaDAO(open(UrnaActivity.class, ballot)).getById(ballot.getIntExtra("CEDULA_ID", -1));
        assertEquals(TITULO, cedula.getVoterRegistration());
        assertEquals("doc", cedula.getAuthType());
        assertEquals(101, cedula.getBallotBoxId());
    }

    @Test
    public void aWrongTitleOrPinShowsItsMessage() {
        download(PIN, SENHA);
        // This title fails the app's title check. The next call pairs a valid title with a wrong
        // PIN, which keeps VotarActivity open.
        assertEquals("Número de título inválido!", text(votar("123456780400", PIN), R.id.message));
        VotarActivity votar = votar(TITULO, "4321");
        assertEquals("PIN inválido!", text(votar, R.id.message));
        assertFalse(votar.isFinishing());
    }

    @Test
    public void aTitleThatVotedIsAskedToProceed() {
        download(PIN, SENHA);
        Intent first = startVote(TITULO);
        // The first ballot gets one vote, so the title counts as having voted.
        check(ballot(open(UrnaActivity.class, first)), "Saúde da família");
        VotarActivity votar = votar(TITULO, PIN);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "Este título já votou!\nDeseja prosseguir?"));
        // Accepting the dialog starts a second ballot, marked with the auth type "doc_revised"
        // instead of "doc".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent second = started(votar, UrnaActivity.class);
        assertEquals("doc_revised", new CedulaDAO(votar).getById(second.getIntExtra("CEDULA_ID", -1)).getAuthType());

        // unchecking on the new ballot leaves the earlier ballot's vote
        ListView list = ballot(open(UrnaActivity.class, second));
        // Checking and then unchecking on the second ballot removes only that ballot's vote, so
        // the count for the first ballot stays 1.
        check(list, "Saúde da família");
        check(list, "Saúde da família");
        assertEquals(1, new VotoDAO(votar).getQtdeSelecionados(TITULO, 1, first.getIntExtra("CEDULA_ID", -1)));
    }

    @Test
    public void theBallotStoresVotesWithinTheStepLimit() {
        download(PIN, SENHA);
        Intent intent = startVote(TITULO);
        UrnaActivity urna = open(UrnaActivity.class, intent);
        ListView list = ballot(urna);
        int cedulaId = intent.getIntExtra("CEDULA_ID", -1);
        VotoDAO votos = new VotoDAO(urna);
        assertNotNull(find(list, "Áreas temáticas\n(Etapa 1 de 2)"));
        // Exactly one row must yield a match for "Saúde".
        int saude = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            saude += find(list.getChildAt(i), "Saúde") != null ? 1 : 0;
        }
        assertEquals(1, saude);
        assertNotNull(find(list, "Educação"));
        // A row title is the option's number, its title and its cost in the R$ 1.500.000,00 style.
        assertEquals("1 - Equipar hospitais regionais - R$ 1.500.000,00",
                text(row(list, "hospitais"), R.id.list_item_entry_title));

        // Worked trace for this step's limit of 2: the first check shows "1 de 2". The second
        // stores 2 votes. The third is refused, with its box left unchecked, a toast, and the
        // limit text appended to the message. Unchecking the first option brings both the message
        // and the stored count back to 1.
        check(list, "hospitais");
        assertEquals("1 de 2 selecionados", text(urna, R.id.mensagem));
        check(list, "Escolas");
        assertEquals(2, votos.getQtdeSelecionados(TITULO, 1, cedulaId));
        // Option 11 is the hospitals option, as the details test below shows. Its vote is found by
        // option, title and ballot, then again by the vote's own id.
        Voto escolhido = votos.getById(11, TITULO, cedulaId);
        assertEquals("11", votos.getById(escolhido.getId()).getOpcao().getId());
        CheckBox third = check(list, "Assistência técnica rural");
        assertFalse(third.isChecked());
        assertEquals("Limite de seleções excedido!", ShadowToast.getTextOfLatestToast());
        assertEquals("2 de 2 selecionados - Limite de seleções excedido!", text(urna, R.id.mensagem));
        check(list, "hospitais");
        assertEquals("1 de 2 selecionados", text(urna, R.id.mensagem));
        assertEquals(1, votos.getQtdeSelecionados(TITULO, 1, cedulaId));

        // The button label includes the step count and a trailing space. Advancing starts a new
        // UrnaActivity for the next step.
        click(list, "AVANÇAR (1/2) ");
        UrnaActivity step2 = open(UrnaActivity.class, started(urna, UrnaActivity.class));
        // The last step's header reads "(Etapa Final)" instead of "Etapa 2 de 2".
        assertNotNull(find(ballot(step2), "Obras\n(Etapa Final)"));
        check(ballot(step2), "Sinalização");
        click(ballot(step2), "AVANÇAR (2/2) ");
        // Advancing from the final step leads to the confirmation screen.
        started(step2, ConfirmarVotoActivity.class);
    }

    @Test
    public void eachStepIsBuiltAloneAndItsEntriesAreFound() {
        download(PIN, SENHA);
        Intent intent = startVote(TITULO);
        UrnaActivity urna = open(UrnaActivity.class, intent);
        List<Etapa> etapas = new UrnaDAO(urna).getByPIN(1234).getEtapas();
        Cedula cedula = new CedulaDAO(urna).getById(intent.getIntExtra("CEDULA_ID", -1));
        // Building step 0 first must not change step 1: its adapter has the same count as one
        // built by a fresh helper.
        SectionEntryHelper helper = new SectionEntryHelper(urna, null, etapas, TITULO, cedula);
        helper.getItemAdapter(0);
        assertEquals(new SectionEntryHelper(urna, null, etapas, TITULO, cedula).getItemAdapter(1).getCount(),
                helper.getItemAdapter(1).getCount());

        // the ballot's option entries can be looked up, hashed and sorted
        SectionEntryAdapter adapter = (SectionEntryAdapter) ballot(urna).getAdapter();
        List<EntryItem> entries = new ArrayList<>();
        // Only entries for which isItem is true are kept, leaving out section rows.
        for (Item item : adapter.getItems()) {
            if (item.isItem()) {
                entries.add((EntryItem) item);
            }
        }
        EntryItem last = entries.get(entries.size() - 1);
        // An entry's indice must equal the position the adapter reports for it. The entries must
        // be distinct under equals and hashCode, and already in their compareTo order.
        assertEquals(last.indice, adapter.getItemPos(last));
        assertEquals(entries.size(), new HashSet<>(entries).size());
        List<EntryItem> sorted = new ArrayList<>(entries);
        Collections.sort(sorted);
        assertEquals(entries, sorted);
    }

    @Test
    public void anOptionShowsItsDetails() {
        download(PIN, SENHA);
        UrnaActivity urna = open(UrnaActivity.class, startVote(TITULO));
        row(ballot(urna), "hospitais").findViewById(R.id.btnMais).performClick();
        Intent i = started(urna, VerMaisActivity.class);
        VerMaisActivity details = open(VerMaisActivity.class, i);
        assertEquals("Equipar hospitais regionais", text(details, R.id.content_titulo));
        // The description keeps its stored line breaks. The cost is shown here as $1,500,000.00,
        // unlike the ballot row's R$ 1.500.000,00.
        assertEquals("Compra de leitos;\r\n\nequipamentos de UTI", text(details, R.id.content_descricao));
        assertEquals("$1,500,000.00", text(details, R.id.content_custo));
        assertEquals("Saúde", text(details, R.id.content_categoria));

        // DetailActivity given the option id 11 shows the same option.
        assertEquals("Equipar hospitais regionais",
                text(open(DetailActivity.class, new Intent().putExtra("_ID", 11)), R.id.content_titulo));

        // The popup is built from the EntryItem passed as the OBJ_EI extra, and its close button
        // dismisses it.
        VerMaisPopup popup = new VerMaisPopup(urna, (EntryItem) i.getSerializableExtra("OBJ_EI"));
        popup.show();
        assertEquals("Equipar hospitais regionais", ((TextView) popup.findViewById(R.id.content_titulo)).getText().toString());
        popup.findViewById(R.id.button_close).performClick();
        assertFalse(popup.isShowing());
        EntryItem semCor = (EntryItem) i.getSerializableExtra("OBJ_EI");
        // A category with a null title color must still let the popup show.
        semCor.category.setTitleColor(null);
        VerMaisPopup plain = new VerMaisPopup(urna, semCor);
        plain.show();
        assertTrue(plain.isShowing());
    }

    @Test
    public void theConfirmationListsTheVotesAndRecordsTheBallot() {
        download(PIN, SENHA);
        Intent intent = startVote(TITULO);
        UrnaActivity urna = open(UrnaActivity.class, intent);
        check(ballot(urna), "hospitais");
        click(ballot(urna), "AVANÇAR (1/2) ");
        UrnaActivity step2 = open(UrnaActivity.class, started(urna, UrnaActivity.class));
        check(ballot(step2), "Posto de saúde");
        click(ballot(step2), "AVANÇAR (2/2) ");
        ConfirmarVotoActivity confirm = open(ConfirmarVotoActivity.class, started(step2, ConfirmarVotoActivity.class));
        ListView list = confirm.findViewById(R.id.lvVotos);
        // The test waits until the CONFIRMAR entry is found before reading the list.
        waitFor(() -> find(list, "CONFIRMAR") != null);
        for (String shown : new String[]{"Etapa 1: Áreas temáticas", "Saúde", "1 - Equipar hospitais regionais - R$ 1.500.000,00",
                "Etapa 2: Obras", "2 - Posto de saúde 24 horas - "}) {
            assertNotNull(shown, find(list, shown));
        }

        click(list, "REVISAR");
        Intent back = started(confirm, UrnaActivity.class);
        // REVISAR goes back to step 0 of the same ballot, and the earlier hospitals choice is
        // still checked there.
        assertEquals(0, back.getIntExtra("step", -1));
        assertEquals(intent.getIntExtra("CEDULA_ID", -1), back.getIntExtra("CEDULA_ID", -2));
        assertTrue(((CheckBox) row(ballot(open(UrnaActivity.class, back)), "hospitais").findViewById(R.id.checkbox)).isChecked());

        click(list, "CONFIRMAR");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming records the ballot and shows a "Voto registrado!" dialog. Its positive button
        // returns to VotarActivity for the same box, PIN 1234.
        assertEquals("Voto registrado!", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(1234, started(confirm, VotarActivity.class).getIntExtra("PIN", 0));
    }
}
