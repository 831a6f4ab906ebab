/*
 * Pages through picture pages with back, next and home image buttons, playing a short clip
 * whenever a page becomes current. onCreate loads 21 clips into a one-stream SoundPool, starts a
 * longer MediaPlayer track after a one-second Timer delay, and attaches the adapter and listeners.
 * Button taps move the pager one step and then refresh which navigation buttons show. Page
 * changes, whether from swipes or buttons, reach the inner listener, which plays that page's clip,
 * bumps the pager and applies the same visibility rule. onDestroy cancels the timer and releases
 * both players.
 */
package com.garsalia.com;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class LearnVegetables extends Activity implements View.OnClickListener{
	/**
	 * Created in onCreate with maxStreams 1, and every clip plays at priority 0, so a newly
	 * started clip takes the only stream from the one still playing.
	 */
	SoundPool soundPool;
	/**
	 * Sample IDs returned by soundPool.load; playPageSound maps pager positions 0 to 20 onto them
	 * in the same order loadSounds loads them.
	 */
	int lichiSound,guavaSound,dragonFruitSound,sugarcaneSound,custardAppleSound,strawberrySound,muskmelonSound,pearSound,blackberrySound,blueberrySound,limeSound,pomegranateSound,chickooSound,bananaSound,orangeSound,pineappleSound,papayaSound,watermelonSound,grapesSound,mangoSound,appleSound;
	Animation bumpAnimation;
	MediaPlayer mediaPlayer;
	ViewPager pager;
	Timer timer;
	/**
	 * Wait in milliseconds before the MediaPlayer track starts.
	 */
	int delayMillis = 1000;
	ImageView homeButton,backButton,nextButton;
	
	/**
	 * Schedules a single mediaPlayer.start() on the Timer's own background thread after
	 * delayMillis; mediaPlayer must already exist, which onCreate ensures by creating it just
	 * before this call.
	 */
	private void startMusicDelayed()
	{
 	   
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mediaPlayer.start();
			}
		}, delayMillis);
	}
	/**
	 * Each load uses priority 1 and runs asynchronously, so a page selected right after opening
	 * may play nothing until its clip has finished loading.
	 */
	private void loadSounds() {
		appleSound = soundPool.load(this, R.raw.apple, 1);
		mangoSound = soundPool.load(this, R.raw.mango, 1);
		grapesSound = soundPool.load(this, R.raw.grapes, 1);
		watermelonSound = soundPool.load(this, R.raw.watermelon, 1);
		papayaSound = soundPool.load(this, R.raw.papaya, 1);
		pineappleSound = soundPool.load(this, R.raw.pineapple, 1);
		orangeSound = soundPool.load(this, R.raw.orange, 1);
		bananaSound = soundPool.load(this, R.raw.banana, 1);
		chickooSound = soundPool.load(this, R.raw.chickoo, 1);
		pomegranateSound = soundPool.load(this, R.raw.pomogrante, 1);
		limeSound = soundPool.load(this, R.raw.lime, 1);
		blueberrySound = soundPool.load(this, R.raw.blueberry, 1);
		blackberrySound = soundPool.load(this, R.raw.blackberry, 1);
		pearSound = soundPool.load(this, R.raw.pear, 1);
		muskmelonSound = soundPool.load(this, R.raw.muskmelon, 1);
		strawberrySound = soundPool.load(this, R.raw.stroberry, 1);
		custardAppleSound = soundPool.load(this, R.raw.custerdapple, 1);
		sugarcaneSound = soundPool.load(this, R.raw.sugarcane, 1);
		dragonFruitSound = soundPool.load(this, R.raw.dregonfruits, 1);
		guavaSound = soundPool.load(this, R.raw.guava, 1);
		lichiSound = soundPool.load(this, R.raw.lichi, 1);
		
	}
	/**
	 * Hides back on page 0 and next on page 20, the last position playPageSound handles; GONE also
	 * removes the button from layout. For example, current 20 leaves back visible and next gone.
	 */
	public void updateNavButtons(){
		int current = pager.getCurrentItem();
		if(current == 0){
			backButton.setVisibility(View.GONE);
		}
		else{
			backButton.setVisibility(View.VISIBLE);
		}
		if(current == 20){
			nextButton.setVisibility(View.GONE);
		}
		else{
			nextButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnvegetables);

		homeButton = (ImageView)findViewById(R.id.home);
		backButton = (ImageView)findViewById(R.id.back);
		nextButton = (ImageView)findViewById(R.id.next);
		pager = (ViewPager)findViewById(R.id.view_pager); 
			   
		// MediaPlayer.create returns a prepared player, so the timer task can call start()
		// directly; it uses the same raw resource as the page 0 clip.
		mediaPlayer = MediaPlayer.create(LearnVegetables.this, R.raw.apple);
		startMusicDelayed();
		
	    // One stream on the music audio stream; the last argument is sample-rate quality.
	    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
	    
		loadSounds();
		
		FruitPagerAdapter adapter = new FruitPagerAdapter(this);
		pager.setAdapter(adapter);
	
		homeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// Only back is hidden at start because the pager opens on page 0; INVISIBLE keeps the
		// button's space, unlike the GONE used once pages change.
		backButton.setVisibility(View.INVISIBLE);
		
		// onPageSelected fires on later page changes, not for the first page shown, so page 0 gets
		// its sound only from the delayed track.
		pager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	protected void onDestroy() {
		// Cancels the delayed start, so no track begins after the screen closes, and frees the players.
		timer.cancel();
		mediaPlayer.release();
		soundPool.release();
		super.onDestroy();
	}


	/**
	 * Back and next step one page with a smooth scroll; home closes the screen.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id){
			case R.id.back:
				
				pager.setCurrentItem(pager.getCurrentItem()-1, true);
				break;
				
			case R.id.next:
				pager.setCurrentItem(pager.getCurrentItem()+1, true);
				
				break;
				
			case R.id.home:
				
				LearnVegetables.this.finish();
				break;
		}
		// Runs after every tap, home included; getCurrentItem already returns the new target page
		// here, so the visibility matches where the pager is heading.
		updateNavButtons();
	}
	 /**
	  * Reacts to page changes by playing the page's clip, animating the pager and updating the
	  * navigation buttons.
	  */
	 private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener{
		/**
		 * The arguments to play are left and right volume 1, priority 0, no loop and normal rate;
		 * positions outside 0 to 20 fall to default and play nothing.
		 */
		private void playPageSound(int pos){
			
			switch (pos) {
				case 0:
					
					soundPool.play(appleSound, 1, 1, 0, 0, 1);
					break;
				case 1:
					soundPool.play(mangoSound, 1, 1, 0, 0, 1);
					break;
				case 2:
					soundPool.play(grapesSound, 1, 1, 0, 0, 1);
					break;
				case 3:
					soundPool.play(watermelonSound, 1, 1, 0, 0, 1);
					break;
				case 4:
					
					soundPool.play(papayaSound, 1, 1, 0, 0, 1);
					break;
				case 5:
					
					soundPool.play(pineappleSound, 1, 1, 0, 0, 1);
					break;
				case 6:
					
					soundPool.play(orangeSound, 1, 1, 0, 0, 1);
					break;
				case 7:
					
					soundPool.play(bananaSound, 1, 1, 0, 0, 1);
					break;
				case 8:
					
					soundPool.play(chickooSound, 1, 1, 0, 0, 1);
					break;
				case 9:
				
					soundPool.play(pomegranateSound, 1, 1, 0, 0, 1);
					break;
				case 10:
					
					soundPool.play(limeSound, 1, 1, 0, 0, 1);
					break;
				case 11:
					
					soundPool.play(blueberrySound, 1, 1, 0, 0, 1);
					break;
				case 12:
					
					soundPool.play(blackberrySound, 1, 1, 0, 0, 1);
					break;
				case 13:
			
					soundPool.play(pearSound, 1, 1, 0, 0, 1);
					break;
				case 14:
					
					soundPool.play(muskmelonSound, 1, 1, 0, 0, 1);
					break;
				case 15:
					
					soundPool.play(strawberrySound, 1, 1, 0, 0, 1);
					break;
				case 16:
					
					soundPool.play(custardAppleSound, 1, 1, 0, 0, 1);
					break;
				case 17:
				
					soundPool.play(sugarcaneSound, 1, 1, 0, 0, 1);
					break;
				case 18:
					
					soundPool.play(dragonFruitSound, 1, 1, 0, 0, 1);
					break;
				case 19:
					
					soundPool.play(guavaSound, 1, 1, 0, 0, 1);
					break;
				case 20:
					
					soundPool.play(lichiSound, 1, 1, 0, 0, 1);
					break;
	
				default:
					break;
			}
		}
		// called when a new page becomes the current one
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			playPageSound(position);
			
			// The animation is reloaded on each change and applied to the whole pager, not to the
			// new page alone.
			bumpAnimation =  AnimationUtils.loadAnimation(LearnVegetables.this, R.anim.animbump);
			pager.startAnimation(bumpAnimation);
			
			// Same rule as updateNavButtons, so swipes keep the buttons in step as taps do.
			if(position == 0){
				backButton.setVisibility(View.GONE);
			}
			else{
				backButton.setVisibility(View.VISIBLE);
			}
			if(position == 20){
				nextButton.setVisibility(View.GONE);
			}
			else{
				nextButton.setVisibility(View.VISIBLE);
			}	
		}
	}
}
