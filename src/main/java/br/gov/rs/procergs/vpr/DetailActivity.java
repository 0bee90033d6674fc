/*
 * Shows the title, description and cost of one Opcao, found through OpcaoDAO by the "_ID" extra.
 * The lookup and the filling of the views happen synchronously in onCreate. The toolbar shows an
 * up arrow.
 */
package br.gov.rs.procergs.vpr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.dao.OpcaoDAO;
import br.gov.rs.procergs.vpr.entity.Opcao;

public class DetailActivity extends AppCompatActivity {

	private int id;
	private OpcaoDAO opcaoDAO;
	private Opcao opcao;
	private TextView tvTitulo, tvDescricao, tvCusto;
	private Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, so it comes ahead of super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
				
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		toolbar.setTitle(R.string.app_name);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setVisibility(View.VISIBLE);
    		
        // Falls back to 0 when no "_ID" extra is present.
        id = getIntent().getIntExtra("_ID", 0);
        opcaoDAO = new OpcaoDAO(this);
    	opcao = opcaoDAO.getById(id);
        
		loadViews();
		loadViewsContent();
	}
	
	private void loadViews() {
		tvTitulo = (TextView) findViewById(R.id.content_titulo);
		tvDescricao = (TextView) findViewById(R.id.content_descricao);
		tvCusto = (TextView) findViewById(R.id.content_custo);
	}
	
	/**
	 * Expects opcao to have been found. Semicolons in the description become paragraph breaks:
	 * "a;b" displays as "a;", then a blank line, then "b".
	 */
	private void loadViewsContent(){
		tvTitulo.setText(opcao.getTitle());
		
		// descricao
		tvDescricao.setText(opcao.getDescription().replace(";", ";\n\n"));

		// custo
		tvCusto.setText(opcao.getCost());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// action_settings is consumed and does nothing.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
