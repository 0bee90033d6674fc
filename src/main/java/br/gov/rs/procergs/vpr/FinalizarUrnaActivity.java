/*
 * Closes an urna if needed, sends its cedulas to the server and reports the outcome. onCreate
 * loads the urna by the PIN extra. When the "urna.isClosed" extra is false, it stamps the closing
 * time, marks the urna closed and saves it, all before TransmitirVotos starts. The task gives the
 * DAOs, PIN, urna and stored password to UrnaRN. UrnaRN then sends a cursor over all cedulas, but
 * only when the device and Network.isAllOnLine both report connectivity. After a failure, the
 * retry button runs the task again without closing the urna a second time.
 */
package br.gov.rs.procergs.vpr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.dao.CedulaDAO;
import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.dao.VotoDAO;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.utils.AppController;
import br.gov.rs.procergs.vpr.utils.Erro;
import br.gov.rs.procergs.vpr.utils.Format;
import br.gov.rs.procergs.vpr.utils.Network;
import br.gov.rs.procergs.vpr.utils.UrnaRN;

import java.io.File;
import java.util.List;

public class FinalizarUrnaActivity extends AppCompatActivity {
	
	private static final long TIME_OUT = 3000;
	private static final String DIR_CACHE = "cache";
	private static final String DIR_FILE = "file";
	
	private Toolbar toolbar;
	private Button btnTentarNovamente, btnSair;
	private File jsonFile;
	private List<Cedula> cedulas;
	private CedulaDAO cedulaDAO;
	private VotoDAO votoDAO;
	private UrnaDAO urnaDAO;
	private Urna urna;
	private TextView tvMessage;
	private int PIN;
	private SharedPreferences prefs;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finalizar_urna);
		
		PIN = getIntent().getExtras().getInt("PIN");
		boolean urnaIsClosed = getIntent().getExtras().getBoolean("urna.isClosed");
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Finalizando Urna");
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setVisibility(View.VISIBLE);

		// Builds a path under the app cache directory, of the form cacheDir/cache/file.
		File cache = new File(AppController.getInstance().getCacheDir(), DIR_CACHE);
		jsonFile = new File(cache.getAbsolutePath(), DIR_FILE);

		urnaDAO = new UrnaDAO(this);
		urna = urnaDAO.getByPIN(PIN);

		cedulaDAO = new CedulaDAO(this);
		votoDAO = new VotoDAO(getBaseContext());

		prefs = getSharedPreferences("PASS", Context.MODE_PRIVATE);
		// Falls back to a default string when ConfirmarFinalizarUrnaActivity has not stored a
		// password.
		pwd = prefs.getString("PASS", "pass");

		loadViews();
		
		// Runs once each time this activity is created; retries go through finalizarUrna, which
		// only transmits again.
		if(!urnaIsClosed){
			urna.setDataHoraEncerramento(Format.hoje());
			urna.setIsClosed(true);
			urnaDAO.update(urna);
		}
		
		transmiteUrna();
	}

	private void transmiteUrna() {
		new TransmitirVotos().execute();
	}
	
	/**
	 * Hides both buttons while the task runs; onPostExecute shows them again as needed.
	 */
	public void finalizarUrna(View v){
		tvMessage.setText("Tentando novamente...");
		transmiteUrna();
		
		// ocultando botoes
		btnTentarNovamente.setVisibility(View.GONE);
		btnSair.setVisibility(View.GONE);
	}
	
	private void loadViews() {
		tvMessage = (TextView) findViewById(R.id.message);
		btnTentarNovamente = (Button) findViewById(R.id.btnTentarNovamente);
		btnSair = (Button) findViewById(R.id.btnSair);
	}
	
	public void voltar(View v){
		finish();
	}
	
	/**
	 * Brings the home screen to the front, then kills this process.
	 */
	public void exitAppMethod() {    
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
        android.os.Process.killProcess(android.os.Process.myPid());    
    }
	
	private void restartApp() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_sobre:
				Intent intent = new Intent(getApplicationContext(), SobreActivity.class);
				startActivity(intent);
				return true;

		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	// Envia as cedulas da urna ao servidor e informa quantos votos havia
	class TransmitirVotos extends AsyncTask<Void, Integer, Integer> {

        /**
         * Filled by doInBackground and read in onPostExecute; any message added means failure.
         */
        Erro erro = new Erro();

		@Override
		protected final Integer doInBackground(Void... none) {
            UrnaRN urnaRN = new UrnaRN();
            urnaRN.setCedulaDAO(cedulaDAO);
            urnaRN.setPIN(PIN);
            urnaRN.setPwd(pwd);
            urnaRN.setUrna(urna);
            urnaRN.setUrnaDAO(urnaDAO);
            urnaRN.setVotoDAO(votoDAO);

			// count is the number of cedula rows. It is returned even on failure, but it is only
			// displayed on success.
			int count = 0;
			Cursor cedulas = null;

			try {
				cedulas = cedulaDAO.getAll(new Cedula());
				count = cedulas.getCount();

				if(Network.isAvailable(getApplicationContext()) && Network.isAllOnLine()) {
					// A PIN of 0 or less means the urna data could not be read, so nothing is
					// sent.
					if(PIN > 0){
                        urnaRN.sendToServer(cedulas);
					} else {
                        erro.addMessage("Problemas para recuperar corretamente dados da urna neste dispositivo!");
					}
				} else {
                    erro.addMessage("Problemas de conectividade.\nVerifique sua rede e tente novamente!");
				}
			} catch (Throwable e){
                erro.addMessage(e.getMessage());
				e.printStackTrace();
			} finally {
				// The cursor is closed on every path, even when getAll or the send fails.
				if(cedulas != null){
					cedulas.close();
				}
			}

			return count;
		}

		@Override
		protected void onPostExecute(Integer count) {
			super.onPostExecute(count);
			if(!erro.hasError()) {
				tvMessage.setBackgroundResource(R.drawable.layout_message_green);
				// With 12 rows the text reads "12 votos transmitidos." followed by the success
				// line.
				tvMessage.setText(count + " votos transmitidos.\nUrna transmitida com sucesso!");
				
				toolbar.setVisibility(View.GONE);
			} else {
				btnTentarNovamente.setVisibility(View.VISIBLE);
				tvMessage.setText(erro.getMessage());
			}
			// Sair is shown for both outcomes.
			btnSair.setVisibility(View.VISIBLE);
		}
	}
}
