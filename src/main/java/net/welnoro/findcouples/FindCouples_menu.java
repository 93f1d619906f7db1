/*
 * Shows a full-screen menu whose whole content is one Play button; tapping it starts the
 * level-selection activity and finishes this one, so the menu leaves the back stack.
 */
package net.welnoro.findcouples;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class FindCouples_menu extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window requests must come before setContentView below, since Android rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// boton para ir a la pantalla de niveles
		Button play = new Button(this);
		play.setText("Play");
		play.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
			Intent myIntent = new Intent(FindCouples_menu.this, FindCouples_Levels.class);
			startActivity(myIntent);
			// Without finish, Back from the level list would return to this menu instance.
			finish();
			}});
		setContentView(play);
	}
}
