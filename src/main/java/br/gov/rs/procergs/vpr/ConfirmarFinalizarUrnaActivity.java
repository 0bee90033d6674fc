/*
 * Asks the operator to retype the urna PIN before the urna is closed and transmitted. The expected
 * PIN and the closed flag arrive as intent extras. A matching entry forwards both to
 * FinalizarUrnaActivity and finishes this screen. A password stored under "PASS" in private
 * preferences decides whether a password field is shown. When no password is stored, the typed
 * value is saved there on each tap of the button.
 */
package br.gov.rs.procergs.vpr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ConfirmarFinalizarUrnaActivity extends CommonActivity {

	private int PIN;
	private EditText edPIN, edSenha;
	private TextView tvMensagem;
	private SharedPreferences prefs;
	String pwd;
	private boolean urnaIsClosed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirma_finalizar_urna);
		setupToolbarWithBackMenu("Confirmar Transmissão!");
		setupFooter();
		
		PIN = getIntent().getExtras().getInt("PIN");
		urnaIsClosed = getIntent().getExtras().getBoolean("urna.isClosed");
		
		Button btn = (Button) findViewById(R.id.btnFinalizarUrna);
		TextView msg = (TextView) findViewById(R.id.msgFinalizarUrna);
		// A closed urna only needs transmitting, so its message and button label differ from the
		// open case, which closes and then transmits.
		if(urnaIsClosed){
			msg.setText("Ao acionar o botão 'TRANSMITIR URNA' você estará transmitindo os votos para o servidor na PROCERGS.");
			btn.setText(R.string.transmitir_urna);
		} else {
			msg.setText("Ao acionar o botão 'ENCERRAR URNA' você estará encerrando e transmitindo os votos para o servidor na PROCERGS.");
			btn.setText(R.string.encerrar_urna);
		}
				
		edSenha = (EditText) findViewById(R.id.edSenha);
		
		prefs = getSharedPreferences("PASS", Context.MODE_PRIVATE);
		pwd = prefs.getString("PASS", null);
		
		// A blank or whitespace-only stored password counts as absent, so the field is shown.
		if(pwd == null || pwd.trim().length() == 0){
			edSenha.setVisibility(View.VISIBLE);
		} else {
			edSenha.setVisibility(View.GONE);
		}
		
		loadViews();
	}

	private void loadViews() {
		edPIN = (EditText) findViewById(R.id.edPIN);
		tvMensagem = (TextView) findViewById(R.id.message);
	}

	public void finalizar(View v){
		String sPIN = edPIN.getText().toString();
		if(sPIN != null && sPIN.length() > 0){
			// The typed text is parsed as a number, so with extra PIN 1234 both "1234" and "01234"
			// match.
			if(Integer.valueOf(sPIN) == PIN){
				openActivityFinalizarUrna(Integer.valueOf(sPIN));
			} else {
				tvMensagem.setVisibility(View.VISIBLE);
				tvMensagem.setText("PIN inválido!");
			}
		} else {
			tvMensagem.setVisibility(View.VISIBLE);
			tvMensagem.setText("PIN não pode ser 0 ou nulo!");
		}
		// Runs after the PIN check whatever its outcome.
		if(pwd == null || pwd.trim().length() == 0){
			prefs.edit().putString("PASS", edSenha.getText().toString()).apply();
		}
		
	}
	
	private void openActivityFinalizarUrna(int urnaPIN) {
		Intent intent = new Intent(getApplicationContext(), FinalizarUrnaActivity.class);
		intent.putExtra("PIN", urnaPIN);
		intent.putExtra("urna.isClosed", urnaIsClosed);
		startActivity(intent);
		finish();
		
	}
}
