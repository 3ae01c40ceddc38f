/*
 * Applies the app's crash-report setting to the global ACRA configuration. When enabled, it sets
 * toast mode, a force-close dialog after the toast, and sending in dev mode. When disabled, it
 * sets silent mode and turns both of those options off.
 */
package com.solrodor.hht5.util;

import android.util.Log;

import com.solrodor.hht5.R;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ReportingInteractionMode;

public class ACRAUtil {

	public static void initACRAConfig() {
		boolean enable = Configuration.isEnableACRAReport();
		ReportingInteractionMode mode =
				enable ? ReportingInteractionMode.TOAST : ReportingInteractionMode.SILENT;
		Log.i("ACRAUtil", "initACRAConfig enable = " + enable + " mode = " + mode);
		ACRAConfiguration acraConfiguration = ACRA.getConfig();	
		acraConfiguration.setResToastText(R.string.crash_toast_text);
		// If a setter throws, the remaining setters are skipped, but the configuration is still
		// written back below.
		try {
			acraConfiguration.setMode(mode);
			acraConfiguration.setForceCloseDialogAfterToast(enable);
			acraConfiguration.setSendReportsInDevMode(enable);
		} catch (ACRAConfigurationException e) {
			e.printStackTrace();
		}
		ACRA.setConfig(acraConfiguration);	
	}

}
