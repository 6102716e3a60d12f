/*
 * Tests for the host list screen, ShowEdit, and its editor, EditAccount. Hosts are seeded by
 * writing an ArrayList<Host> with FileUtil to the app's "hosts" file, which ShowEdit reads on
 * setup. The in-memory list is the static ShowEdit.HOSTS, which tests inspect directly. A test
 * moves from the list to the editor by taking the intent the list started and building the next
 * activity from it. It returns to the list by pausing and resuming the list. The tests also cover
 * edit mode, long-press delete, saving on stop, the back-key exit dialog, and FileUtil returning
 * null for a bad file.
 */
package com.dratavo.alarmc21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HostListTest {
	private ActivityController<ShowEdit> list;

	/**
	 * Path of the "hosts" file in the app's private files directory. Seeding, ShowEdit and the
	 * getObject test all use this same path.
	 */
	private static String hostsPath() {
		return RuntimeEnvironment.getApplication().getFileStreamPath("hosts").getAbsolutePath();
	}

	/**
	 * Overwrites the file with exactly these hosts, in order. It is package-private so
	 * HostControlTest can seed a host too.
	 */
	static void save(Host... hosts) {
		FileUtil.putObject(hostsPath(), new ArrayList<Host>(Arrays.asList(hosts)));
	}

	/**
	 * With no hosts given, nothing is written and the list opens with whatever the file already
	 * holds.
	 */
	private ShowEdit open(Host... saved) {
		if (saved.length > 0) {
			save(saved);
		}
		list = Robolectric.buildActivity(ShowEdit.class).setup();
		return list.get();
	}

	/**
	 * Asserts that the next started activity is of the given type, then builds it fully set up
	 * from that intent.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Idling lets the ListView lay out its rows. getChildAt indexes visible children, so position
	 * equals the adapter position only while the list is not scrolled.
	 */
	static View row(ShowEdit activity, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) activity.findViewById(R.id.menuselect)).getChildAt(position);
	}

	private static String rowText(ShowEdit activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.menuselecter)).getText().toString();
	}

	private static int rows(ShowEdit activity) {
		return ((ListView) activity.findViewById(R.id.menuselect)).getCount();
	}

	private static void fill(EditAccount editor, String name, String number, String password) {
		((EditText) editor.findViewById(R.id.enterhost)).setText(name);
		((EditText) editor.findViewById(R.id.enterhostno)).setText(number);
		((EditText) editor.findViewById(R.id.enterhostpassword)).setText(password);
	}

	/**
	 * Pausing then resuming stands in for coming back from the editor. The list shows the editor's
	 * changes only after this.
	 */
	private void backToList() {
		list.pause().resume();
	}

	/**
	 * The latest dialog recorded by the shadow, or null if none has been shown.
	 */
	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listShowsSavedHostNamesAndHidesEditWhileEmpty() {
		ShowEdit empty = open();
		assertEquals(0, rows(empty));
		// With no hosts, the Edit button is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.edit).getVisibility());

		ShowEdit full = open(new Host("Home", "13800000001", "1234"), new Host("Shop", "13800000002", "5678"));
		assertEquals(2, rows(full));
		assertEquals("Home", rowText(full, 0));
		assertEquals("Shop", rowText(full, 1));
		assertEquals(View.VISIBLE, full.findViewById(R.id.edit).getVisibility());
	}

	@Test
	public void addHostAppendsItToTheList() {
		ShowEdit activity = open();
		activity.findViewById(R.id.addhost).performClick();
		EditAccount editor = next(activity, EditAccount.class);
		fill(editor, "Home", "13800000001", "1234");
		editor.findViewById(R.id.done).performClick();

		assertTrue(editor.isFinishing());
		backToList();
		assertEquals(1, rows(activity));
		assertEquals("Home", rowText(activity, 0));
		// The password is not shown in the row, so it is checked on the static list.
		assertEquals("1234", ShowEdit.HOSTS.get(0).hostPassword);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit).getVisibility());
	}

	@Test
	public void editorRefusesAnEmptyFieldAndCancelCloses() {
		ShowEdit activity = open();
		activity.findViewById(R.id.addhost).performClick();
		EditAccount editor = next(activity, EditAccount.class);
		// An empty password alone causes a refusal: the R.string.message toast shows, the editor
		// stays open and HOSTS stays empty.
		fill(editor, "Home", "13800000001", "");
		editor.findViewById(R.id.done).performClick();

		assertEquals(editor.getString(R.string.message), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertTrue(ShowEdit.HOSTS.isEmpty());

		editor.findViewById(R.id.cancel).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(ShowEdit.HOSTS.isEmpty());
	}

	@Test
	public void editModeOpensThePrefilledHostAndChangesItInPlace() {
		ShowEdit activity = open(new Host("Home", "13800000001", "1234"));
		Button edit = (Button) activity.findViewById(R.id.edit);
		// This click enters edit mode and relabels the button Done. The click near the end leaves
		// edit mode and restores the Edit label.
		edit.performClick();
		assertEquals(activity.getString(R.string.Done), edit.getText().toString());

		ListView listView = (ListView) activity.findViewById(R.id.menuselect);
		// In edit mode a tap opens the editor prefilled with that host, instead of opening the
		// control screen.
		listView.performItemClick(row(activity, 0), 0, 0);
		EditAccount editor = next(activity, EditAccount.class);
		assertEquals("Home", ((EditText) editor.findViewById(R.id.enterhost)).getText().toString());
		assertEquals("13800000001", ((EditText) editor.findViewById(R.id.enterhostno)).getText().toString());
		((EditText) editor.findViewById(R.id.enterhost)).setText("Office");
		editor.findViewById(R.id.done).performClick();

		backToList();
		// The size stays 1 because the edit replaces the host in place rather than appending a new
		// one.
		assertEquals(1, ShowEdit.HOSTS.size());
		assertEquals("Office", rowText(activity, 0));
		edit.performClick();
		assertEquals(activity.getString(R.string.Edit), edit.getText().toString());
	}

	@Test
	public void longPressInEditModeAsksThenDeletes() {
		ShowEdit activity = open(new Host("Home", "13800000001", "1234"), new Host("Shop", "13800000002", "5678"));
		row(activity, 0).performLongClick();
		// The same long press, after edit mode is turned on, must show the delete question.
		assertNull("outside edit mode a long press asks nothing", latestDialog());

		activity.findViewById(R.id.edit).performClick();
		row(activity, 0).performLongClick();
		AlertDialog dialog = latestDialog();
		assertEquals(activity.getString(R.string.dialogaccount), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the list redraw after the confirmation, so Shop moves up to position 0.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, rows(activity));
		assertEquals("Shop", rowText(activity, 0));
	}

	@Test
	public void stopSavesTheListAndTheNextListReadsItBack() {
		ShowEdit activity = open();
		// The host is added straight to HOSTS, bypassing the editor, to show that stop writes the
		// static list to the file and a new ShowEdit reads it back.
		ShowEdit.HOSTS.add(new Host("Home", "13800000001", "1234"));
		list.pause().stop();

		ShowEdit again = Robolectric.buildActivity(ShowEdit.class).setup().get();
		assertEquals(1, rows(again));
		assertEquals("Home", rowText(again, 0));
		assertEquals("13800000001", ShowEdit.HOSTS.get(0).hostNumber);
	}

	@Test
	public void backAsksAndOkFinishesEveryRegisteredActivity() {
		ShowEdit activity = open();
		activity.findViewById(R.id.addhost).performClick();
		// The editor is opened so the test can show that confirming exit finishes it as well, not
		// only the list.
		EditAccount editor = next(activity, EditAccount.class);

		// A key-down alone raises the exit question. The list must not finish until OK is pressed.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = latestDialog();
		assertEquals(activity.getString(R.string.dialogmessage), shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void getObjectGivesNullForAMissingOrUnreadableFile() throws Exception {
		// The first read finds no file. The second reads bytes that are not a serialized object.
		// Both must give null.
		File file = new File(hostsPath());
		assertNull(FileUtil.getObject(file.getAbsolutePath()));
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a serialized object".getBytes("UTF-8"));
		out.close();
		assertNull(FileUtil.getObject(file.getAbsolutePath()));
	}
}
