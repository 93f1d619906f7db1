/*
 * Runs one timed round of a memory game. It reads the level from the launching intent and picks
 * the card count and time limit, then shuffles pairs into a grid of face images, each hidden under
 * a clickable cover, and starts a countdown. Clicks on covers share the state of the first
 * revealed card, its cell and an input lock, and each matched pair scores a point. Matching every
 * pair saves unlock progress and best time to shared preferences and offers the next level.
 * Running out of time disables the board and offers a retry, and either ending may show an
 * interstitial ad first.
 */
package net.welnoro.findcouples;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class FindCouples extends Activity {
	// declaracion de variables globales
	int cards = 4;
	int level = 0;
	float percent_game = 0.6f;
	float percent_white_down = 0.1f;
	/**
	 * covers[row][col] holds the cover buttons and placing[row][col] the pair number (0 to
	 * cards/2-1) under each cell; the grid is cards/4 rows by 4 columns, so cards must be a
	 * multiple of 4.
	 */
	ImageButton[][] covers = null;
	Integer[][] placing;
	/**
	 * Pair number of the first card revealed this turn, or -1 when no card is waiting for its
	 * partner.
	 */
	int card_played = -1;
	/**
	 * points counts matched pairs and the round is won when it reaches cards/2; seconds is the
	 * time shown on the clock, lowered once per second by the countdown.
	 */
	Integer points = 0, seconds = 30;
	/**
	 * tiempo is the countdown length in milliseconds, set per level to one second more than
	 * seconds so the starting value is shown before counting down; seconds_ini keeps that start
	 * value to compute elapsed time.
	 */
	Integer tiempo = 31000, seconds_ini;
	/**
	 * Input lock: false while a second card is being judged, so no third card can open during the
	 * 300 ms mismatch display.
	 */
	boolean let = true;
	boolean change = false; // este booleano permite cambiar el updateUI del
							// textView de los segundos restantes deshabilitando
							// el proceso de actualizacion el 50% del tiempo
	CountDownTimer countdown;
	/**
	 * Text scale factor, the smaller of width/1080 and height/1770, so text fits the reference
	 * layout on whichever axis is tighter.
	 */
	float ratio;
	/**
	 * Cell of the first revealed card, needed to cover it again after a mismatch.
	 */
	int x_played, y_played;
	InterstitialAd interstitialAd;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.findcouples);

		// recibo el nivel seleccionado
		Bundle extras = getIntent().getExtras();
		level = extras.getInt("Level");

		// Definimos la ruta donde se encuentra el archivo de fuente (RUTA)que
		// deseamos usar.
		Typeface font_digital = Typeface.createFromAsset(getAssets(),
				"fonts/digital.TTF");
		Typeface font_pacifico = Typeface.createFromAsset(getAssets(),
				"fonts/Pacifico.ttf");
		// Levels come in pairs that share a card count, the second with less time: 1-2 use 4
		// cards, 3-4 use 8, 5-6 use 12, 7-8 use 16, 9-12 use 20. Any other level keeps the field
		// initial values of cards, seconds and tiempo.
		switch (level) {
		case 1:
			cards = 4;
			seconds = 10;
			seconds_ini=10;
			tiempo = 11000;
			break;
		case 2:
			cards = 4;
			seconds = 5;
			seconds_ini=5;
			tiempo = 6000;
			break;
		case 3:
			cards = 8;
			seconds = 15;
			seconds_ini=15;
			tiempo = 16000;
			break;
		case 4:
			cards = 8;
			seconds = 10;
			seconds_ini=10;
			tiempo = 11000;
			break;
		case 5:
			cards = 12;
			seconds = 20;
			seconds_ini=20;
			tiempo = 21000;
			break;
		case 6:
			cards = 12;
			seconds = 15;
			seconds_ini=15;
			tiempo = 16000;
			break;
		case 7:
			cards = 16;
			seconds = 25;
			seconds_ini=25;
			tiempo = 26000;
			break;
		case 8:
			cards = 16;
			seconds = 20;
			seconds_ini=20;
			tiempo = 21000;
			break;
		case 9:
			cards = 20;
			seconds = 30;
			seconds_ini=30;
			tiempo = 31000;
			break;
		case 10:
			cards = 20;
			seconds = 25;
			seconds_ini=25;
			tiempo = 26000;
			break;
		case 11:
			cards = 20;
			seconds = 23;
			seconds_ini=23;
			tiempo = 24000;
			break;
		case 12:
			cards = 20;
			seconds = 21;
			seconds_ini=21;
			tiempo = 22000;
			break;
		}
		// ACQUIRE VAR
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); // screen
																	// size
		// acquire banner size
		AdSize bannerSize = AdSize.SMART_BANNER;
		// The smart banner height is subtracted, so all layout below is sized to the screen space
		// left beside the ad.
		int heightPixels = bannerSize.getHeightInPixels(this);

		@SuppressWarnings("deprecation")
		final Double h = (double) metrics.heightPixels - heightPixels;
		final Double w = (double) metrics.widthPixels;

		float diference_w = (float) (w / 1080);
		float diference_h = (float) (h / 1770);

		//setting ratio for text font
		if (diference_w > diference_h)
			ratio = diference_h;
		else
			ratio = diference_w;
		Log.w("prueba", String.valueOf((float) (h / 1770)));
		
		//Banner creation
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Create an ad
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.interstitial_id));
		// A loaded interstitial is shown as soon as it arrives; loads are requested from
		// displayInterstitial.
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}

			public void onAdClosed() {
			}
		});

		// getting relativelayout from xml
		int aux;

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.Relative3);
		// Colour groups: below 5 yellow, 5-8 blue, 9 and up pink; the face and cover drawables
		// below follow the same grouping.
		if (level < 5) {
			rl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fondoyellow));
		} else if (level < 9) {
			rl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fondoblue));
		} else {
			rl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fondopink));
		}
		// creation de las tapas
		covers = new ImageButton[(cards / 4)][4];
		placing = new Integer[(cards / 4)][4];
		// llenado de matriz con -1
		for (int i = 0; i < cards / 4; i++) {
			for (int j = 0; j < 4; j++) {
				// -1 marks a free cell so the shuffle can tell free cells from taken ones.
				placing[i][j] = -1;
			}
		}

		boolean fin = false;
		// Each pair number is placed twice by rejection sampling, drawing a cell index until a
		// free one turns up. Index num maps to row num/4 and column num%4, so with 8 cards num 6
		// is row 1, column 2. There are exactly two cells per pair, so a free cell always exists.
		for (Integer count = 0; count < cards / 2; count++) {
			int num;
			// doble asignacion de cada numero aleatoriamente
			do {
				num = randomNum(0, cards - 1);
				if (placing[num / 4][num % 4] == -1) {
					placing[num / 4][num % 4] = count;
					fin = true;
				}
			} while (!fin);
			fin = false;
			do {
				num = randomNum(0, cards - 1);
				if (placing[num / 4][num % 4] == -1) {
					placing[num / 4][num % 4] = count;
					fin = true;
				}
			} while (!fin);
			fin = false;
		}

		// Vertical layout as shares of the usable height h: 1% top gap, 12% title, 1% gap, 12%
		// clock, 2% gap, and the rest for the grid.
		int up_totext = (int) (h * 0.01);
		int text = (int) (h * 0.12);
		int text_to_clock = (int) (h * 0.01);
		int clock_size = (int) (h * 0.12);
		int clock_to_game = (int) (h * 0.02);

		// title
		// making textview (title)
		final TextView title = new TextView(this);
		title.setText("Level " + String.valueOf(level));
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTypeface(font_pacifico);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 143 * ratio);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				(int) (w * 0.6), text);
		mParams.leftMargin = (int) (w * 0.2);
		mParams.topMargin = up_totext;
		rl.addView(title, mParams);
		// making button (time)
		final Button clock = new Button(this);
		clock.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100 * ratio);
		clock.setTypeface(font_digital);
		clock.setTextColor(Color.WHITE);
 		clock.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.reloj));
		// The clock is 0.922 times as wide as it is tall and centred horizontally.
		mParams = new RelativeLayout.LayoutParams((int) (clock_size * 0.922),
				clock_size);
		mParams.leftMargin = (int) ((w - (clock_size * 0.922)) / 2);
		mParams.topMargin = up_totext + text + text_to_clock;
		rl.addView(clock, mParams);
		// determinancion del tamaño de juego

		int size_game = (int) (h - up_totext - text - text_to_clock - clock_size - clock_to_game);
		// Height-driven card size: each row gets an equal share of the grid height less a 1% gap,
		// and the width is 0.639 of the height. With h=1000 and 20 cards, size_game is 720, h_size
		// is 136 and w_size is 86.
		Integer h_size = (int) (size_game / (cards / 4) - size_game * 0.01), w_size = (int) (h_size * 0.639);
		// Centres four cards plus three column gaps of 2% of the width each, 6% in total.
		int left_margin = (int) ((w - (w_size * 4) - 0.06 * w) / 2), topMargin = up_totext
				+ text + text_to_clock + clock_size + clock_to_game;
		// If that leaves less than 3% margin on each side, cards are sized by width instead. Then
		// w_size is 0.22w, so 4 cards, 3 gaps and two 3% margins fill the width exactly, h_size
		// follows the 0.639 ratio, and topMargin centres the rows below the clock.
		if (left_margin < 0.03 * w) {
			w_size = (int) ((w - (0.06 * w) - (0.06 * w)) / 4);
			h_size = (int) (w_size / 0.639);
			left_margin = (int) (w * 0.03);
			aux = up_totext + text + text_to_clock + clock_size
					+ clock_to_game;
			topMargin = (int) (h - aux - (h_size * (cards / 4) + ((cards / 4) - 1) * size_game * 0.01)) / 2 + aux;
		}

		for (Integer i = 0; i < cards / 4; i++)
			for (Integer j = 0; j < 4; j++) {
				covers[i][j] = new ImageButton(this);
				// Faces are drawables named by colour plus pair number, so pair 3 on level 6
				// resolves "@drawable/blue3"; getIdentifier turns the name into a resource id.
				String uri = "@drawable/yellow0";
				if (level == 1 || level == 2 || level == 3 || level == 4)
					uri = "@drawable/yellow"
							+ placing[i][j].toString();
				if (level == 5 || level == 6 || level == 7 || level == 8)
					uri = "@drawable/blue" + placing[i][j].toString();
				if (level == 9 || level == 10 || level == 11  || level == 12)
					uri = "@drawable/pink" + placing[i][j].toString();

				final int imageResource = getResources().getIdentifier(uri,
						null, getPackageName());
				ImageView card_white = new ImageView(this);
				card_white.setBackgroundDrawable(getResources().getDrawable(
						imageResource));

				ImageButton cover = new ImageButton(this);
				// The id encodes the cell as row*4+column, so the click handler recovers it with
				// /4 and %4.
				cover.setId(i * 4 + j);
				if (level == 1 || level == 2 || level == 3 || level == 4)
					cover.setBackgroundResource(R.drawable.tapa_yellow);
				if (level == 5 || level == 6 || level == 7 || level == 8)
					cover.setBackgroundResource(R.drawable.tapa_blue);
				if (level == 9 || level == 10 || level == 11 || level == 12)
					cover.setBackgroundResource(R.drawable.tapa_pink);
				// Face and cover share the same layout params; the cover is added after the face,
				// so it sits on top and hiding it reveals the face.
				mParams = new RelativeLayout.LayoutParams(
						w_size, h_size);
				mParams.leftMargin = (int) (left_margin + (w_size + (w * 0.02)) * j);
				mParams.topMargin = (int) (h_size * i + topMargin + i
						* (size_game * 0.01));

				// asignando onClick
				cover.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						if (let) {
							// First card of a turn: hide its cover and remember its pair and cell.
							// The cover is now invisible, so the same card cannot be clicked again
							// as the second card.
							if (card_played == -1) {
								covers[cover.getId() / 4][cover.getId() % 4]
										.setVisibility(View.INVISIBLE);
								card_played = placing[cover.getId() / 4][cover
										.getId() % 4];
								x_played = cover.getId() / 4;
								y_played = cover.getId() % 4;
							} else {
								// Second card: lock input until this pair is resolved.
								let = false;
								if (placing[cover.getId() / 4][cover.getId() % 4] == card_played) {
									covers[cover.getId() / 4][cover.getId() % 4]
											.setVisibility(View.INVISIBLE);
									points = points + 1;
									// All pairs found: stop the game timer so it cannot also end
									// the round as a loss.
									if (points == (cards / 2)) {
										countdown.cancel();
										SharedPreferences levels_findcouples = getSharedPreferences(
												"levels_findcouples",
												Context.MODE_PRIVATE);
										Editor edit = levels_findcouples.edit();
										// "levels_findcoupless" holds the highest unlocked level
										// and only ever grows, so replaying an earlier level
										// cannot lower it.
										if (levels_findcouples.getInt(
												"levels_findcoupless", 0) < level + 1) {
											edit.putInt("levels_findcoupless",
													level + 1);
											edit.commit();
										}

										// The key named by the level number holds the best elapsed
										// time, seconds_ini minus seconds. A stored 0 counts as no
										// record, so the time is written on the first win or when
										// it beats the stored one.
										if (levels_findcouples.getInt(String.valueOf(level), 0) == 0) {
											edit.putInt(String.valueOf(level),
													seconds_ini - seconds);
											edit.commit();
										} else if (levels_findcouples.getInt(String.valueOf(level), 0) > seconds_ini - seconds ) {
											edit.putInt(String.valueOf(level),
													seconds_ini - seconds);
											edit.commit();
										}
										publi();
										// Storing the one-second delay in countdown lets the ad
										// appear before the dialog and keeps the delay cancellable
										// from onBackPressed and onDestroy.
										countdown = new CountDownTimer(
												1000, 800) {
											public void onTick(
													long millisUntilFinished) {
											}

											public void onFinish() {
												AlertDialog.Builder dialog;
												// Level 12 is the last, so its dialog offers only
												// the menu.
												if (level != 12){
												dialog = new AlertDialog.Builder(
														FindCouples.this)
														.setTitle(
																"LEVEL COMPLETE")
														.setMessage(
																"You have completed level "
																		+ level);
												dialog.setNegativeButton(
														"Menu",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																Intent myIntent = new Intent(
																		FindCouples.this,
																		FindCouples_Levels.class);
																startActivity(myIntent);
																finish();
															}
														});
												dialog.setPositiveButton(
														"Next level >> "
																+ (level + 1),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																Intent myIntent = new Intent(
																		FindCouples.this,
																		FindCouples.class);
																myIntent.putExtra(
																		"Level",
																		level + 1);
																startActivity(myIntent);
																finish();
															}
														});
												} else {
													dialog = new AlertDialog.Builder(
															FindCouples.this)
															.setTitle(
																	"LEVEL COMPLETE")
															.setMessage(
																	"You have completed every level!");
													dialog.setNegativeButton(
															"Menu",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	Intent myIntent = new Intent(
																			FindCouples.this,
																			FindCouples_Levels.class);
																	startActivity(myIntent);
																	finish();
																}
															});
												}
												// Non-cancelable, so the player has to pick a
												// button, and each button finishes this activity.
												dialog.setCancelable(false);
												dialog.show();
											}
										};
										countdown.start();
									}
									// A match unlocks input at once; a mismatch waits for the
									// timer below.
									let = true;
								} else {
									// Mismatch: show the second face for 300 ms, then cover both
									// cards again and unlock input.
									covers[cover.getId() / 4][cover.getId() % 4]
											.setVisibility(View.INVISIBLE);
									CountDownTimer countdown = new CountDownTimer(
											300, 100) {
										public void onTick(
												long millisUntilFinished) {
										}

										public void onFinish() {
											covers[x_played][y_played]
													.setVisibility(View.VISIBLE);
											covers[cover.getId() / 4][cover
													.getId() % 4]
													.setVisibility(View.VISIBLE);
											let = true;
										}
									};
									countdown.start();
								}
								// Reset for the next turn in both cases; the mismatch timer uses
								// the saved x_played/y_played, not card_played.
								card_played = -1;
							}
						}
					}
				});
				covers[i][j] = cover;
				rl.addView(card_white, mParams);
				rl.addView(covers[i][j], mParams);
			}

		// countdown para la temporizacion del tablero.
		countdown = new CountDownTimer(tiempo, 500) {
			// Ticks come every 500 ms, but change flips each tick, so seconds drops on every
			// second tick, one per second. The clock shows the value before the decrement, so with
			// seconds 10 the first tick displays 10.
			public void onTick(long millisUntilFinished) {
				clock.setText(seconds.toString());
				change = !change;
				if (change) {
					seconds = seconds - 1;
				}

			}

			// Time is up: make every cover unclickable, maybe show an ad, and show the loss dialog
			// one second later.
			public void onFinish() {
				publi();
				for (int i = 0; i < cards / 4; i++) {
					for (int j = 0; j < 4; j++) {
						covers[i][j].setClickable(false);
					}
				}
				countdown = new CountDownTimer(1000, 800) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						clock.setText("0");
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								FindCouples.this)
								.setTitle("YOU HAVE LOST")
								.setMessage("You haven't completed this level");
						dialog.setNegativeButton("Menu",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										Intent myIntent = new Intent(
												FindCouples.this,
												FindCouples_Levels.class);
										startActivity(myIntent);
										finish();
									}
								});
						dialog.setPositiveButton("Retry Level",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d,
											int whichButton) {
										Intent myIntent = new Intent(
												FindCouples.this,
												FindCouples.class);
										myIntent.putExtra("Level", level);
										startActivity(myIntent);
										finish();
									}
								});
						dialog.setCancelable(false);
						dialog.show();
					}
				};
				countdown.start();
			}
		};
		countdown.start();
	}

	// Function to generate a whole randomnumber between two parameters
	public int randomNum(int min, int max) {
		// Returns an integer in [min, max] inclusive: Math.random() lies in [0,1), so
		// randomNum(0,7) scales to [0,8) and floors to 0..7.
		return (int) Math.floor(Math.random() * (max - min + 1) + min);
	}

	public void onBackPressed() {
		// Cancel whichever timer countdown currently holds, so no dialog opens after leaving.
		countdown.cancel();
		Intent myIntent = new Intent(this, FindCouples_Levels.class);
		startActivity(myIntent);
		finish();
	}

	protected void onDestroy() {
		// No timer callback may touch the views after the activity is destroyed.
		countdown.cancel();
		super.onDestroy();
	}

	void publi() {
		// The integer resource publi is a percentage: with 30, randomNum(1,100) <= 30 holds 30
		// times in 100.
		int publi_freq = getResources().getInteger(R.integer.publi);
		if (randomNum(1, 100) <= publi_freq)
			displayInterstitial();
	}

	// display Google Play interstitial
	public void displayInterstitial() {
		try {
			// Shows a loaded ad; otherwise it requests a load, and the listener set in onCreate
			// shows the ad once it arrives.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitialAd.loadAd(adRequest);
						interstitialAd.show();
					}
				}
			});
		} catch (Exception e) {
		}
	}
}
