/*
 * Displays the about layout when created; it holds no state and handles no input.
 */
package har.mon.ix;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how to use the hash screen.
 */
public class Guidance extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
