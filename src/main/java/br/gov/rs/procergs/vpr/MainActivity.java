/*
 * Entry screen that routes on the last saved urna and never stays open. An urna with a positive
 * PIN opens VotarFinalizarActivity with that PIN. No urna, or a PIN of 0 or less, opens
 * UrnaDownloadActivity instead.
 */
package br.gov.rs.procergs.vpr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.utils.JSON;

public class MainActivity extends AppCompatActivity {

	// DAO Object
	private UrnaDAO urnaDAO = null;
	
	private JSON json = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		urnaDAO = new UrnaDAO(getBaseContext());
		Urna urna = urnaDAO.getLastOne();
		
		// verificando se existe urna salva
		if(urna != null && urna.getPIN() > 0) {
			// abrir tela de votacao
			Intent intent = new Intent(getApplicationContext(), VotarFinalizarActivity.class);
	        intent.putExtra("PIN", urna.getPIN());
	        startActivity(intent);
		} else {
			// urna em branco, nova urna
			Intent intent = new Intent(getApplicationContext(), UrnaDownloadActivity.class);
	        startActivity(intent);
		}
	}
 
	/**
	 * Finishing on pause keeps this router out of the back stack, so pressing Back on the next
	 * screen does not return here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		finish();
	}
}
