/*
 * Base activity that sets up the shared toolbar and footer and handles the shared menu. Subclasses
 * call one of the toolbar setup methods after setContentView. That call records in __menuFull
 * whether the full menu should appear, and onCreateOptionsMenu later reads the flag. When
 * Config.isHml() is true, the toolbar is painted red and the footer is shown; otherwise the footer
 * is hidden.
 */
package br.gov.rs.procergs.vpr;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import br.gov.rs.procergs.vpr.utils.Config;

public class CommonActivity extends AppCompatActivity{

	/**
	 * Set to 1 by setupToolbarWithFullMenu and to 0 by setupToolbarWithBackMenu. It stays at its
	 * default 0 if neither runs, so no menu is inflated.
	 */
	protected int __menuFull;

	protected void setupToolbarAndFooter(String title){
		setupToolbarWithFullMenu(title);
		setupFooter();
	}

	/**
	 * Shows an up arrow and no menu items; tapping the arrow arrives as android.R.id.home and
	 * finishes the activity.
	 */
	protected void setupToolbarWithBackMenu(String title) {
		__menuFull = 0;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(title);

		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		toolbar.setVisibility(View.VISIBLE);

		if(Config.isHml()){
			toolbar.setBackgroundColor(getResources().getColor(R.color.red_A700));
		}
	}
	
	protected void setupToolbarWithFullMenu(String title){

		__menuFull = 1;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(title);

		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		toolbar.setVisibility(View.VISIBLE);

		if(Config.isHml()){
			toolbar.setBackgroundColor(getResources().getColor(R.color.red_A700));
		}
	}

	protected void setupFooter(){
		RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
		if(Config.isHml()){
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the full-menu toolbar gets menu_votacao; returning true still displays the menu
		// even when nothing was inflated.
		if(__menuFull == 1){
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_votacao, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			// Each menu destination starts its screen and finishes the current one, so repeated
			// navigation does not pile up activities.
			case R.id.action_nova_urna:
				startActivity(new Intent(getApplicationContext(), UrnaDownloadActivity.class));
				finish();
				return true;
			case R.id.action_urna_ativa:
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
				return true;
			case R.id.action_sobre:
				startActivity(new Intent(getApplicationContext(), SobreActivity.class));
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
