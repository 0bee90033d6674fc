/*
 * Shows the state of the urna found by the Intent's PIN: its city, its voting window, and whether
 * it has been closed and transmitted. It also offers the next step. The urna is reloaded from
 * UrnaDAO in populateView on every onResume, so changes made on the voting or closing screens
 * appear on return. The closing and transmission stamps decide the buttons. An open urna can still
 * take votes and be finalised, and a closed one can be transmitted. A transmitted one can be
 * retransmitted, with its vote total shown.
 */
package br.gov.rs.procergs.vpr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.utils.Format;
import br.gov.rs.procergs.vpr.utils.UrnaRN;

public class VotarFinalizarActivity extends CommonActivity {

	private int PIN;
	private UrnaDAO urnaDAO;
	private Urna urna;
	private UrnaRN urnaRN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_votar_finalizar);

		setupToolbarAndFooter("Urna");

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();
		PIN = extras.getInt("PIN", 0);

		urnaDAO = new UrnaDAO(this);

		urnaRN = new UrnaRN();
		urnaRN.setUrnaDAO(urnaDAO);
		urnaRN.setPIN(PIN);

	}

	private void populateView() {
		// Loaded on every resume rather than in onCreate, so closing or transmitting on another
		// screen is reflected when this one comes back.
		urna = urnaDAO.getByPIN(PIN);
		
		urnaRN.setUrna(urna);
		
		urnaRN.verificaParaEncerrar();
		
		String dataAbertura = "", horaAbertura = "";
		String dataFechamento = "", horaFechamento = "";
		String dataHoraEncerramento="";
		String horaEncerramento = "";
		String dataHoraTransmissao="";
		String horaTransmissao = "";
		// Opening and closing times keep date and time apart with 'T'. When the urna has no time
		// of its own, or holds the text "null", the voting's time is used instead: the part before
		// 'T' as the date and the part after it as the time.
		if (urna.getOpeningTime() != null && !"null".equalsIgnoreCase(urna.getOpeningTime())) {
			dataAbertura = urna.getOpeningTime();
			horaAbertura = urna.getOpeningTime().split("T")[1];
		}
		else {
			dataAbertura = urna.getVotacao().getOpeningTime().split("T")[0];
			horaAbertura = urna.getVotacao().getOpeningTime().split("T")[1];
		}

		if (urna.getClosingTime() != null && !"null".equalsIgnoreCase(urna.getClosingTime())) {
			dataFechamento = urna.getClosingTime();
			horaFechamento = urna.getClosingTime().split("T")[1];
		}
		else {
			dataFechamento = urna.getVotacao().getClosingTime().split("T")[0];
			horaFechamento = urna.getVotacao().getClosingTime().split("T")[1];
		}
		
		if (urna.getDataHoraEncerramento() != null && !"null".equalsIgnoreCase(urna.getDataHoraEncerramento()) 
				&& !"0".equalsIgnoreCase(urna.getDataHoraEncerramento()))
		{
			dataHoraEncerramento = urna.getDataHoraEncerramento();
			// These stamps separate date and time with a space instead of 'T', so the second token
			// is the time.
			horaEncerramento = urna.getDataHoraEncerramento().split(" ")[1];
		}
		
		if (urna.getDataHoraTransmissao() != null && !"null".equalsIgnoreCase(urna.getDataHoraTransmissao()) 
				&& !"0".equalsIgnoreCase(urna.getDataHoraTransmissao()))
		{
			dataHoraTransmissao = urna.getDataHoraTransmissao();
			horaTransmissao = urna.getDataHoraTransmissao().split(" ")[1];
		}
		
		
		// Empty strings pass through both formatters unchanged, which keeps the length checks
		// below meaningful. For example, a time "14:30:00" becomes "14:30", and a yyyy-MM-dd date
		// becomes dd/MM/yyyy.
		dataHoraEncerramento = dateFormat(dataHoraEncerramento);
		horaEncerramento = timeFormat(horaEncerramento);
		
		dataHoraTransmissao = dateFormat(dataHoraTransmissao);
		horaTransmissao = timeFormat(horaTransmissao);
		
		dataAbertura = dateFormat(dataAbertura);
		horaAbertura = timeFormat(horaAbertura);

		dataFechamento = dateFormat(dataFechamento);
		horaFechamento = timeFormat(horaFechamento);
		
		String cidade = urna.getCidade().getName();
		// The "Município: " prefix is added only for a non-empty name; otherwise the name is left
		// as it is.
		cidade = (cidade != null && cidade.length() > 0) ? "Município: " + cidade : cidade;

		cidade += "\n\nDas " + horaAbertura + " até " + horaFechamento + "\nde " + dataAbertura + " até " + dataFechamento;
		
		Button finalizar = (Button) findViewById(R.id.btnFinalizarVotacao);
		Button votar = (Button) findViewById(R.id.btnVotar);
		
		// A stamp counts as set only as above, so a stored "null" or "0" reads as not set.
		if(dataHoraEncerramento.length() == 0){
			votar.setVisibility(View.VISIBLE);
			finalizar.setText("FINALIZAR VOTAÇÃO");
		}else{
			
			cidade += "\nUrna encerrada as "+dataHoraEncerramento+" "+horaEncerramento;
			votar.setVisibility(View.GONE);
			
			if(dataHoraTransmissao.length() == 0){
				finalizar.setText("TRANSMITIR URNA");
			}else{
				cidade += "\nUrna transmitida as "+dataHoraTransmissao+" "+horaTransmissao;
				// The vote total is queried only once a transmission stamp exists.
				cidade += "\nTotal votos transmitidos "+urnaDAO.getTotVotos(urna.getId());
				finalizar.setText("RETRANSMITIR URNA");
			}
		}
		
		TextView tvContent = (TextView) findViewById(R.id.info);
		tvContent.setText(cidade);
	}

	public void votar(View view) {
		Intent intent = new Intent(this, VotarActivity.class);
		intent.putExtra("PIN", PIN);
		
		startActivity(intent);
	}

	public void finalizarUrna(View view) {

		Intent intent = new Intent(this, ConfirmarFinalizarUrnaActivity.class);
		intent.putExtra("PIN", PIN);
		// urna is non-null here because populateView assigns it on each onResume, before the
		// buttons can be tapped.
		intent.putExtra("urna.isClosed", urna.isClosed());
		startActivity(intent);

	}
	
	/**
	 * Parses with yyyy-MM-dd and rewrites as dd/MM/yyyy; null or empty input is returned as given.
	 */
	private String dateFormat(String d){
		if(d != null &&  d.length() > 0){
			d = Format.dateToString(Format.stringToDate(d, "yyyy-MM-dd"), "dd/MM/yyyy");
		}
		
		return d;
	}
	
	/**
	 * Parses HH:mm:ss and drops the seconds; null or empty input is returned as given.
	 */
	private String timeFormat(String d){
		if(d != null &&  d.length() > 0){
			d = Format.dateToString(Format.stringToDate(d, "HH:mm:ss"), "HH:mm");
		}
		
		return d;
	}

	@Override
	protected void onResume() {
		super.onResume();
		populateView();

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
