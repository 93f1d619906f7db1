/*
 * Builds the level picker as a grid of twelve buttons in six rows by two columns, each starting
 * the game with its own level number. It reads the preferences the game writes on a win. The
 * highest unlocked level decides which buttons are active and coloured, and a stored best time
 * adds a clock badge to that level's button. Back returns to the menu activity.
 */
package net.welnoro.findcouples;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FindCouples_Levels extends Activity {
	String uri = "";
	float ratio;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.findcouples_levels);
		
		// ACQUIRE VAR
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); //screen size
		final Double h=(double)metrics.heightPixels;
		final Double w=(double)metrics.widthPixels;
		// Text scale uses the full 1080x1920 reference because this screen reserves no banner
		// space.
		float ratio_w = (float)(w/1080);
		float ratio_h = (float)(h/1920);
		if(ratio_w>ratio_h)
			ratio=ratio_h;
		else ratio=ratio_w;
		
		// getting relativelayout from xml
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.Relative10);
		
		//Definimos la ruta donde se encuentra el archivo de fuente (RUTA)que deseamos usar.
        final Typeface font_pacifico = Typeface.createFromAsset(getAssets(), "fonts/Pacifico.ttf");
        final Typeface font_digital = Typeface.createFromAsset(getAssets(), "fonts/digital.TTF");
        SharedPreferences levels_findcouples = getSharedPreferences("levels_findcouples", Context.MODE_PRIVATE);
        
        //declaracion de variables para creacion de botones de niveles
        RelativeLayout.LayoutParams mParams;
		Integer count= 1;
		// Buttons are h/6 tall and 1.71 times as wide; the width left over is split into three
		// equal gaps, left, middle and right.
		int left_margin= (int)((w-(((h/6.0)*1.71)*2))/3);
		for(int i =0;i<6;i++){
        	for(int j=0;j<2;j++){
        		final Button button = new Button(this);
        		// Ids run 1 to 12 row by row and are passed to the game as the level extra.
        		button.setId(count);
        		mParams = new RelativeLayout.LayoutParams (
        		((int) (h/6.0*1.71)),((int) (h/6.0)));
        		mParams.leftMargin = (int)(left_margin + ((left_margin+(h/6.0)*1.71)*(j)));
        		mParams.topMargin = (int)(i*(h/6.0));
        		
        		button.setOnClickListener(new OnClickListener() {
        			public void onClick(View view) {
        	        Intent myIntent = new Intent(FindCouples_Levels.this, FindCouples.class);
        			myIntent.putExtra("Level",button.getId());
        			startActivity(myIntent);
        			finish();
        			}});
        			
        		// The default of 1 keeps level 1 open before any win; a level is unlocked when its
        		// number is at or below the stored value.
        		if(levels_findcouples.getInt("levels_findcoupless", 1)>=count){
        			if(count<5){uri = "@drawable/nivel_1_1";}
        			else if(count<9){uri = "@drawable/nivel_2_2";}
        			else{uri = "@drawable/nivel_3_3";}
        		}
        		else{
        			uri = "@drawable/nivel_bloq_sombra";
        			// This comes after setOnClickListener, which makes the view clickable, so the
        			// lock holds.
        			button.setClickable(false);
        		}
        		button.setText("Level " + count.toString());
        		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 95*ratio);
        		button.setTypeface(font_pacifico);
        		button.setGravity(Gravity.CENTER);
        		button.setTextColor(Color.WHITE);
        		final int imageResource = getResources().getIdentifier(uri, "drawable", getPackageName());    		
        		
                button.setBackgroundResource(imageResource);
        		rl.addView(button, mParams);
        		// count now points at the next level, so the best-time lookup below uses count-1,
        		// and only levels with a nonzero time get a badge.
        		count++;
        		
        		//creating textview
        		if(levels_findcouples.getInt(String.valueOf(count-1), 0)!=0){
        		TextView seconds = new TextView(this);
        		seconds.setTypeface(font_digital);
        		seconds.setTextColor(Color.WHITE);
        		seconds.setText(String.valueOf(levels_findcouples.getInt(String.valueOf(count-1), 0)));
        		seconds.setTextSize(TypedValue.COMPLEX_UNIT_PX, 72*ratio);
        		seconds.setGravity(Gravity.CENTER);
        		
        		ImageView clock = new ImageView(this);
        		clock.setBackgroundDrawable(getResources()
    					.getDrawable(R.drawable.reloj));
        		// Clock icon and number share the same params, so the number is drawn over the
        		// icon, placed 72% across the button and 10% down from its top.
        		mParams = new RelativeLayout.LayoutParams (
    	        (int) (h/6.0*0.36*0.922) ,(int) (h/6.0*0.36));
    	        mParams.leftMargin = (int)(left_margin + ((left_margin+(h/6.0)*1.71)*(j))+((h/6.0)*1.71*0.72));
    	        mParams.topMargin = (int)(i*(h/6.0)+(h/6.0*0.10));
    	        rl.addView(clock,mParams);
    	        rl.addView(seconds,mParams);
        		}
        	}
        }
        	
	}
	
	public void onBackPressed() {
		// Back goes to the menu rather than to the previous screen, and finishes this one.
		Intent myIntent = new Intent(this, FindCouples_menu.class);
		startActivity(myIntent);
		finish();
	}
}
