/*
 * Base activity whose subclasses supply the work that handlePostedTask runs.
 */
package com.valriza;

import android.app.Activity;

/**
 * An activity whose posted work ActivityRunnable runs.
 */
abstract class ValriZaActivity extends Activity {
	abstract void handlePostedTask();
}
