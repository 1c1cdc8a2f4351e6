/*
 * Robolectric tests that drive the Hash activity through its views. Each hashing test types a
 * phrase, clicks a digest button, then waits for a toast. It checks that the toast, the clipboard
 * and the emptied phrase field agree. The controller and activity fields are shared by the helpers
 * and are replaced when a test restarts the activity.
 */
package har.mon.ix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HashTest {
	/**
	 * JUnit builds a new instance for every test, so each test starts from its own activity;
	 * setup() carries it through create, start and resume.
	 */
	private ActivityController<Hash> mController = Robolectric.buildActivity(Hash.class).setup();
	private Hash mHash = mController.get();

	/**
	 * Clears earlier toasts first so the wait below cannot be satisfied by a stale one. Returns
	 * whatever the click left on the clipboard.
	 */
	private String hash(String phrase, int button) throws InterruptedException {
		phrase().setText(phrase);
		ShadowToast.reset();
		mHash.findViewById(button).performClick();
		// Polls at most 200 times at 10 ms, about two seconds, idling the main looper so work
		// posted back to it can run and show the toast.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Comparing against clip() ties the toast to the clipboard contents rather than to a fixed
		// digest.
		assertEquals(mHash.getString(R.string.toast_prompt) + clip(), ShadowToast.getTextOfLatestToast());
		assertEquals("", phrase().getText().toString());
		return clip();
	}

	private String clip() {
		ClipboardManager clipboard = (ClipboardManager) mHash.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getText().toString();
	}

	private EditText phrase() {
		return (EditText) mHash.findViewById(R.id.phrase_entry);
	}

	private String trimmerText() {
		return ((TextView) mHash.findViewById(R.id.trimmer_setting)).getText().toString();
	}

	@Test
	public void md5OfPhraseGoesToClipboard() throws Exception {
		assertEquals("5d41402abc4b2a76b9719d911017c592", hash("hello", R.id.MD5));
	}

	@Test
	public void sha1OfPhraseGoesToClipboard() throws Exception {
		assertEquals("aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d", hash("hello", R.id.SHA1));
	}

	@Test
	public void emptyPhraseShakesAndIsNotHashed() throws Exception {
		mHash.findViewById(R.id.MD5).performClick();
		// A non-null animation on the field means an empty phrase started the shake.
		assertNotNull(phrase().getAnimation());
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		// Even after posted work has had time to run, no toast appears, so nothing was hashed or
		// copied.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void trimLengthCutsHashAndSurvivesRestart() throws Exception {
		((SeekBar) mHash.findViewById(R.id.trimmer)).setProgress(7);
		// Progress 7 gives 12 here and progress 1 gives 6 below, which fits a trim length of
		// progress plus five.
		assertEquals("Trim hash to 12 characters", trimmerText());
		// The full MD5 of "hello" cut to its first 12 characters.
		assertEquals("5d41402abc4b", hash("hello", R.id.MD5));
		// A new activity still shows progress 7, so the trim setting is stored outside the
		// activity instance.
		mController.pause().stop().destroy();
		mController = Robolectric.buildActivity(Hash.class).setup();
		mHash = mController.get();
		assertEquals(7, ((SeekBar) mHash.findViewById(R.id.trimmer)).getProgress());
		assertEquals("Trim hash to 12 characters", trimmerText());
	}

	@Test
	public void trimBounds() throws Exception {
		SeekBar trimmer = (SeekBar) mHash.findViewById(R.id.trimmer);
		assertEquals(mHash.getString(R.string.trim_disabled), trimmerText());
		trimmer.setProgress(1);
		assertEquals("Trim hash to 6 characters", trimmerText());
		// Progress 0 disables trimming, so SHA-1 keeps all 40 hex characters.
		trimmer.setProgress(0);
		assertEquals(mHash.getString(R.string.trim_disabled), trimmerText());
		assertEquals(40, hash("hello", R.id.SHA1).length());
		// At maximum progress the 32-character MD5 is not shortened.
		trimmer.setProgress(trimmer.getMax());
		assertEquals(32, hash("hello", R.id.MD5).length());
	}

	@Test
	public void tappingPhraseEmptiesItAndFocusAsksForKeyboard() {
		phrase().setText("secret");
		// A tap on the phrase empties it.
		phrase().performClick();
		assertEquals("", phrase().getText().toString());
		phrase().requestFocus();
		// Masks out the adjust bits so only the keyboard state is compared.
		int mode = mHash.getWindow().getAttributes().softInputMode;
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
				mode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
	}

	@Test
	public void aboutOpensGuidance() {
		Menu menu = shadowOf(mHash).getOptionsMenu();
		assertEquals("About", menu.findItem(Menu.FIRST).getTitle());
		menu.performIdentifierAction(Menu.FIRST, 0);
		Intent started = shadowOf(mHash).getNextStartedActivity();
		assertEquals(Guidance.class.getName(), started.getComponent().getClassName());
		// The Guidance activity is built from the captured intent so its layout can be inspected.
		Guidance guidance = Robolectric.buildActivity(Guidance.class, started).setup().get();
		assertTrue(((TextView) guidance.findViewById(R.id.lost)).getText().toString().contains("MD5"));
	}

	@Test
	public void startsWithNameIconAndZoom() {
		// Checks the launcher target, label and icon from the manifest, plus the pending
		// zoom_enter transition.
		Intent launch = mHash.getPackageManager().getLaunchIntentForPackage("har.mon.ix");
		assertEquals(Hash.class.getName(), launch.getComponent().getClassName());
		assertEquals("Hash", mHash.getPackageManager().getApplicationLabel(mHash.getApplicationInfo()));
		assertEquals(R.drawable.icon, mHash.getApplicationInfo().icon);
		assertEquals(R.anim.zoom_enter, shadowOf(mHash).getPendingTransitionEnterAnimationResourceId());
	}
}
