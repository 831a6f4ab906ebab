/*
 * Runs a 20-round picture quiz: each round shows a name and five tappable pictures, and the player
 * must tap the picture whose drawable ID matches the tag on the name. shuffleIndices fixes the
 * question order once so rounds 0 to 4 ask about items 0 to 4, rounds 5 to 9 about items 5 to 9,
 * and so on, while showRound loads that same block of five as the choices. Every tap goes through
 * onClick to checkAnswer, which plays a right or wrong sound and appends to a text history. A
 * right pick advances the round, and after the last round the history is saved and GameOver opens.
 * Leaving early through the back button or key saves the partial history.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class NameToVegetable extends Activity implements View.OnClickListener{
	/**
	 * Index into shuffledIndices, 0 to 19; reaching 20 ends the quiz in checkAnswer.
	 */
	int round = 0;
	MediaPlayer mediaPlayer;
	Animation bumpRotateAnimation;
	Animation translateAnimation;
	Animation fadeInAnimation;
	LayoutAnimationController layoutAnimation;
	ImageView pictureView5;
	ImageView pictureView4;
	ImageView pictureView3;
	ImageView pictureView2;
	ImageView pictureView1;
	ImageView selectedView;
	ImageView answerImage;
	TextView nameText;
	SoundPool soundPool;
	int wrongSoundId,rightSoundId;
	/**
	 * Item asked this round, read from shuffledIndices[round]; it indexes vegetableNames and
	 * imageIds alike.
	 */
	int questionIndex = 0;
	/**
	 * Name of the last question that got a wrong pick; while it matches the current question,
	 * further picks are appended as ",name" instead of starting a new "name-name" entry.
	 */
	String previousName = null;
	Integer[] shuffledIndices;
	GameResultReporter scoreStore;
	Intent gameOverIntent;
	/**
	 * One line per answered question. Trace: for question A, a wrong pick B appends "A-B", then
	 * the right pick appends ",A" and "\n", giving "A-B,A\n"; a right first pick gives "A-A\n".
	 */
	StringBuilder history = new StringBuilder();
	TableRow upperRow;
    /**
     * Parallel to imageIds: entry i is the name whose picture is imageIds[i], 20 of each, and
     * checkAnswer indexes both with the same item number.
     */
    public String[] vegetableNames = {
    	"सेब","आम","अंगुर","तरबुज","पपीता",
    	"अनानस","नारंगी","केला","चिकु","अनार","मोसंबी",
        "\u0928\u093f\u0932\u092c\u0926\u094d\u0930\u0940","जामुन","नाशपाती","स्टाँबेरी","सिताफळ","गन्ना",
         "ड्रेगनफल","अमरूद","लीची" };
    
    
    public Integer[] imageIds = {
    
        R.drawable.apple1, R.drawable.mango1,R.drawable.grape1, R.drawable.watermelon1,R.drawable.papaya1,R.drawable.pineapple1,
        R.drawable.orange1,R.drawable.banana1, R.drawable.chickoo1,R.drawable.pomegranate1,R.drawable.lime1,
        R.drawable.blueberries1, R.drawable.blackberry1,R.drawable.pear1, R.drawable.strawberry1,R.drawable.applefruitscustard1,
        R.drawable.sugarcane1, R.drawable.fruitsdragon1,R.drawable.guava1, R.drawable.lichi1
        
        };
    
	/**
	 * Picks the block of five items from round/5 and gives each picture view id equal to its item
	 * index, which checkAnswer uses to name the pick, and tag equal to its drawable ID, which it
	 * compares with the name's tag. Clearing backgrounds removes red marks left by wrong picks.
	 * For example, round 7 loads items 5 to 9, and shuffledIndices[7] always falls in 5 to 9, so
	 * the right picture is among those shown.
	 */
	private void showRound() {
		questionIndex = shuffledIndices[round];
		if(round < 5){
			pictureView1.setId(0);
			pictureView1.setTag(imageIds[0]);
			pictureView1.setImageResource(imageIds[0]);
			pictureView1.setBackgroundResource(0);
			
			pictureView2.setId(1);
			pictureView2.setTag(imageIds[1]);
			pictureView2.setImageResource(imageIds[1]);
			pictureView2.setBackgroundResource(0);
			
			pictureView3.setId(2);
			pictureView3.setTag(imageIds[2]);
			pictureView3.setImageResource(imageIds[2]);
			pictureView3.setBackgroundResource(0);
			
			pictureView4.setId(3);
			pictureView4.setTag(imageIds[3]);
			pictureView4.setImageResource(imageIds[3]);
			pictureView4.setBackgroundResource(0);
			
			pictureView5.setId(4);
			pictureView5.setTag(imageIds[4]);
			pictureView5.setImageResource(imageIds[4]);
			pictureView5.setBackgroundResource(0);
		}
		else if(round >= 5 && round < 10){
			pictureView1.setId(5);
			pictureView1.setTag(imageIds[5]);
			pictureView1.setImageResource(imageIds[5]);
			pictureView1.setBackgroundResource(0);
			
			pictureView2.setId(6);
			pictureView2.setTag(imageIds[6]);
			pictureView2.setImageResource(imageIds[6]);
			pictureView2.setBackgroundResource(0);
			
			pictureView3.setId(7);
			pictureView3.setTag(imageIds[7]);
			pictureView3.setImageResource(imageIds[7]);
			pictureView3.setBackgroundResource(0);
			
			pictureView4.setId(8);
			pictureView4.setTag(imageIds[8]);
			pictureView4.setImageResource(imageIds[8]);
			pictureView4.setBackgroundResource(0);
			
			pictureView5.setId(9);
			pictureView5.setTag(imageIds[9]);
			pictureView5.setImageResource(imageIds[9]);
			pictureView5.setBackgroundResource(0);
		}
		else if(round >= 10 && round < 15){
			pictureView1.setId(10);
			pictureView1.setTag(imageIds[10]);
			pictureView1.setImageResource(imageIds[10]);
			pictureView1.setBackgroundResource(0);
			
			pictureView2.setId(11);
			pictureView2.setTag(imageIds[11]);
			pictureView2.setImageResource(imageIds[11]);
			pictureView2.setBackgroundResource(0);
			
			pictureView3.setId(12);
			pictureView3.setTag(imageIds[12]);
			pictureView3.setImageResource(imageIds[12]);
			pictureView3.setBackgroundResource(0);
			
			pictureView4.setId(13);
			pictureView4.setTag(imageIds[13]);
			pictureView4.setImageResource(imageIds[13]);
			pictureView4.setBackgroundResource(0);
			
			pictureView5.setId(14);
			pictureView5.setTag(imageIds[14]);
			pictureView5.setImageResource(imageIds[14]);
			pictureView5.setBackgroundResource(0);
		}
		else if(round >= 15 && round < 20){
			pictureView1.setId(15);
			pictureView1.setTag(imageIds[15]);
			pictureView1.setImageResource(imageIds[15]);
			pictureView1.setBackgroundResource(0);
			
			pictureView2.setId(16);
			pictureView2.setTag(imageIds[16]);
			pictureView2.setImageResource(imageIds[16]);
			pictureView2.setBackgroundResource(0);
			
			pictureView3.setId(17);
			pictureView3.setTag(imageIds[17]);
			pictureView3.setImageResource(imageIds[17]);
			pictureView3.setBackgroundResource(0);
			
			pictureView4.setId(18);
			pictureView4.setTag(imageIds[18]);
			pictureView4.setImageResource(imageIds[18]);
			pictureView4.setBackgroundResource(0);
			
			pictureView5.setId(19);
			pictureView5.setTag(imageIds[19]);
			pictureView5.setImageResource(imageIds[19]);
			pictureView5.setBackgroundResource(0);
		}
		// The name and placeholder appear 1.7 seconds later; a tap in that gap finds the name's
		// tag cleared by checkAnswer and is ignored.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {	 
			 @Override	
			 public void run() {
				 nameText = (TextView)findViewById(R.id.first);
				 
				 nameText.setText(vegetableNames[questionIndex]);
				 // The tag is the correct picture's drawable ID, the value checkAnswer matches
				 // against the tapped view's tag.
				 nameText.setTag(imageIds[questionIndex]);
				 
				 // Layout sizes are set in pixels each round.
				 nameText.getLayoutParams().width = 600;
				 nameText.getLayoutParams().height = 250;
				 nameText.setGravity(Gravity.CENTER);
				 nameText.setTextColor(Color.rgb(0, 33, 33));
				 
				 answerImage = (ImageView)findViewById(R.id.second);
				 answerImage.setTag(21);
				 answerImage.setImageResource(R.drawable.questionsmall);
				 
				 upperRow.setLayoutAnimation(layoutAnimation);
				}
		  }, 1700);
		
	}
	// shuffles each group of five indices separately, keeping the groups in order
	private Integer[] shuffleIndices() {
		Random r = new Random();
		ArrayList<Integer> list = new ArrayList<Integer>();

		Integer[] l1 = {0,1,2,3,4};
		Integer[] l2 = {5,6,7,8,9};
		Integer[] l3 = {10,11,12,13,14};
		Integer[] l4 = {15,16,17,18,19};

		List<Integer> array1 = new ArrayList<Integer>(Arrays.asList(l1));
		List<Integer> array2 = new ArrayList<Integer>(Arrays.asList(l2));
		List<Integer> array3 = new ArrayList<Integer>(Arrays.asList(l3));
		List<Integer> array4 = new ArrayList<Integer>(Arrays.asList(l4));

		int index;

		for(int i=0;i<5;++i){
			index = r.nextInt(array1.size());
			list.add(array1.get(index));
			array1.remove(index);
		}
		for(int i=0;i<5;++i){
			index = r.nextInt(array2.size());
			list.add(array2.get(index));
			array2.remove(index);
		}
		for(int i=0;i<5;++i){
			index = r.nextInt(array3.size());
			list.add(array3.get(index));
			array3.remove(index);
		}
		for(int i=0;i<5;++i){
			index = r.nextInt(array4.size());
			list.add(array4.get(index));
			array4.remove(index);
		}
		return list.toArray(new Integer[0]);
	}
	
	/**
	 * Scores the tap in selectedView against the current name, records it in history and moves to
	 * the next round or ends the quiz.
	 */
	private void checkAnswer() {
		try{
			// A right pick clears the name's tag until the next name shows, so repeat taps do nothing.
			if(nameText.getTag() == null){
				return;
			}
			// Both tags are Integer drawable IDs, so equals compares values rather than object
			// identity.
			if(selectedView.getTag().equals(nameText.getTag())){
				
				
				if(previousName != null){
					
					if(previousName.equalsIgnoreCase(vegetableNames[questionIndex])){
						history.append("," + vegetableNames[selectedView.getId()]);
					}
					else{
						history.append(vegetableNames[questionIndex] + "-" + vegetableNames[selectedView.getId()]);
					}
				}
				else{
					history.append(vegetableNames[questionIndex] + "-" + vegetableNames[selectedView.getId()]);
				}
				history.append("\n");				
				soundPool.play(rightSoundId, 1, 1, 0, 0, 1);
				// Shows the picked picture in the answer slot; the cast holds because showRound
				// set every picture's tag from imageIds.
				answerImage.setImageResource((Integer) selectedView.getTag());
				
				answerImage.getLayoutParams().width = 450;
				answerImage.getLayoutParams().height = 250;
	
				selectedView.setBackgroundResource(0);
				nameText.setTag(null);
				++round;
				// Round 19 is the last valid index into the 20-entry shuffledIndices.
				if(round <= 19){
					showRound();
				}
				else{
					
					// The full history keeps its final newline, unlike the early exits, which
					// strip one before saving.
					saveScore(history.toString());
					openGameOver();
				}
			}
			else{
				
				soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
				answerImage.startAnimation(fadeInAnimation);
				
				// The red mark stays on the wrong picture until showRound resets all backgrounds
				// at the next round.
				selectedView.setBackgroundResource(R.drawable.redsmall);
				selectedView.startAnimation(fadeInAnimation);
				if(previousName == null){
					previousName = vegetableNames[questionIndex];
					history.append(vegetableNames[questionIndex] + "-" + vegetableNames[selectedView.getId()]);
				}
				else if(previousName.equalsIgnoreCase(vegetableNames[questionIndex])){
					
					history.append("," + vegetableNames[selectedView.getId()]);
					
				}
				else if(!previousName.equalsIgnoreCase(vegetableNames[questionIndex])){
					previousName = vegetableNames[questionIndex];
					history.append(vegetableNames[questionIndex] + "-" + vegetableNames[selectedView.getId()]);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * After 1000 ms on a main-thread Handler, opens GameOver and finishes the quiz so it is
	 * removed from the back stack.
	 */
	public void openGameOver(){
    	Handler handler = new Handler();
		handler.postDelayed(new Runnable() {	 
			 @Override	
			 public void run() {
					startActivity(gameOverIntent);
		        	finish();
			 }
		},1000 );
    }
	/**
	 * Saves only when "mypref" holds a non-empty playerName; playerID defaults to 0. The store
	 * calls must run in the order open, prepare, saveResult, close, and every result is tagged
	 * "level1".
	 */
	public void saveScore(String history){
		
		SharedPreferences pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		String name = pref.getString("playerName", null);
		int playerId = pref.getInt("playerID", 0);
		if(name != null){
			if(name.length() > 0){
				scoreStore.open();
				scoreStore.prepare();
				scoreStore.saveResult(playerId, history, "level1");
				scoreStore.close();
			}
		}
	}
	@Override
	public void onClick(View view) {
		// selectedView must be set before checkAnswer reads it; only the five picture views
		// register this listener.
		selectedView = (ImageView)view;
		checkAnswer();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.nametovegetable);
		upperRow = (TableRow) findViewById(R.id.trTableRowUpper);
		
		// The question order is fixed once for the life of the activity.
		shuffledIndices = shuffleIndices();
		
		translateAnimation =  AnimationUtils.loadAnimation(this, R.anim.animtranslate);
		// The controller wraps the translate animation and is applied to upperRow in each round's
		// delayed step.
		layoutAnimation = new LayoutAnimationController(translateAnimation);
		bumpRotateAnimation =  AnimationUtils.loadAnimation(this, R.anim.animbumprotate); 
		fadeInAnimation =  AnimationUtils.loadAnimation(this, R.anim.animfadein); 	
		pictureView1 = (ImageView)findViewById(R.id.ivImage1);
		pictureView1.setOnClickListener(this);
		pictureView2 = (ImageView)findViewById(R.id.ivImage2);
		pictureView2.setOnClickListener(this);
		pictureView3 = (ImageView)findViewById(R.id.ivImage3);
		pictureView3.setOnClickListener(this);
		pictureView4 = (ImageView)findViewById(R.id.ivImage4);
		pictureView4.setOnClickListener(this);
		pictureView5 = (ImageView)findViewById(R.id.ivImage5);
		pictureView5.setOnClickListener(this);

		// One stream, so the right and wrong sounds never overlap.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
		wrongSoundId = soundPool.load(this, R.raw.dobara_koshish_kare, 1);
		rightSoundId = soundPool.load(this, R.raw.right, 1);
		mediaPlayer = MediaPlayer.create(NameToVegetable.this, R.raw.name2fruit);
		mediaPlayer.start();
		// Built once here and started by openGameOver.
		gameOverIntent = new Intent(this,GameOver.class);
		scoreStore = new GameResultReporter(this);
		// Runs only after shuffledIndices, layoutAnimation, the picture views and the sounds are
		// ready, since showRound and the taps it invites use all of them.
		showRound();
		ImageView backButton = (ImageView)findViewById(R.id.back);
    	backButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Saves only when history holds more than one character; a trailing newline is
    			// removed first. For "A-B,A\n" the last character is '\n', so lastIndexOf finds it
    			// and exactly that character is deleted.
    			if(history.toString().length() > 1){
    				
    				if(history.toString().charAt(history.toString().length() - 1) == '\n'){
    					history.deleteCharAt(history.toString().lastIndexOf("\n"));
    					
    				}
    				
    				saveScore(history.toString());
    				
    			}
    			finish();
    		}
    	});
	}
	@Override
	protected void onDestroy() {
		// Stops the music and frees the sounds once the quiz closes.
		mediaPlayer.release();
		soundPool.release();
		super.onDestroy();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The hardware back key saves the partial history the same way as the on-screen back
        // button before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
    		if(history.toString().length() > 1){
				
				if(history.toString().charAt(history.toString().length() - 1) == '\n'){
					history.deleteCharAt(history.toString().lastIndexOf("\n"));
				}
				
				saveScore(history.toString());
			}
    		finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
