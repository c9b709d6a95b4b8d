/*
 * Shows a portrait-only tutorial screen with two looping four-frame animations, left and right,
 * and three text views holding clickable video links. Each init method creates its animation and
 * must run before onCreate starts that animation; onDestroy stops both. An options menu opens a
 * video link or a web page in an outside viewer, or closes the screen.
 */
package johnny.studio.mmp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

public class MMP_Tutorial  extends Activity
{	
	private ImageView tutorial_Left_image;
	private ImageView tutorial_Right_image;

	private TextView  tutorial_link;
	private TextView  motion_cmd_link;
	private TextView  bluetooth_rc_link;
	
	private AnimationDrawable Left_animation;
	private AnimationDrawable Right_animation;
	
	/**
	 * Scratch array of ten slots; each init method fills only slots 0 to 3, so the right set
	 * overwrites the left set's references, which the left animation still holds.
	 */
	private BitmapDrawable[] frame = new BitmapDrawable[10];
	
	/**
	 * A shared ready image followed by three steps; the init loops read exactly these four
	 * entries.
	 */
	private Integer[] Tutorial_left_Ids = {R.drawable.tutorial_ready,
                                           R.drawable.tutorial_left1,
                                           R.drawable.tutorial_left2,
                                           R.drawable.tutorial_left3};
	
	private Integer[] Tutorial_right_Ids = {R.drawable.tutorial_ready,
            								R.drawable.tutorial_right1,
            								R.drawable.tutorial_right2,
            								R.drawable.tutorial_right3};

    /**
     * Item ids added in onCreateOptionsMenu, looked up again in onPrepareOptionsMenu, and matched
     * in onOptionsItemSelected.
     */
    private final int OPTION_MENU_1 = 0;
    private final int OPTION_MENU_2 = 1;
    private final int OPTION_MENU_3 = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tutorial_mmp);

        tutorial_link = (TextView)findViewById(R.id.Tutorial_explain_link);
        tutorial_link.setText(Html. fromHtml(
	        "<a href = \"https://youtu.be/mSArv8ZifiU\"> Youtube link.." )) ;
        // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it, the
        // link is only styled text.
        tutorial_link.setMovementMethod(LinkMovementMethod. getInstance());

        motion_cmd_link = (TextView)findViewById(R.id.Tutorial_motionApp_start_explain_link);
        motion_cmd_link.setText(Html. fromHtml(
	        "<a href = \"https://youtu.be/FEgxRxVcjmk\"> Youtube link.." )) ;
        motion_cmd_link.setMovementMethod(LinkMovementMethod. getInstance());
 
        bluetooth_rc_link = (TextView)findViewById(R.id.Tutorial_bluetoothRC_explain_link);
        bluetooth_rc_link.setText(Html. fromHtml(
	        "<a href = \"https://youtu.be/s9p4_cVF4Ns\"> Youtube link.." )) ;
        bluetooth_rc_link.setMovementMethod(LinkMovementMethod. getInstance());

		tutorial_Left_image = (ImageView)findViewById(R.id.how_to_animation_L);
		tutorial_Right_image = (ImageView)findViewById(R.id.how_to_animation_R);
        
        initAnimation_Left(); //call animation initialize function!
        // Looping is set before starting; stop resets the animation, so start begins from the
        // first frame.
        Left_animation.setOneShot(false); //loop..
        Left_animation.stop();
        Left_animation.start();
        
        initAnimation_Right(); //call animation initialize function!
        Right_animation.setOneShot(false); //loop..
        Right_animation.stop();
        Right_animation.start();
	}

	void initAnimation_Left()
    {	
		// Each frame shows for 400 ms, so one pass through the four frames takes 1.6 s.
		int duration = 400;
		
        Left_animation = new AnimationDrawable();
        
        for(int i=0; i<4; i++)
        {
        	// The cast requires each resource to be a bitmap drawable; any other drawable type
        	// throws ClassCastException here.
        	frame[i] = (BitmapDrawable) getResources().getDrawable(Tutorial_left_Ids[i]);
        	
        	Left_animation.addFrame(frame[i], duration);
        }

        tutorial_Left_image.setImageDrawable(Left_animation);
    }
	
	void initAnimation_Right()
    {	
		int duration = 400;
		
        Right_animation = new AnimationDrawable();
        
        for(int i=0; i<4; i++)
        {
        	frame[i] = (BitmapDrawable) getResources().getDrawable(Tutorial_right_Ids[i]);
        	
        	Right_animation.addFrame(frame[i], duration);
        }

        tutorial_Right_image.setImageDrawable(Right_animation);
    }
	
	@Override
	protected void onDestroy() 
	{
		// Both animations were created in onCreate, so neither is null here.
		super.onDestroy();
		
		Left_animation.stop();
		Right_animation.stop();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		 
	}
	
	// ------------------- [Option Menu Setting] ---------------------
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

         // Order values 1 to 3 place the video link first, then the web page, then back; all items
         // share group 0.
         menu.add(0, OPTION_MENU_1, 1, R.string.tutorial_optionmenu_youtube_link);
         menu.add(0, OPTION_MENU_2, 2, R.string.tutorial_optionmenu_qna);
         menu.add(0, OPTION_MENU_3, 3, R.string.back);


        return true; 
     }   

	 @Override
     public boolean onPrepareOptionsMenu(Menu menu){
		 // Marks all three items visible again each time the menu is about to show.
		 menu.findItem(OPTION_MENU_1).setVisible(true);
         menu.findItem(OPTION_MENU_2).setVisible(true);
         menu.findItem(OPTION_MENU_3).setVisible(true);

         return true;
     }   

     /**
      * Returns true for every id, including unknown ones, which reach the empty default and do
      * nothing.
      */
     public boolean onOptionsItemSelected(MenuItem item) {
         int menuId = item.getItemId();
         
         switch(menuId){
         case OPTION_MENU_1:
        	 Intent myIntent_youtube = new Intent(android.content.Intent.ACTION_VIEW, 
        			 Uri.parse("https://youtu.be/mSArv8ZifiU"));
        	 startActivity(myIntent_youtube);
        	 break;
         case OPTION_MENU_2:
        	 Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, 
        			 Uri.parse("http://www.app-maker.example"));
        	 startActivity(myIntent);
        	 break;
         case OPTION_MENU_3:
        	 finish();
        	 break;
      	 default:
         }
         return true;
     } 
}
