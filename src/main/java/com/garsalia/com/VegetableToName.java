/*
 * Runs a 20-round picture quiz in which the player matches a shown fruit image to one of five name
 * buttons. getShuffledArray fixes the question order as four shuffled groups of five indexes. For
 * each round, showQuestion puts the group that holds the answer on the buttons and shows the image
 * after a delay. checkAnswer compares the pressed button's tag with the image's tag, plays a sound
 * and appends to resultLog, then either moves on or ends the quiz. saveScore stores the log
 * through GameResultReporter at the end, or when the player leaves by back, but only if a player
 * name is stored in preferences.
 */
package com.garsalia.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The activity itself is the click listener for the five option buttons; the back view gets its
 * own anonymous listener.
 */
public class VegetableToName extends Activity implements OnClickListener {
	Animation translateAnimation, bumpAnimation, fadeInAnimation;
	LayoutAnimationController rowLayoutAnimation;
	/**
	 * Zero-based count of correctly answered questions, from 0 to 20. It indexes questionOrder and
	 * also selects which band of five names the buttons show.
	 */
	int round = 0;
	/**
	 * Index into both fruitNames and fruitImages for the current answer, copied from
	 * questionOrder[round].
	 */
	int answerIndex = 0;
	SoundPool soundPool;
	int wrongSoundId, correctSoundId;
	MediaPlayer backgroundMusic;
	TableRow upperRow;
	/**
	 * Answer name of the last question that got a wrong press. Later presses on that same question
	 * extend its log line with commas instead of starting a new line.
	 */
	String pendingName = null;
	Intent gameOverIntent;
	ImageView firstVegImage;
	TextView answerView;
	Button option1Button, option2Button, option3Button, option4Button,
			option5Button;
	Button selectedButton;
	GameResultReporter reporter;
	/**
	 * One line per question, ending in a newline once answered correctly. For example, two wrong
	 * presses W1 and W2 on answer A, then A, give "A-W1,W2,A".
	 */
	StringBuilder resultLog = new StringBuilder();
	/**
	 * Twenty indexes produced by getShuffledArray, one per round.
	 */
	Integer[] questionOrder;

	/**
	 * Must stay parallel to fruitImages, with the same 20 entries in the same order, because one
	 * index selects both a name and an image, and buttons use these indexes as their ids.
	 */
	public String[] fruitNames = new String[] { "सेब", "आम", "अंगुर", "टरबुज",
			"पपीता", "अनानस", "नारंगी", "केला", "चिकु", "अनार", "मोसंबी", "निलबद्री",
			"जामुन", "नाशपाती", "\u0938\u094d\u091f\u093e\u0901\u092c\u0947\u0930\u0940", "सिताफळ", "गन्ना", "ड्रेगनफल",
			"अमरूद", "लीची" };

	/**
	 * The image at each position belongs to the name at the same position in fruitNames.
	 */
	public Integer[] fruitImages = new Integer[] { R.drawable.apple1,
			R.drawable.mango1, R.drawable.grape1, R.drawable.watermelon1,
			R.drawable.papaya1, R.drawable.pineapple1, R.drawable.orange1,
			R.drawable.banana1, R.drawable.chickoo1, R.drawable.pomegranate1,
			R.drawable.lime1, R.drawable.blueberries1, R.drawable.blackberry1,
			R.drawable.pear1, R.drawable.strawberry1,
			R.drawable.applefruitscustard1, R.drawable.sugarcane1,
			R.drawable.fruitsdragon1, R.drawable.guava1, R.drawable.lichi1, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vegetabletoname);
		upperRow = (TableRow) findViewById(R.id.trTableRowUpper);
		// Built before showQuestion runs at the end of onCreate, since showQuestion reads
		// questionOrder[round] immediately.
		questionOrder = getShuffledArray();
		translateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.animtranslate);
		// Wraps the translate animation so the upper row's children slide in. It is applied in
		// showQuestion's delayed runnable.
		rowLayoutAnimation = new LayoutAnimationController(translateAnimation);
		bumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.animbumprotate);
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.animfadein);
		// Each button's id, tag and text are overwritten every round by showQuestion, so the
		// layout's ids matter only for this lookup.
		option1Button = (Button) findViewById(R.id.bVeg2Name1);
		option1Button.setOnClickListener(this);
		option2Button = (Button) findViewById(R.id.bVeg2Name2);
		option2Button.setOnClickListener(this);
		option3Button = (Button) findViewById(R.id.bVeg2Name3);
		option3Button.setOnClickListener(this);
		option4Button = (Button) findViewById(R.id.bVeg2Name4);
		option4Button.setOnClickListener(this);
		option5Button = (Button) findViewById(R.id.bVeg2Name5);
		option5Button.setOnClickListener(this);

		// A pool limited to one stream, so at most one feedback sound plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		wrongSoundId = soundPool.load(this, R.raw.dobara_koshish_kare, 1);
		correctSoundId = soundPool.load(this, R.raw.right, 1);
		backgroundMusic = MediaPlayer.create(this, R.raw.fruit2name);
		backgroundMusic.start();
		reporter = new GameResultReporter(this);
		gameOverIntent = new Intent(this, GameOver.class);
		// Called last, because the buttons, sounds and intent it and checkAnswer rely on are set
		// up above.
		showQuestion();
		findViewById(R.id.back)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saves a partial log only when something was recorded. The trailing
						// newline after the last correct answer is dropped first, so the saved
						// text does not end in an empty line.
						if (resultLog.toString().length() > 1) {
							String temp = resultLog.toString();
							if (temp.charAt(temp.length() - 1) == '\n') {
								resultLog.deleteCharAt(resultLog.toString()
										.lastIndexOf("\n"));
							}
							saveScore(resultLog.toString());
						}
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stops the music and frees the sounds once the quiz closes.
		backgroundMusic.release();
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Rounds 0-4 show names 0-4, rounds 5-9 show names 5-9, and so on. Because questionOrder keeps
	 * each group inside its band, the answer is always on a button. For example, at round 7
	 * questionOrder[7] lies in 5..9, and the buttons show names 5 to 9.
	 */
	private void showQuestion() {
		answerIndex = questionOrder[round];
		if (round < 5) {
			// The id is set to the name index so checkAnswer can turn the pressed button back into
			// a name. Clearing the background removes any red mark left by a wrong press in the
			// last round.
			option1Button.setId(0);
			option1Button.setTag(fruitNames[0]);
			option1Button.setText(fruitNames[0]);
			option1Button.setTextColor(Color.rgb(0, 33, 33));
			option1Button.setBackgroundResource(0);

			option2Button.setId(1);
			option2Button.setTag(fruitNames[1]);
			option2Button.setText(fruitNames[1]);
			option2Button.setBackgroundResource(0);
			option2Button.setTextColor(Color.rgb(0, 33, 33));

			option3Button.setId(2);
			option3Button.setTag(fruitNames[2]);
			option3Button.setText(fruitNames[2]);
			option3Button.setBackgroundResource(0);
			option3Button.setTextColor(Color.rgb(0, 33, 33));

			option4Button.setId(3);
			option4Button.setTag(fruitNames[3]);
			option4Button.setText(fruitNames[3]);
			option4Button.setBackgroundResource(0);
			option4Button.setTextColor(Color.rgb(0, 33, 33));

			option5Button.setId(4);
			option5Button.setTag(fruitNames[4]);
			option5Button.setText(fruitNames[4]);
			option5Button.setBackgroundResource(0);
			option5Button.setTextColor(Color.rgb(0, 33, 33));
		} else if ((round >= 5) && (round < 10)) {
			option1Button.setId(5);
			option1Button.setTag(fruitNames[5]);
			option1Button.setText(fruitNames[5]);
			option1Button.setTextColor(Color.rgb(0, 33, 33));
			option1Button.setBackgroundResource(0);

			option2Button.setId(6);
			option2Button.setTag(fruitNames[6]);
			option2Button.setText(fruitNames[6]);
			option2Button.setBackgroundResource(0);
			option2Button.setTextColor(Color.rgb(0, 33, 33));

			option3Button.setId(7);
			option3Button.setTag(fruitNames[7]);
			option3Button.setText(fruitNames[7]);
			option3Button.setBackgroundResource(0);
			option3Button.setTextColor(Color.rgb(0, 33, 33));

			option4Button.setId(8);
			option4Button.setTag(fruitNames[8]);
			option4Button.setText(fruitNames[8]);
			option4Button.setBackgroundResource(0);
			option4Button.setTextColor(Color.rgb(0, 33, 33));

			option5Button.setId(9);
			option5Button.setTag(fruitNames[9]);
			option5Button.setText(fruitNames[9]);
			option5Button.setBackgroundResource(0);
			option5Button.setTextColor(Color.rgb(0, 33, 33));
		} else if ((round >= 10) && (round < 15)) {
			option1Button.setId(10);
			option1Button.setTag(fruitNames[10]);
			option1Button.setText(fruitNames[10]);
			option1Button.setBackgroundResource(0);
			option1Button.setTextColor(Color.rgb(0, 33, 33));

			option2Button.setId(11);
			option2Button.setTag(fruitNames[11]);
			option2Button.setText(fruitNames[11]);
			option2Button.setBackgroundResource(0);
			option2Button.setTextColor(Color.rgb(0, 33, 33));

			option3Button.setId(12);
			option3Button.setTag(fruitNames[12]);
			option3Button.setText(fruitNames[12]);
			option3Button.setBackgroundResource(0);
			option3Button.setTextColor(Color.rgb(0, 33, 33));

			option4Button.setId(13);
			option4Button.setTag(fruitNames[13]);
			option4Button.setText(fruitNames[13]);
			option4Button.setBackgroundResource(0);
			option4Button.setTextColor(Color.rgb(0, 33, 33));

			option5Button.setId(14);
			option5Button.setTag(fruitNames[14]);
			option5Button.setText(fruitNames[14]);
			option5Button.setBackgroundResource(0);
			option5Button.setTextColor(Color.rgb(0, 33, 33));

		} else if ((round >= 15) && (round < 20)) {
			option1Button.setId(15);
			option1Button.setTag(fruitNames[15]);
			option1Button.setText(fruitNames[15]);
			option1Button.setBackgroundResource(0);
			option1Button.setTextColor(Color.rgb(0, 33, 33));

			option2Button.setId(16);
			option2Button.setTag(fruitNames[16]);
			option2Button.setText(fruitNames[16]);
			option2Button.setBackgroundResource(0);
			option2Button.setTextColor(Color.rgb(0, 33, 33));

			option3Button.setId(17);
			option3Button.setTag(fruitNames[17]);
			option3Button.setText(fruitNames[17]);
			option3Button.setBackgroundResource(0);
			option3Button.setTextColor(Color.rgb(0, 33, 33));

			option4Button.setId(18);
			option4Button.setTag(fruitNames[18]);
			option4Button.setText(fruitNames[18]);
			option4Button.setBackgroundResource(0);
			option4Button.setTextColor(Color.rgb(0, 33, 33));

			option5Button.setId(19);
			option5Button.setTag(fruitNames[19]);
			option5Button.setText(fruitNames[19]);
			option5Button.setBackgroundResource(0);
			option5Button.setTextColor(Color.rgb(0, 33, 33));
		}

		// The new image and the empty answer box appear 1700 ms later, so the previous answer text
		// set in checkAnswer stays visible meanwhile. The image's tag stays null until then, so
		// presses in the gap are ignored.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			public void run() {
				firstVegImage = (ImageView) findViewById(R.id.firstVeg2Name);
				firstVegImage.setImageResource(fruitImages[answerIndex]);
				firstVegImage.setTag(fruitNames[answerIndex]);
				// Fixed pixel size for the question image, independent of screen density.
				firstVegImage.getLayoutParams().width = 450;
				firstVegImage.getLayoutParams().height = 300;

				answerView = (TextView) findViewById(R.id.secondVeg2Name);
				answerView.setTag(21);
				answerView.setBackgroundResource(R.drawable.questionsmall);
				answerView.setText("");
				answerView.setTextColor(Color.BLACK);
				answerView.setGravity(Gravity.CENTER);
				upperRow.setLayoutAnimation(rowLayoutAnimation);

			}
		}, 1700);

	}

	/**
	 * Draws without replacement from each group: it picks a random position, adds that value and
	 * removes it. Each index 0-19 therefore appears exactly once, and the groups stay in band
	 * order. For example, the result could be 3,0,4,1,2, then 8,5,9,6,7, and so on.
	 */
	private Integer[] getShuffledArray() {
		Random rs = new Random();
		ArrayList<Integer> shuffled = new ArrayList<Integer>();

		Integer fruitArray1[] = new Integer[] { 0, 1, 2, 3, 4 };
		Integer fruitArray2[] = new Integer[] { 5, 6, 7, 8, 9 };
		Integer fruitArray3[] = new Integer[] { 10, 11, 12, 13, 14 };
		Integer fruitArray4[] = new Integer[] { 15, 16, 17, 18, 19 };

		List<Integer> a1 = new ArrayList<Integer>(Arrays.asList(fruitArray1));
		List<Integer> a2 = new ArrayList<Integer>(Arrays.asList(fruitArray2));
		List<Integer> a3 = new ArrayList<Integer>(Arrays.asList(fruitArray3));
		List<Integer> a4 = new ArrayList<Integer>(Arrays.asList(fruitArray4));

		for (int index = 0; index < 5; index++) {
			int i = rs.nextInt(a1.size());
			shuffled.add(a1.get(i));
			a1.remove(i);
		}

		for (int index = 0; index < 5; index++) {
			int i = rs.nextInt(a2.size());
			shuffled.add(a2.get(i));
			a2.remove(i);
		}
		for (int index = 0; index < 5; index++) {
			int i = rs.nextInt(a3.size());
			shuffled.add(a3.get(i));
			a3.remove(i);
		}
		for (int index = 0; index < 5; index++) {
			int i = rs.nextInt(a4.size());
			shuffled.add(a4.get(i));
			a4.remove(i);
		}
		// Always 20 entries, one per round, matching the round limit in checkAnswer.
		return shuffled.toArray(new Integer[0]);
	}

	@Override
	public void onClick(View v) {
		// Only the five option buttons register this listener, so the cast to Button holds.
		selectedButton = (Button) v;
		checkAnswer();
	}

	private void checkAnswer() {
		try {
			// Buttons carry a fruit name as tag and the image carries the answer's name, so a
			// match means the right option was pressed. firstVegImage is assigned only in the
			// delayed runnable in showQuestion, so a press before it first runs throws and is
			// swallowed by the catch below. A correct press clears the image's tag until the next
			// question shows, so presses in between are ignored.
			if (firstVegImage.getTag() == null) {
				return;
			}
			if (selectedButton.getTag().equals(firstVegImage.getTag())) {
				// A pendingName equal to the answer means this question already had wrong presses,
				// so the correct name closes that line after a comma.
				if (pendingName != null
						&& pendingName.equalsIgnoreCase(fruitNames[answerIndex])) {
					resultLog.append("," + fruitNames[selectedButton.getId()]);
				} else {
					// First-try correct press, logged as "answer-answer", because the picked name
					// equals the answer.
					resultLog.append(fruitNames[answerIndex] + "-"
							+ fruitNames[selectedButton.getId()]);
				}
				resultLog.append("\n");
				soundPool.play(correctSoundId, 1, 1, 0, 0, 1);

				answerView.setBackgroundResource(0);
				firstVegImage.setTag(null);
				answerView.setText(fruitNames[answerIndex]);
				answerView.getLayoutParams().width = 400;
				answerView.getLayoutParams().height = 250;
				// After the 20th correct answer, round reaches 20 and no question remains for
				// questionOrder to index.
				round++;
				if (round <= 19) {
					showQuestion();
				} else {
					// The full log, including its final newline, is saved before the game-over
					// screen opens.
					saveScore(resultLog.toString());
					openGameOver();
				}
			} else {
				soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
				answerView.startAnimation(fadeInAnimation);
				selectedButton.setBackgroundResource(R.drawable.redsmall);
				selectedButton.startAnimation(fadeInAnimation);
				// A first wrong press on a question starts a new "answer-picked" line and
				// remembers the answer, so further wrong presses append ",picked".
				if (pendingName == null) {
					pendingName = fruitNames[answerIndex];
					resultLog.append(fruitNames[answerIndex] + "-"
							+ fruitNames[selectedButton.getId()]);
				} else {
					if (pendingName.equalsIgnoreCase(fruitNames[answerIndex])) {
						resultLog.append("," + fruitNames[selectedButton.getId()]);
					} else if (pendingName.equalsIgnoreCase(fruitNames[answerIndex])) {
						return;
					} else {
						pendingName = fruitNames[answerIndex];
						resultLog.append(fruitNames[answerIndex] + "-"
								+ fruitNames[selectedButton.getId()]);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Waits one second so the final sound and answer text are seen. finish removes the quiz, so
	 * back from the game-over screen does not return to it.
	 */
	public void openGameOver() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			public void run() {
				startActivity(gameOverIntent);
				finish();
			}
		}, 1000);
	}

	/**
	 * Reads the player name and id from the private "mypref" preferences and saves under "level2".
	 * The reporter is opened, prepared, written and closed in that order for each save. The
	 * parameter hides the resultLog field.
	 */
	public void saveScore(String resultLog) {
		SharedPreferences pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		String name = pref.getString("playerName", null);
		int playerId = pref.getInt("playerID", 0);
		if (name != null && (name.length() > 0)) {
			//save score only when player has registered name(not null)
			reporter.open();
			reporter.prepare();
			reporter.saveResult(playerId, resultLog, "level2");
			reporter.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same partial save and exit as the back view's listener. The key event is still passed to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (resultLog.toString().length() > 1) {
				String temp = resultLog.toString();
				if (temp.charAt(temp.length() - 1) == '\n') {
					resultLog.deleteCharAt(resultLog.toString().lastIndexOf(
							"\n"));
				}
				saveScore(resultLog.toString());
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
}
