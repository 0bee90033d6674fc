/*
 * Lets an operator enter a voter registration number and a PIN, validate both, and open the ballot
 * screen for the urna loaded by the PIN passed in the Intent. onCreate loads that urna once and
 * gives it, the UrnaDAO and the PIN to a UrnaRN. votar validates the typed values. It either opens
 * UrnaActivity at once or, when validation reports code -1 without an error, first asks for
 * confirmation. Opening the ballot inserts a Cedula row and passes its id on. The activity
 * finishes whenever it stops, and also on resume when UrnaRN returns true from
 * verificaParaEncerrar.
 */
package br.gov.rs.procergs.vpr;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.dao.CedulaDAO;
import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.utils.Erro;
import br.gov.rs.procergs.vpr.utils.Format;
import br.gov.rs.procergs.vpr.utils.UrnaRN;
import br.gov.rs.procergs.vpr.utils.Validacao;

public class VotarActivity extends CommonActivity {
	private int PIN;
	private UrnaDAO urnaDAO;
	private Urna urna;
	private UrnaRN urnaRN;
	private CedulaDAO cedulaDAO;
	private EditText edTituloEleitor, edPIN;
	private TextView tvMensagem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_votar);

		setupToolbarWithBackMenu("Votação");
		
		setupFooter();

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();
		// The extras Bundle is dereferenced directly, so the caller must supply it; a missing
		// "PIN" key yields 0.
		PIN = extras.getInt("PIN", 0);

		urnaDAO = new UrnaDAO(this);
		urna = urnaDAO.getByPIN(PIN);

		cedulaDAO = new CedulaDAO(this);
		
		urnaRN = new UrnaRN();
		urnaRN.setUrnaDAO(urnaDAO);
		urnaRN.setPIN(PIN);
		urnaRN.setUrna(urna);

		loadViews();
	}

	private void loadViews() {
		this.edTituloEleitor = (EditText) findViewById(R.id.edTituloEleitor);
		this.edPIN = (EditText) findViewById(R.id.edPIN);
		this.tvMensagem = (TextView) findViewById(R.id.message);
	}

	public void votar(View view) {
		String titulo = edTituloEleitor.getText().toString();
		// This local shadows the PIN field. Only the typed text is validated, while the urna and
		// the PIN sent to UrnaActivity come from the Intent value.
		String PIN = edPIN.getText().toString();
		// The field is rewritten with the formatted number, but validation and the cedula use the
		// raw text read above.
		this.edTituloEleitor.setText(Format.titulo(titulo));

		Validacao validacao = new Validacao();
		validacao.titulo(titulo);
		validacao.PIN(PIN);

		final Erro erro = validacao.getErro();
		if (!erro.hasError()) {
			// No error but code -1 is the case the confirmation dialog covers. Its Sim button
			// passes willProceed true, so that cedula gets auth type doc_revised instead of doc.
			if (erro.getCod() == -1) {
				dialogoProsseguir(titulo).show();
			}
			else{
				openActivityUrna(this.urna, titulo);
			}
		} else {
			tvMensagem.setVisibility(View.VISIBLE);
			tvMensagem.setText(erro.getMessage());
		}
	}

	public void voltar(View view) {
		this.finish();
	}

	private void openActivityUrna(Urna urna, String tituloEleitor, boolean willProceed) {
		
		Cedula cedula = new Cedula();
		// Ids are held as strings on the urna, its city and its Corede; a non-numeric id throws
		// NumberFormatException before anything is inserted.
		cedula.setBallotBoxId(Integer.parseInt(urna.getId()));
		cedula.setCidadeId(Integer.parseInt(urna.getCidade().getId()));
		cedula.setCoredeId(Integer.parseInt(urna.getCidade().getCorede().getId()));
		cedula.setVoterRegistration(tituloEleitor);
		cedula.setSignature(urna.getPrivateKey());
		cedula.setPassphrase("null");

		// Título que já votou e prossegue é marcado como revisado
		String tipoAutenticacao = willProceed ? "doc_revised" : "doc";
		cedula.setAuthType(tipoAutenticacao);
		
		// The row id returned by the insert is narrowed to int for the CEDULA_ID extra.
		long cedulaId = cedulaDAO.insert(cedula);
		
		Intent intent = new Intent(getApplicationContext(), UrnaActivity.class);
		intent.putExtra("PIN", PIN);
		intent.putExtra("TITULO_ELEITOR", tituloEleitor);
		intent.putExtra("CEDULA_ID", (int) cedulaId);
		
		startActivity(intent);
	}
	
	private void openActivityUrna(Urna urna, String tituloEleitor) {
		openActivityUrna(urna, tituloEleitor, false);
	}

	private AlertDialog.Builder dialogoProsseguir(final String titulo) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("ATENÇÃO!");

		// set dialog message
		alertDialogBuilder.setMessage("Este título já votou!\nDeseja prosseguir?").setPositiveButton("Sim", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				openActivityUrna(urna, titulo, true);
			}
		}).setNegativeButton("Não", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
			}
		});

		return alertDialogBuilder;
	}

	protected void onResume() {
		super.onResume();
		
		tvMensagem.setVisibility(View.GONE);
		edPIN.setText("");
		
		// Runs on every return to this screen, clearing the previous message and PIN. If UrnaRN
		// reports true, the activity closes instead of taking another voter.
		if(urnaRN.verificaParaEncerrar()){
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Because stopping finishes the activity, launching UrnaActivity removes this screen, so
		// returning from the ballot does not land back here.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
