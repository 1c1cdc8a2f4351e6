/*
 * Hashes the typed phrase with the digest named by the pressed button's label, optionally cuts the
 * lowercase hex result to a chosen length, copies it to the clipboard and shows it in a toast. A
 * click runs processClick, which starts a HashCalculator on a new thread; its result returns
 * through the handler, which does the trimming, copying and field reset on the thread that owns
 * the views. The seek bar sets mHashLength, which is saved to the activity's preferences in
 * onPause and read back in onResume.
 */
package har.mon.ix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;

public class Hash extends Activity implements SeekBar.OnSeekBarChangeListener {
	private static final int INSTRUCTIONS = Menu.FIRST;
	private static final int ACTIVITY_INSTRUCTIONS = 0;

	private EditText mPhraseField;
	private ClipboardManager mClipboard;
	private String mHash;
	private Button mMD5_button;
	private Button mSHA1_button;
	private SeekBar mTrimmer;
	private TextView mTrimmerSetting;
	SharedPreferences mPrefs;
	/**
	 * Trim length for the hex digest; 0 means no trimming, otherwise it is always above
	 * MIN_HASH_LENGTH.
	 */
	private int mHashLength;
	private final int MIN_HASH_LENGTH = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mClipboard = (ClipboardManager) getSystemService(
				Context.CLIPBOARD_SERVICE);

		mMD5_button = (Button) findViewById(R.id.MD5);
		mSHA1_button = (Button) findViewById(R.id.SHA1);
		mPhraseField = (EditText) findViewById(R.id.phrase_entry);

		mTrimmer = (SeekBar) findViewById(R.id.trimmer);
		mTrimmer.setOnSeekBarChangeListener(this);
		mTrimmerSetting = (TextView) findViewById(R.id.trimmer_setting);

		mPrefs = getPreferences(Context.MODE_PRIVATE);

		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

		mMD5_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The button label is passed on as the MessageDigest algorithm name.
				processClick(mMD5_button.getText().toString());
			}
		});
		mSHA1_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				processClick(mSHA1_button.getText().toString());
			}
		});
		// Tapping the field clears it, so a new phrase can be typed straight away.
		mPhraseField.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPhraseField.setText("");
			}
		});
		mPhraseField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean focused) {
				if (focused) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = mPrefs.edit();
		// Stored under "hashLength"; onResume reads the same key, defaulting to 0 (trimming off).
		editor.putInt("hashLength", mHashLength);
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHashLength = mPrefs.getInt("hashLength", 0);
		mPhraseField.setText("");
		// Reverses the offset from bumpUptoSensibleMinimum: a stored length of 8 sets progress 3,
		// and a stored 0 sets progress -5.
		mTrimmer.setProgress(mHashLength - MIN_HASH_LENGTH);
		updateTrimmerPrompt(mHashLength);
	}

	public void processClick(String algorithm) {
		String sourceText = mPhraseField.getText().toString();
		// An empty phrase is not hashed; the field shakes instead.
		if (sourceText.contentEquals("")) {
			shakePhraseEntry();
		} else {
			new Thread(new HashCalculator(algorithm, sourceText)).start();
		}
	}

	private void truncateHash() {
		if (mHashLength > 0) {
			// Keeps the first mHashLength hex characters, e.g. 8 turns a 32-character MD5 hex into
			// its first 8.
			mHash = mHash.substring(0, mHashLength);
		}
	}

	private void shakePhraseEntry() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		mPhraseField.startAnimation(shake);
	}

	private void resetPhraseEntry() {
		mPhraseField.setText("");
	}

	/**
	 * Created while the activity is being built, so handleMessage runs on that thread and can
	 * touch views and the clipboard, which the worker thread in HashCalculator must not do.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mHash = msg.getData().getString("hash");
			truncateHash();
			mClipboard.setText(mHash);
			Toast.makeText(
					Hash.this,
					getString(R.string.toast_prompt)
							+ mClipboard.getText(), Toast.LENGTH_LONG).show();
			resetPhraseEntry();
			// The hash has already been copied and shown, so the field is cleared until the next
			// result arrives.
			mHash = null;
		}
	};

	private class HashCalculator implements Runnable {
		private String algorithm;
		private String sourceText;

		public HashCalculator(String algorithm, String sourceText) {
			this.algorithm = algorithm;
			this.sourceText = sourceText;
		}

		private void sendMessage(String hash) {
			Bundle bundle = new Bundle();
			bundle.putString("hash", hash);
			Message message = new Message();
			message.setData(bundle);
			handler.sendMessage(message);
		}

		public String checksum(String algorithm, byte[] input) {
			String s = null;
			try {
				// Throws for any name the platform does not support.
				MessageDigest md = MessageDigest.getInstance(algorithm);
				s = asHex(md.digest(input));
			} catch (Exception e) {
			}
			return s;
		}

		public String asHex(byte[] buf) {
			final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
			char[] chars = new char[2 * buf.length];
			for (int i = 0; i < buf.length; ++i) {
				// Masking with 0xF0 before the shift drops the sign bits that widening the byte
				// adds, so byte 0xAB gives index 10 ('a'), then 0x0B gives 'b'.
				chars[i * 2] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
				chars[i * 2 + 1] = HEX_CHARS[buf[i] & 0x0F];
			}
			return new String(chars);
		}

		@Override
		public void run() {
			// getBytes uses the platform default charset, so that encoding decides the digest of
			// non-ASCII phrases.
			sendMessage(checksum(algorithm, sourceText.getBytes()));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, INSTRUCTIONS, Menu.NONE, R.string.about).setIcon(
				android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case INSTRUCTIONS:
			about();
			return true;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	private void about() {
		Intent i = new Intent(this, Guidance.class);
		// The request code is not read anywhere in this class.
		startActivityForResult(i, ACTIVITY_INSTRUCTIONS);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {
		int bumpedProgress = bumpUptoSensibleMinimum(progress);
		// Bumped values of 5 or less turn trimming off: progress 0 becomes 5, so mHashLength is 0,
		// while progress 3 becomes 8 and sets mHashLength to 8.
		if (bumpedProgress <= MIN_HASH_LENGTH) {
			mHashLength = 0;
		} else {
			mHashLength = bumpedProgress;
		}
		updateTrimmerPrompt(bumpedProgress);
	}

	private void updateTrimmerPrompt(int progress) {
		String selected;
		// Uses the same threshold as onProgressChanged, so the label shows "disabled" exactly when
		// mHashLength is 0.
		if (progress > MIN_HASH_LENGTH) {
			selected = getString(R.string.trim_prompt) + " " + progress + " "
					+ getString(R.string.characters);
		} else {
			selected = getString(R.string.trim_disabled);
		}
		mTrimmerSetting.setText(selected);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private int bumpUptoSensibleMinimum(int progress) {
		// Maps seek bar progress onto a character count offset by MIN_HASH_LENGTH.
		return (progress + MIN_HASH_LENGTH);
	}
}
