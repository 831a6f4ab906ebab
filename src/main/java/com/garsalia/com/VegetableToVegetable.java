/*
 * Runs a 20-round matching game. Each round shows five images from one group of five and, after a
 * delay, a target copied from one of them beside a placeholder; the player taps the matching
 * image. onCreate shuffles indices within each group, loads sounds and animations and starts round
 * one. Each tap goes from onClick to checkSelection, which compares tags, logs the answer, and
 * either calls showRound again or, after the last round, saves the log and opens the game-over
 * screen. Leaving early by the back image or key saves the partial log.
 */
package com.garsalia.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class VegetableToVegetable extends Activity implements View.OnClickListener
{
	/**
	 * Indexed both by currentItem and by a tapped view's id, so it must keep the same order as
	 * fruitImages.
	 */
	public String fruitNames[] = { "सेब", "आम", "अंगुर", "टरबुज", "पपीता", "अनानस",
			"नारंगी", "केला", "चिकु", "अनार", "मोसंबी", "निलबद्री", "जामुन",
			"नाशपाती", "स्टाँबेरी", "सिताफळ", "गन्ना", "ड्रेगनफल",
			"अमरूद", "लीची" };

	public Integer fruitImages[] = { R.drawable.apple1, R.drawable.mango1,
			R.drawable.grape1, R.drawable.watermelon1, R.drawable.papaya1,
			R.drawable.pineapple1, R.drawable.orange1, R.drawable.banana1,
			R.drawable.chickoo1, R.drawable.pomegranate1, R.drawable.lime1,
			R.drawable.blueberries1, R.drawable.blackberry1, R.drawable.pear1,
			R.drawable.strawberry1, R.drawable.applefruitscustard1,
			R.drawable.sugarcane1, R.drawable.fruitsdragon1, R.drawable.guava1,
			R.drawable.lichi1 };

	/**
	 * Counts right answers from 0 to 20; showRound uses it to pick both the group of five and the
	 * target.
	 */
	int currentRound = 0;
	/**
	 * Holds 20 entries, each group of five shuffled only within itself, so entry i always lies in
	 * the group showRound displays for round i.
	 */
	Integer[] shuffledIndices; // it will contain the indices in the
								// shuffled order

	ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
	ImageView firstImage, secondImage;
	TableRow tableRow;
	Animation translateAnimation, bumpAnimation, fadeInAnimation;
	LayoutAnimationController layoutAnimation;
	ImageView selectedImage;
	SoundPool soundPool;
	int wrongSoundId, rightSoundId;
	/**
	 * Index of the current target into fruitNames and fruitImages.
	 */
	int currentItem = 0;
	MediaPlayer player;
	Intent gameOverIntent;
	GameResultReporter reporter;

	/**
	 * Target name under which the last wrong tap was logged; further taps on that same target are
	 * appended after a comma instead of starting a new entry.
	 */
	String lastFruitName = null;
	/**
	 * Entries read target-tapped, with later taps after commas and a newline after the right tap;
	 * e.g. a wrong tap on B then a right tap on target A gives "A-B" then ",A\n", so "A-B,A\n".
	 */
	StringBuilder resultLog = new StringBuilder();

	/**
	 * Fills the five views for group currentRound / 5 and clears any red marker, then after 1700
	 * ms shows the target and the placeholder.
	 */
	private void showRound()
	{

		currentItem = shuffledIndices[currentRound];

		// load in sequence
		if (currentRound < 5)
		{
			// Each id is the array index, so checkSelection can look up the tapped name through
			// getId().
			imageView1.setId(0);
			imageView1.setTag(fruitImages[0]);
			imageView1.setImageResource(fruitImages[0]);
			imageView1.setBackgroundResource(0);

			imageView2.setId(1);
			imageView2.setTag(fruitImages[1]);
			imageView2.setImageResource(fruitImages[1]);
			imageView2.setBackgroundResource(0);

			imageView3.setId(2);
			imageView3.setTag(fruitImages[2]);
			imageView3.setImageResource(fruitImages[2]);
			imageView3.setBackgroundResource(0);

			imageView4.setId(3);
			imageView4.setTag(fruitImages[3]);
			imageView4.setImageResource(fruitImages[3]);
			imageView4.setBackgroundResource(0);

			imageView5.setId(4);
			imageView5.setTag(fruitImages[4]);
			imageView5.setImageResource(fruitImages[4]);
			imageView5.setBackgroundResource(0);
		}
		else if (currentRound >= 5 && currentRound < 10)
		{
			imageView1.setId(5);
			imageView1.setTag(fruitImages[5]);
			imageView1.setImageResource(fruitImages[5]);
			imageView1.setBackgroundResource(0);

			imageView2.setId(6);
			imageView2.setTag(fruitImages[6]);
			imageView2.setImageResource(fruitImages[6]);
			imageView2.setBackgroundResource(0);

			imageView3.setId(7);
			imageView3.setTag(fruitImages[7]);
			imageView3.setImageResource(fruitImages[7]);
			imageView3.setBackgroundResource(0);

			imageView4.setId(8);
			imageView4.setTag(fruitImages[8]);
			imageView4.setImageResource(fruitImages[8]);
			imageView4.setBackgroundResource(0);

			imageView5.setId(9);
			imageView5.setTag(fruitImages[9]);
			imageView5.setImageResource(fruitImages[9]);
			imageView5.setBackgroundResource(0);
		}
		else if (currentRound >= 10 && currentRound < 15)
		{
			imageView1.setId(10);
			imageView1.setTag(fruitImages[10]);
			imageView1.setImageResource(fruitImages[10]);
			imageView1.setBackgroundResource(0);

			imageView2.setId(11);
			imageView2.setTag(fruitImages[11]);
			imageView2.setImageResource(fruitImages[11]);
			imageView2.setBackgroundResource(0);

			imageView3.setId(12);
			imageView3.setTag(fruitImages[12]);
			imageView3.setImageResource(fruitImages[12]);
			imageView3.setBackgroundResource(0);

			imageView4.setId(13);
			imageView4.setTag(fruitImages[13]);
			imageView4.setImageResource(fruitImages[13]);
			imageView4.setBackgroundResource(0);

			imageView5.setId(14);
			imageView5.setTag(fruitImages[14]);
			imageView5.setImageResource(fruitImages[14]);
			imageView5.setBackgroundResource(0);
		}
		else if (currentRound >= 15 && currentRound < 20)
		{
			imageView1.setId(15);
			imageView1.setTag(fruitImages[15]);
			imageView1.setImageResource(fruitImages[15]);
			imageView1.setBackgroundResource(0);

			imageView2.setId(16);
			imageView2.setTag(fruitImages[16]);
			imageView2.setImageResource(fruitImages[16]);
			imageView2.setBackgroundResource(0);

			imageView3.setId(17);
			imageView3.setTag(fruitImages[17]);
			imageView3.setImageResource(fruitImages[17]);
			imageView3.setBackgroundResource(0);

			imageView4.setId(18);
			imageView4.setTag(fruitImages[18]);
			imageView4.setImageResource(fruitImages[18]);
			imageView4.setBackgroundResource(0);

			imageView5.setId(19);
			imageView5.setTag(fruitImages[19]);
			imageView5.setImageResource(fruitImages[19]);
			imageView5.setBackgroundResource(0);
		}

		// shows the target image and the question mark after a delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run()
			{
				// Setting the tag again re-enables taps that checkSelection ignored after the last
				// right answer.
				firstImage = (ImageView) findViewById(R.id.firstVeg2Veg);
				firstImage.setImageResource(fruitImages[currentItem]);
				firstImage.setTag(fruitImages[currentItem]);
				firstImage.getLayoutParams().width = 600;
				firstImage.getLayoutParams().height = 400;

				secondImage = (ImageView) findViewById(R.id.secondVeg2Veg);
				secondImage.setTag(21);
				secondImage.setImageResource(R.drawable.questionsmall);

				firstImage.getLayoutParams().width = 600;
				firstImage.getLayoutParams().height = 400;

				// Replays the row's entry animation for the new round.
				tableRow.setLayoutAnimation(layoutAnimation);

			}
		}, 1700);

	} // end of showRound()

	// method will be called to get shuffled indices
	private Integer[] shuffleIndices()
	{
		Random r = new Random();
		ArrayList<Integer> finalIndices = new ArrayList<Integer>();

		// each group of five indices is shuffled on its own, so every
		// round picks from the five images shown in that round
		Integer array1[] = { 0, 1, 2, 3, 4 };
		Integer array2[] = { 5, 6, 7, 8, 9 };
		Integer array3[] = { 10, 11, 12, 13, 14 };
		Integer array4[] = { 15, 16, 17, 18, 19 };

		List<Integer> array1List = new ArrayList<Integer>(Arrays.asList(array1));
		List<Integer> array2List = new ArrayList<Integer>(Arrays.asList(array2));
		List<Integer> array3List = new ArrayList<Integer>(Arrays.asList(array3));
		List<Integer> array4List = new ArrayList<Integer>(Arrays.asList(array4));

		int n = 5;

		// for array1
		for (int i = 0; i < n; i++)
		{
			// The bound shrinks with the list, so each index is drawn exactly once.
			int whichFruit = r.nextInt(array1List.size());

			finalIndices.add(array1List.get(whichFruit));
			array1List.remove(whichFruit);

		}

		// for array2
		for (int i = 0; i < n; i++)
		{
			int whichFruit = r.nextInt(array2List.size());

			finalIndices.add(array2List.get(whichFruit));
			array2List.remove(whichFruit);

		}

		// for array3
		for (int i = 0; i < n; i++)
		{
			int whichFruit = r.nextInt(array3List.size());

			finalIndices.add(array3List.get(whichFruit));
			array3List.remove(whichFruit);

		}

		// for array4
		for (int i = 0; i < n; i++)
		{
			int whichFruit = r.nextInt(array4List.size());

			finalIndices.add(array4List.get(whichFruit));
			array4List.remove(whichFruit);

		}
		return finalIndices.toArray(new Integer[0]);
	}

	private void checkSelection()
	{
		try
		{
			// A right tap clears the target's tag until the next target shows, so taps in between
			// are ignored.
			if (firstImage.getTag() == null)
				return;
			// Tags are boxed Integers, so equals compares the drawable ids; the target carries the
			// same id as the image it was copied from.
			if (selectedImage.getTag().equals(firstImage.getTag()))
			{
				if (lastFruitName != null
						&& lastFruitName.equalsIgnoreCase(fruitNames[currentItem]))
					resultLog.append("," + fruitNames[selectedImage.getId()]);
				else
					resultLog.append(fruitNames[currentItem] + "-"
							+ fruitNames[selectedImage.getId()]);

				resultLog.append("\n");

				// Plays the sound once at full volume and normal rate.
				soundPool.play(rightSoundId, 1, 1, 0, 0, 1);

				secondImage.setImageResource((Integer) selectedImage.getTag());
				secondImage.getLayoutParams().width = 600;
				secondImage.getLayoutParams().height = 400;
				selectedImage.setBackgroundResource(0);
				// Blocks further taps until the delayed task in showRound restores the tag.
				firstImage.setTag(null);
				currentRound++;

				// Rounds run 0 to 19, so the twentieth right answer saves the log and ends the
				// game.
				if (currentRound <= 19)
				{
					showRound();
				}
				else
				{
					saveResult(resultLog.toString());
					openGameOver();
				}
			}
			else
			{
				soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);

				secondImage.startAnimation(fadeInAnimation);
				selectedImage.setBackgroundResource(R.drawable.redsmall);
				selectedImage.startAnimation(fadeInAnimation);

				// The first wrong tap for a target starts an entry; later wrong taps for the same
				// target are appended with commas.
				if (lastFruitName == null)
				{
					lastFruitName = fruitNames[currentItem];
					resultLog.append(fruitNames[currentItem]
							+ "-" + fruitNames[selectedImage.getId()]);
				}
				else
				{
					if (lastFruitName
							.equalsIgnoreCase(fruitNames[currentItem]))
						resultLog.append(","
								+ fruitNames[selectedImage.getId()]);
					else
					{
						if (lastFruitName
								.equalsIgnoreCase(fruitNames[currentItem]))
							return;
						else
						{
							lastFruitName = fruitNames[currentItem];
							resultLog.append(fruitNames[currentItem]
									+ "-" + fruitNames[selectedImage.getId()]);
						}
					}
				}
			}

		}
		catch (Exception e)
		{
			// Any exception, such as a tap in the first 1700 ms while firstImage is still null, is
			// printed and the tap has no effect.
			e.printStackTrace();
		}

	}

	/**
	 * Waits 1000 ms before opening the game-over screen and finishing, so the last answer stays
	 * visible for that time.
	 */
	public void openGameOver()
	{

		// using handler to introduce some delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run()
			{
				startActivity(gameOverIntent);

				VegetableToVegetable.this.finish();
			}

		}, 1000);

	}

	/**
	 * Saves only when a non-empty player name is stored; the player id falls back to 0. The
	 * reporter is opened, prepared, written and closed in that order.
	 */
	public void saveResult(String result)
	{
		SharedPreferences preferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);

		String name = preferences.getString("playerName", null);
		int playerId = preferences.getInt("playerID", 0);

		if (name != null && name.length() > 0)
		{
			// save the result using the game result reporter
			reporter.open();

			reporter.prepare();

			reporter.saveResult(playerId, result, "level3");

			reporter.close();

		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the five image views register this listener, so the cast holds.
		selectedImage = (ImageView) v;
		checkSelection();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setting up the full screen layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// setting the content for the layout
		setContentView(R.layout.vegetabletovegetable);

		// inititialising UI elements
		tableRow = (TableRow) findViewById(R.id.trTableRowUpper);
		// Must run before showRound, which reads shuffledIndices.
		shuffledIndices = shuffleIndices();

		// loading the animations
		translateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.animtranslate);
		layoutAnimation = new LayoutAnimationController(translateAnimation);
		bumpAnimation = AnimationUtils.loadAnimation(this, R.anim.animbumprotate);
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.animfadein);

		// initializing the image view elements
		imageView1 = (ImageView) findViewById(R.id.ivImage1);
		imageView1.setOnClickListener(this);

		imageView2 = (ImageView) findViewById(R.id.ivImage2);
		imageView2.setOnClickListener(this);

		imageView3 = (ImageView) findViewById(R.id.ivImage3);
		imageView3.setOnClickListener(this);

		imageView4 = (ImageView) findViewById(R.id.ivImage4);
		imageView4.setOnClickListener(this);

		imageView5 = (ImageView) findViewById(R.id.ivImage5);
		imageView5.setOnClickListener(this);

		// loading the sound pool and sound resources
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		wrongSoundId = soundPool.load(this, R.raw.dobara_koshish_kare, 1);
		rightSoundId = soundPool.load(this, R.raw.right, 1);

		// Background track starts at once and is released in onDestroy.
		player = MediaPlayer.create(this, R.raw.fruit2fruit);

		// audio file is started to play
		player.start();

		reporter = new GameResultReporter(VegetableToVegetable.this);
		gameOverIntent = new Intent("com.iitk.vegetables_hindi.GameOver");

		// Needs the views, animations and shuffled indices set up above.
		showRound();// lets start

		ImageView ivback = (ImageView) findViewById(R.id.back);

		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Saves only if something was logged, first dropping a trailing newline so the
				// saved log does not end with a line break.
				if (resultLog.toString().length() > 1)
				{
					String str = resultLog.toString();
					if (str.charAt(str.length() - 1) == '\n')
					{
						// The check above guarantees the last newline is the final character.
						resultLog.deleteCharAt(resultLog.toString()
								.lastIndexOf("\n"));
					}
					saveResult(resultLog.toString());
				}
				VegetableToVegetable.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// stops the music and frees the sounds once the game closes
		player.release();
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Saves the partial log the same way as the back image does.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (resultLog.toString().length() > 1)
			{
				String str = resultLog.toString();
				if (str.charAt(str.length() - 1) == '\n')
				{
					resultLog.deleteCharAt(resultLog.toString()
							.lastIndexOf("\n"));
				}
				saveResult(resultLog.toString());
			}

			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
