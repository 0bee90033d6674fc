/*
 * Shows the about screen with the shared toolbar, footer and full menu, plus the installed app
 * version.
 */
package br.gov.rs.procergs.vpr;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class SobreActivity extends CommonActivity {

	private TextView tvVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sobre);
		setupToolbarAndFooter("Sobre");
        
        tvVersion = (TextView) findViewById(R.id.version);
        tvVersion.setText(getVersion());
	}
	
	/**
	 * Builds "v" + versionName + "." + versionCode, so 1.6 and 1000203 give "v1.6.1000203". The
	 * value "v1.1" remains if the package lookup fails.
	 */
	private String getVersion() {
		String version = "v1.1";

		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = "v" + pInfo.versionName+"."+pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}
}
