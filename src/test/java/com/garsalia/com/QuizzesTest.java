/*
 * Robolectric tests for the three quizzes. They play all 20 rounds, leave early by the on-screen
 * back button or the device key, and play with no registered player. Each test reads the rows in
 * results.db straight from the file and compares them. The helpers find a choice by comparing its
 * tag with the target view's tag. They pick each quiz's names, sound pool and music player by its
 * concrete class. Before every test the preferences get player id 7, which leads each expected
 * row.
 */
package com.garsalia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class QuizzesTest {
	/**
	 * Indexed in step with TARGETS: entry i is the quiz whose target view is TARGETS[i] and whose
	 * rows are saved as level i+1.
	 */
	static final List<Class<? extends Activity>> QUIZZES = List.of(NameToVegetable.class, VegetableToName.class,
			VegetableToVegetable.class);
	static final int[] TARGETS = { R.id.first, R.id.firstVeg2Name, R.id.firstVeg2Veg };
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void registerPlayer() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// commit() writes synchronously, so the quiz built next already sees the player id.
		app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("playerName", "Asha").putInt("playerID", 7).commit();
	}

	@Test
	public void nameToVegetablePlaysThroughAndSavesLevel1() {
		Intent gameOver = playThrough(NameToVegetable.class, R.id.first, "level1");
		assertEquals(GameOver.class.getName(), gameOver.getComponent().getClassName());
	}

	@Test
	public void vegetableToNamePlaysThroughAndSavesLevel2() {
		Intent gameOver = playThrough(VegetableToName.class, R.id.firstVeg2Name, "level2");
		assertEquals(GameOver.class.getName(), gameOver.getComponent().getClassName());
	}

	@Test
	public void vegetableToVegetablePlaysThroughAndSavesLevel3() {
		Intent gameOver = playThrough(VegetableToVegetable.class, R.id.firstVeg2Veg, "level3");
		// Resolves the intent through the package manager, so this check also holds for an intent
		// that does not name its component.
		assertEquals(GameOver.class.getName(),
				app.getPackageManager().resolveActivity(gameOver, 0).activityInfo.name);
	}

	@Test
	public void backSavesThePartialLogWithoutItsFinalNewline() {
		// Six runs, one per quiz and way of leaving; rows accumulate in the same database, which
		// is why six are counted at the end.
		for (int i = 0; i < 3; i++) {
			for (boolean deviceKey : new boolean[] { false, true }) {
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(QUIZZES.get(i)).setup();
				Activity quiz = controller.get();
				String name = tapRight(quiz, TARGETS[i]);
				if (deviceKey) {
					quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				} else {
					quiz.findViewById(R.id.back).performClick();
				}
				assertTrue(quiz.isFinishing());
				controller.destroy();
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(quiz)).getState());
				List<String> rows = savedRows();
				// One right tap on a target named X logs "X-X", and leaving early drops the
				// trailing newline, so the newest row reads "7 level1 X-X" for the first quiz.
				assertEquals("7 level" + (i + 1) + " " + name + "-" + name, rows.get(rows.size() - 1));
			}
		}
		assertEquals(6, savedRows().size());
	}

	@Test
	public void unregisteredPlayerSavesNothing() {
		app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().clear().commit();
		for (int i = 0; i < 3; i++) {
			Activity quiz = Robolectric.buildActivity(QUIZZES.get(i)).setup().get();
			tapRight(quiz, TARGETS[i]);
			tapRight(quiz, TARGETS[i]);
			quiz.findViewById(R.id.back).performClick();
			assertTrue(quiz.isFinishing());
		}
		// savedRows returns an empty list when the database file was never created, so zero holds
		// whether or not the file exists.
		assertEquals(0, savedRows().size());
	}

	/** Plays all 20 rounds, missing once in the first, and returns the game-over intent. */
	private Intent playThrough(Class<? extends Activity> quizClass, int targetId, String level) {
		Activity quiz = Robolectric.buildActivity(quizClass).setup().get();
		ShadowSoundPool sounds = shadowOf(soundPool(quiz));
		StringBuilder log = new StringBuilder();

		// Advancing the main looper 1700 ms lets the first round's target appear before its tag is
		// read.
		ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
		Object target = quiz.findViewById(targetId).getTag();
		View wrong = choice(quiz, target, false);
		wrong.performClick();
		assertTrue(sounds.wasResourcePlayed(R.raw.dobara_koshish_kare));
		assertEquals(R.drawable.redsmall, shadowOf(wrong.getBackground()).getCreatedFromResId());
		// Choice view ids double as indexes into the quiz's names array.
		String missed = names(quiz)[wrong.getId()];
		String name = tapRight(quiz, targetId);
		assertTrue(sounds.wasResourcePlayed(R.raw.right));
		// A missed first round is logged as target, dash, the wrong pick, comma, the right pick:
		// hitting X after picking Y gives "X-Y,X".
		log.append(name).append('-').append(missed).append(',').append(name).append('\n');
		for (int round = 1; round < 20; round++) {
			name = tapRight(quiz, targetId);
			log.append(name).append('-').append(name).append('\n');
		}

		// A finished game must save exactly one row, holding all 20 lines, each ending in a
		// newline.
		assertEquals(List.of("7 " + level + " " + log), savedRows());
		// One more second of looper time lets the quiz finish and start the game-over screen.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(quiz.isFinishing());
		Intent gameOver = shadowOf(quiz).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(GameOver.class, new Intent(gameOver)).setup().get();
		// The first child of the content view is expected to be a TextView with some text.
		View message = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertNotEquals(0, ((TextView) message).getText().length());
		return gameOver;
	}

	/** Waits for the round's target to show, taps the matching choice and returns its name. */
	private String tapRight(Activity quiz, int targetId) {
		ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
		View right = choice(quiz, quiz.findViewById(targetId).getTag(), true);
		String name = names(quiz)[right.getId()];
		right.performClick();
		// A second tap before the next target shows counts for nothing.
		right.performClick();
		return name;
	}

	private View choice(Activity quiz, Object target, boolean matching) {
		ViewGroup upperRow = quiz.findViewById(R.id.trTableRowUpper);
		// The choices are the second child of the upper row's parent.
		ViewGroup choices = (ViewGroup) ((ViewGroup) upperRow.getParent()).getChildAt(1);
		for (int i = 0; i < choices.getChildCount(); i++) {
			View choice = choices.getChildAt(i);
			// With matching true this returns the first choice whose tag equals the target; with
			// false, the first whose tag differs.
			if (choice.getTag().equals(target) == matching) {
				return choice;
			}
		}
		throw new AssertionError("no such choice for " + target);
	}

	/**
	 * NameToVegetable keeps its names in vegetableNames and the other two in fruitNames; any other
	 * activity would fail the cast.
	 */
	private String[] names(Activity quiz) {
		if (quiz instanceof NameToVegetable) {
			return ((NameToVegetable) quiz).vegetableNames;
		}
		return quiz instanceof VegetableToName ? ((VegetableToName) quiz).fruitNames
				: ((VegetableToVegetable) quiz).fruitNames;
	}

	private android.media.SoundPool soundPool(Activity quiz) {
		if (quiz instanceof NameToVegetable) {
			return ((NameToVegetable) quiz).soundPool;
		}
		return quiz instanceof VegetableToName ? ((VegetableToName) quiz).soundPool
				: ((VegetableToVegetable) quiz).soundPool;
	}

	private android.media.MediaPlayer player(Activity quiz) {
		if (quiz instanceof NameToVegetable) {
			return ((NameToVegetable) quiz).mediaPlayer;
		}
		// Each quiz keeps its music player under a different field name.
		return quiz instanceof VegetableToName ? ((VegetableToName) quiz).backgroundMusic
				: ((VegetableToVegetable) quiz).player;
	}

	private List<String> savedRows() {
		List<String> rows = new ArrayList<String>();
		// Opening a missing file read-only would throw, so the existence check comes first.
		if (!app.getDatabasePath("results.db").exists()) {
			return rows;
		}
		SQLiteDatabase database = SQLiteDatabase.openDatabase(app.getDatabasePath("results.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = database.rawQuery("SELECT playerID, level, result FROM results", null);
		while (cursor.moveToNext()) {
			// Builds each row as "playerID level result", the same order the assertions use.
			rows.add(cursor.getInt(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
		}
		cursor.close();
		database.close();
		return rows;
	}
}
