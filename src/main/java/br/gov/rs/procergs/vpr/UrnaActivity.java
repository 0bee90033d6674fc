/*
 * Shows one stage (etapa) of the ballot per screen and moves through the stages by relaunching
 * itself. onCreate loads the urna for the PIN extra and the cedula for CEDULA_ID. populateViews
 * then fills the list for the incoming step index and also moves the step field forward by one.
 * avancar passes that advanced value to a new instance of this activity; once it reaches the stage
 * count, it hands PIN, cedula id and voter title to ConfirmarVotoActivity instead. Each hop
 * finishes the current instance, so only one stage screen stays on the back stack.
 */
package br.gov.rs.procergs.vpr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.adapter.SectionEntryAdapter;
import br.gov.rs.procergs.vpr.adapter.SectionEntryHelper;
import br.gov.rs.procergs.vpr.dao.CedulaDAO;
import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Etapa;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.utils.JSON;

import java.util.List;

public class UrnaActivity extends AppCompatActivity {

    private TextView tvMensagem;
    private ListView lvEtapas;
    private int cedulaId;
    private Cedula cedula;
    private String tituloEleitor;
    private JSON json;
    private boolean confirmado;
    private List<Etapa> etapas;
    /**
     * On entry this is the index of the stage to display; after populateViews it holds the index
     * the next screen will use.
     */
    private int step = 0;
    private int PIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urna);

        PIN = getIntent().getExtras().getInt("PIN", 0);

        // The extra is absent on the first launch, so the walk starts at stage 0.
        if (getIntent().hasExtra("step")) {
            step = getIntent().getIntExtra("step", 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Lista de Prioridades");


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setVisibility(View.VISIBLE);

        loadViews();

        UrnaDAO urnaDAO = new UrnaDAO(this);
        Urna urna = urnaDAO.getByPIN(PIN);
        tituloEleitor = getIntent().getStringExtra("TITULO_ELEITOR");
        cedulaId = getIntent().getIntExtra("CEDULA_ID", -1);

        CedulaDAO cedulaDAO = new CedulaDAO(this);
        cedula = cedulaDAO.getById(cedulaId);

        etapas = urna.getEtapas();

        // Without a stage list the activity only shows the error text and never calls
        // populateViews.
        if (etapas != null) {
            populateViews(step);
        } else {
            tvMensagem.setText("Erro ao obter os dados da Urna.\nContate a equipe responsável!");
        }
    }

    private void loadViews() {
        tvMensagem = (TextView) findViewById(R.id.mensagem);
        lvEtapas = (ListView) findViewById(R.id.etapas);
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled while voting
        return;
    }

    /**
     * Increments step while it is below the stage count, so it can reach the count itself, which
     * avancar reads as all stages shown. A value already at or past the count is pulled back to
     * the last index, and an empty list leaves it unchanged.
     */
    private void nextStep() {
        if (etapas.size() > 0) {
            if (step < etapas.size()) {
                step++;
            } else {
                step = etapas.size() - 1;
            }
        }
    }

    /**
     * Example with three stages: the first screen shows index 0 and holds step 1, so it relaunches
     * with 1, then 2. The screen for index 2 holds step 3, which is not below 3, so confirmarVotos
     * runs instead.
     */
    public void avancar(View v) {
        if (step < etapas.size()) {
            Intent outraEtapa = new Intent(getApplicationContext(), UrnaActivity.class);
            outraEtapa.putExtra("PIN", PIN);
            outraEtapa.putExtra("CEDULA_ID", cedulaId);
            outraEtapa.putExtra("step", step);
            outraEtapa.putExtra("TITULO_ELEITOR", tituloEleitor);
            startActivity(outraEtapa);
            finish();
        } else {
            confirmarVotos();
        }
    }

    /**
     * The parameter shadows the field: the adapter is built for the incoming index, while nextStep
     * has already moved the field on.
     */
    private void populateViews(int step) {

        nextStep();

        SectionEntryHelper seh = new SectionEntryHelper(this, tvMensagem, etapas,
                tituloEleitor, cedula);

        SectionEntryAdapter adapter = seh.getItemAdapter(step);

        lvEtapas.setAdapter(adapter);

    }

    private void confirmarVotos() {

        Intent confirmarVoto = new Intent(this, ConfirmarVotoActivity.class);
        confirmarVoto.putExtra("PIN", PIN);
        confirmarVoto.putExtra("CEDULA_ID", cedulaId);
        confirmarVoto.putExtra("TITULO_ELEITOR", tituloEleitor);

        startActivity(confirmarVoto);
        finish();
    }

}
