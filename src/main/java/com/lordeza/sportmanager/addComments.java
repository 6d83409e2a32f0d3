/*
 * Shows a screen where the user leaves a text note about one training session, identified by the
 * idProgram and dateProgram intent extras, above that session's statistics. onCreate builds the
 * whole view tree in code: an info label, a multi-line editor and a finish button. When a
 * stats_mini row matches, it then adds a summary block and a per-set list read from stats in
 * start-time order, with rest gaps computed between consecutive sets. The button handler stores a
 * non-empty note in the comments table with the session keys and the current time, then closes the
 * activity. millisecToTime formats every duration shown.
 */
package com.lordeza.sportmanager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class addComments extends Activity {
	/**
	 * Session keys taken from the intent; -1 is kept when an extra is missing, and the click
	 * handler reads these fields when it inserts the note.
	 */
	int idProgram=-1;
	long dateProgram=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the statistics query below and before the click handler, both of which use
        // MainActivity.dbHelper.
        MainActivity.makeHelper(this);
        
        Intent intent=getIntent();
        idProgram=intent.getIntExtra("idProgram", -1);
        dateProgram=intent.getLongExtra("dateProgram", -1);
        
       
        
        // The ScrollView holds the single vertical layout main, so the form and a long list of
        // sets scroll together.
        ScrollView scr_main=new  ScrollView(this);
        scr_main.setBackgroundColor(Color.parseColor("#818181"));
        LayoutParams main_params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        
        
        LinearLayout main=new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        	TextView info=new TextView(this);
        		info.setText("Тут вы можете оставить отзыв, ощущения/впечатления от вашей тренировки.");
        		info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        		info.setTextColor(Color.parseColor("#e0e0e0"));
        	main.addView(info);
        	

        	        
        	LinearLayout.LayoutParams editcomment_params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	EditText editcomment=new EditText(addComments.this);
        		editcomment.setBackgroundResource(R.drawable.tedit);
        		editcomment.setGravity(Gravity.LEFT | Gravity.TOP);
        		// Multi-line text input with at least three visible lines, top-left aligned so
        		// long notes read naturally.
        		editcomment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        		editcomment.setMinLines(3);
        		editcomment.setTextColor(Color.parseColor("#e0e0e0"));
        		
        	LayoutParams btnfinish_params= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	Button btnfinish=new Button(addComments.this);
        		btnfinish.setBackgroundResource(R.drawable.button);
        		btnfinish.setText("Готово");
        		btnfinish.setTextColor(Color.parseColor("#e0e0e0"));
        		btnfinish.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// The button's parent is main, where info was added first, editcomment
    					// second and the button third; index 1 therefore finds the editor only
    					// while that addView order at the end of this section stays unchanged.
    					LinearLayout temp_main =((LinearLayout)v.getParent());
    					
    					String comment = ((EditText)temp_main.getChildAt(1)).getText().toString();
    					
    					// An empty note skips the insert, but finish() still runs, so the button
    					// always closes the screen.
    					if (comment.length() > 0) {
    						
    						SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
							ContentValues cv = new ContentValues();
							cv.put("idprogram", idProgram);
							cv.put("date", dateProgram);
							// dateadd records when the note was written, while date keeps the
							// session key passed in the intent.
							cv.put("dateadd", System.currentTimeMillis());
							cv.put("comment", comment);
							db.insert("comments", null, cv);
							db.close();
							
    					}
					                        
                        finish();
                        
    				}
    			});
        				
        		main.addView(editcomment,editcomment_params);
        		main.addView(btnfinish,btnfinish_params);
        		

        	
        	//Вывод результатов выполнения упражнений. Статистика.
    		SQLiteDatabase db=MainActivity.dbHelper.getReadableDatabase();
    		
    				// Both keys are numbers concatenated into the WHERE clause; with the -1
    				// defaults it matches only rows stored with -1.
    				String selection2 = "idprogram == " + idProgram
    						+ " AND date == " + dateProgram;
    				Cursor c2 = db.query("stats_mini", null, selection2, null,
    						null, null, null);
    				System.out.println("c2: " + c2.getCount());
    				// Only the first matching stats_mini row is shown; with no match the
    				// statistics block is left out entirely and the screen shows just the note
    				// form.
    				if (c2.moveToFirst()) {
    					
    					// Converts 5dp to pixels for margins and padding; for example, at a
    					// density of 2.0 this gives 10 px, and the int cast truncates fractions.
    					int fiveDP = (int) TypedValue.applyDimension(
    							TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
    									.getDisplayMetrics());
    					
    					LinearLayout.LayoutParams Lin_stat_params = new LinearLayout.LayoutParams(
    							LinearLayout.LayoutParams.MATCH_PARENT,
    							LinearLayout.LayoutParams.WRAP_CONTENT
    							);
    					Lin_stat_params.setMargins(fiveDP, fiveDP, fiveDP, fiveDP);
    					LinearLayout Lin_stat = new LinearLayout(addComments.this);
    						Lin_stat.setOrientation(LinearLayout.VERTICAL);
    						Lin_stat.setBackgroundResource(R.drawable.tedit);
    						TextView date = new TextView(addComments.this);
    							SimpleDateFormat formatter = new SimpleDateFormat(
    									"yyyy.MM.dd HH:mm:ss", Locale.US);
    							// The stored date is epoch milliseconds, formatted in the device
    							// time zone.
    							String dateText = formatter.format(c2.getLong(c2
    									.getColumnIndex("date")));
    
    							date.setText(dateText);
    							date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
    						date.setTextColor(Color.parseColor("#e0e0e0"));
    						TextView time = new TextView(addComments.this);
    							// The help flag set to true appends the unit legend, so totals
    							// read like "3.000 (с.мс)" for 3000 ms.
    							time.setText("Всего: "
    									+ millisecToTime(c2.getLong(c2
    											.getColumnIndex("time")), true));
    							time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    						time.setTextColor(Color.parseColor("#dcdcdc"));
    						TextView time_training = new TextView(addComments.this);
	    						time_training.setText("Время упражнений: "
									+ millisecToTime(c2.getLong(c2
											.getColumnIndex("time_training")), true));
	    					time_training.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    					time_training.setTextColor(Color.parseColor("#dcdcdc"));
	    					TextView time_relax = new TextView(addComments.this);
	    						time_relax.setText("Время отдыха: "
									+ millisecToTime(c2.getLong(c2
											.getColumnIndex("time_relax")), true));
	    					time_relax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    					time_relax.setTextColor(Color.parseColor("#dcdcdc"));
    							
							LinearLayout Lin_full_stat = new LinearLayout(addComments.this);					
								Lin_full_stat.setOrientation(LinearLayout.VERTICAL);
								Lin_full_stat.setBackgroundColor(Color.parseColor("#77FFFFFF"));
    					    						 					
    					String selection3 = "idprogram == " + idProgram
    							+ " AND date==" + dateProgram;
    					// Ordering by time_start makes each rest gap the time between one set's
    					// end and the next set's start.
    					Cursor c3 = db.query("stats", null, selection3, null, null,
    							null, "time_start");
    					if (c3.moveToFirst()) {
    						// Zero means no earlier set yet, so the first set gets no rest row
    						// before it.
    						long end_last = 0;
    						do {
    							// Weight 1 lets the label take the spare width and push the
    							// duration to the right edge; the rest row and the set row of one
    							// pass share this object.
    							LayoutParams left_params = new LayoutParams(
    									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    							left_params.weight = 1;
    							long time_s = c3.getLong(c3
    									.getColumnIndex("time_start"));
    							long time_e = c3.getLong(c3
    									.getColumnIndex("time_end"));
    							
    							// Example: a set running from 1000 to 5000 followed by one
    							// starting at 8000 inserts a rest row showing millisecToTime(3000)
    							// = "3.000 (с.мс)".
    							if (end_last>0){
    								LinearLayout Lin_poloska = new LinearLayout(
    										addComments.this);
	    								Lin_poloska.setOrientation(LinearLayout.HORIZONTAL);
	    								Lin_poloska.setPadding(fiveDP, 0, fiveDP, 0);
    								TextView relax_ = new TextView(addComments.this);    									
    									relax_.setText("Отдых");
    									relax_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    								relax_.setTextColor(Color.parseColor("#515151"));
    								TextView relax_time_ = new TextView(addComments.this);
    									relax_time_.setText(millisecToTime(time_s-end_last, true));
    									relax_time_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    								relax_time_.setTextColor(Color.parseColor("#515151"));
    								Lin_poloska.addView(relax_, left_params);
    								Lin_poloska.addView(relax_time_);
    								Lin_full_stat.addView(Lin_poloska);
    							}
    							
    							LinearLayout Lin_poloska = new LinearLayout(
    									addComments.this);
	    							Lin_poloska.setOrientation(LinearLayout.HORIZONTAL);
	    							Lin_poloska.setPadding(fiveDP, 0, fiveDP, 0);
    							TextView name_ = new TextView(addComments.this);    								
    								// Label reads "[nom_pod/count_pod] name (podhod)", for example
    								// "[2/3] …" when nom_pod is 2 and count_pod is 3.
    								name_.setText("["
    										+ c3.getString(c3.getColumnIndex("nom_pod")) + "/"
									+ c3.getString(c3.getColumnIndex("count_pod"))
									+ "] "
    										+ c3.getString(c3
    												.getColumnIndex("name")) + " ("+c3.getString(c3.getColumnIndex("podhod"))+")");
									name_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								name_.setTextColor(Color.parseColor("#515151"));
								TextView name_time_ = new TextView(addComments.this);
									name_time_.setText(millisecToTime(time_e-time_s, true));
									name_time_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								name_time_.setTextColor(Color.parseColor("#515151"));
    							Lin_poloska.addView(name_, left_params);
								Lin_poloska.addView(name_time_);
								Lin_full_stat.addView(Lin_poloska);
    							// Remembered so the next row's rest gap can be measured from this
    							// set's end.
    							end_last=time_e;

													
    						} while (c3.moveToNext());
    					}
    					c3.close();
    					// Every child of Lin_full_stat is a LinearLayout row, so the cast holds.
    					// When every set after the first is preceded by a rest row, the set rows
    					// land on indices 0, 2, 4 and receive the shading.
    					for (int i = 0; i < Lin_full_stat.getChildCount(); i++) {
							if (i % 2 == 0) {
								((LinearLayout) Lin_full_stat.getChildAt(i))
								.setBackgroundColor(Color.parseColor("#77dbdbdb"));
							}
						}
    					Lin_stat.addView(date);
						Lin_stat.addView(time);
						Lin_stat.addView(time_training);
						Lin_stat.addView(time_relax);
						// The same params object gives the inner list and the outer block both 5dp
						// margins.
						Lin_stat.addView(Lin_full_stat, Lin_stat_params);
						main.addView(Lin_stat, Lin_stat_params);
    				}
    				c2.close();
    		
        	
        	
        	
        scr_main.addView(main,main_params);
        setContentView(scr_main);
    }
    
    /**
     * Splits milliseconds into hours, minutes, seconds and remainder, e.g. 3723456 gives
     * "1:2:3.456". Only the milliseconds after the point are zero-padded, so 61005 gives "1:1.005".
     * Leading zero units are dropped. The int cast overflows past about 24.8 days. A negative input
     * falls through to the milliseconds branch, e.g. -1500 gives "-500".
     */
    String millisecToTime(long ms, boolean help) {
		int sec = (int) (ms / 1000L);
		long millisec = ms - (sec * 1000);
		int min = sec / 60;
		sec = sec - (min * 60);
		int hour = min / 60;
		min = min - (hour * 60);
		// The help flag only adds a bracketed unit legend matching the chosen format; the numeric
		// part is identical in both branches.
		if (help) {
			if (hour > 0) {
				return hour + ":" + min + ":" + sec + "." + String.format("%03d", millisec) + " (ч:м:с.мс)";
			} else if (min > 0) {
				return min + ":" + sec + "." + String.format("%03d", millisec) + " (м:с.мс)";
			} else if (sec > 0) {
				return sec + "." + String.format("%03d", millisec) + " (с.мс)";
			} else {
				return millisec + " (мс)";
			}
		} else {
			if (hour > 0) {
				return hour + ":" + min + ":" + sec + "." + String.format("%03d", millisec);
			} else if (min > 0) {
				return min + ":" + sec + "." + String.format("%03d", millisec);
			} else if (sec > 0) {
				return sec + "." + String.format("%03d", millisec);
			} else {
				return millisec + "";
			}
		}

	}
}
