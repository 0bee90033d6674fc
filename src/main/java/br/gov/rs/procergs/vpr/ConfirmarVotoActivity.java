/*
 * Shows the votes of one cedula so the voter can review them before finishing. The PIN, the voter
 * title and the cedula id come as extras. The cedula and its votes are read in onCreate;
 * ConfirmarVotos then attaches the votes and calls VotoDAO.getCategoriasPorVotos off the main
 * thread before filling the list. From here the voter either returns to UrnaActivity to revise, or
 * confirms and is sent to VotarActivity with the same PIN. Back presses are ignored, so these two
 * buttons are the only way out.
 */
package br.gov.rs.procergs.vpr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.adapter.VotoEntryHelper;
import br.gov.rs.procergs.vpr.dao.CedulaDAO;
import br.gov.rs.procergs.vpr.dao.VotoDAO;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Voto;

import java.util.List;

public class ConfirmarVotoActivity extends AppCompatActivity{
	
	private int PIN;
	private String tituloEleitor;
	private int cedulaId;
	private Cedula cedula;
	private TextView tvEmpty;
	private ListView lvVotos;
	private VotoDAO votoDAO;
	private List<Voto> votos;
	/**
	 * Set to 1 by confirmar; from then on, the next pause finishes the activity.
	 */
	private int confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_confirmar_voto);
		
		tvEmpty = (TextView) findViewById(R.id.empty);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Confirmar votos!");
		toolbar.setBackgroundColor(Color.WHITE);
		toolbar.setTitleTextColor(Color.BLACK);

		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		toolbar.setVisibility(View.VISIBLE);
		
		PIN = getIntent().getExtras().getInt("PIN", 0);
		tituloEleitor = getIntent().getStringExtra("TITULO_ELEITOR");
		// Holds -1 when the extra is missing.
		cedulaId = getIntent().getIntExtra("CEDULA_ID", -1);
		
		CedulaDAO cedulaDAO = new CedulaDAO(this);
		cedula = cedulaDAO.getById(cedulaId);
		
		votoDAO = new VotoDAO(this);
		
		votos = votoDAO.getVotosByCedula(cedula);
		
		new ConfirmarVotos().execute();
	}
	
	private void loadViews() {
		lvVotos = (ListView) findViewById(R.id.lvVotos);
	}
	
	private void loadViewsContent(){	
		
		// Builds the adapter from the cedula that ConfirmarVotos filled in, so this must run after
		// doInBackground.
		VotoEntryHelper votoEntryHelper = new VotoEntryHelper(this, cedula);
		lvVotos.setAdapter(votoEntryHelper.getItemAdapter());
		
		tvEmpty.setVisibility(View.VISIBLE);
		lvVotos.setEmptyView(tvEmpty);
	}
	
	public void revisar(View v) {
		Intent voltarIntent = new Intent(getApplicationContext(), UrnaActivity.class);
		voltarIntent.putExtra("PIN", PIN);
		voltarIntent.putExtra("CEDULA_ID", cedulaId);
		// Sends back the same PIN, cedula id and voter title, with step 0.
		voltarIntent.putExtra("step", 0);
		voltarIntent.putExtra("TITULO_ELEITOR", tituloEleitor);
		// finish comes before startActivity; the new activity still starts because finish only
		// schedules this one's destruction.
		this.finish();
		
		this.startActivity(voltarIntent);
	}
	
	public void confirmar(View v){
		confirm = 1;
		dialogoProsseguir().show();
	}
	
	@Override
	public void onBackPressed() {
		// nada!
	}
	
	private AlertDialog.Builder dialogoProsseguir() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle("Voto registrado!");
		alerta.setMessage("Seu voto foi registrado!\nSua participação foi muito importante!\nPor favor, retorne a urna para o mesário!");
		alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(getApplicationContext(), VotarActivity.class);
				i.putExtra("PIN", PIN);
				startActivity(i);
				finish();
			}
		});

		return alerta;
	}

	/**
	 * Pairs with confirm: once the vote is confirmed, the next pause closes this screen so it
	 * cannot be resumed later.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(confirm > 0){
			this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}


	class ConfirmarVotos extends AsyncTask<Void, Void, Cedula> {

		@Override
		protected Cedula doInBackground(Void... params) {
			// Runs on a worker thread and changes the shared cedula field that loadViewsContent
			// later reads.
			cedula.setVotos(votos);
			
			votoDAO.getCategoriasPorVotos(cedula);
			
			return cedula;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// "Aguarde..." stays in tvEmpty until onPostExecute hides it.
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("Aguarde...");
		}

		@Override
		protected void onPostExecute(Cedula cedula) {
			super.onPostExecute(cedula);
			loadViews();
			loadViewsContent();			

			tvEmpty.setVisibility(View.GONE);

		}
	}
}
