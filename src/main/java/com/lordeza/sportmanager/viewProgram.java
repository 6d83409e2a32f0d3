/*
 * Runs one training program on screen, treating the progr_execut table as a queue: a row is
 * pending while time_start is 0, running once time_start is set and time_end is 0, and done when
 * both are set. The start button moves the first pending row to running through startNextElem, and
 * setNextElem previews the row after it. The stop button closes the running row through stopElem,
 * which shows a rest label and restarts the element clock for the rest period. When setNextElem
 * finds no pending row, stopElem copies the session into stats and stats_mini and hands off to
 * addComments. Two Timers redraw an element clock and an overall clock once a second.
 */
package com.lordeza.sportmanager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class viewProgram extends Activity implements View.OnClickListener {

	/**
	 * Clock for the current element or rest period; it is replaced by setTimer and cancelled
	 * before each button action.
	 */
	Timer timer = null;
	/**
	 * Overall session clock, created once on the first start press.
	 */
	Timer timerA = null;
	/**
	 * Time base that UpdateTimeTask subtracts from; every setTimer call resets it, so the display
	 * restarts at 0:00.
	 */
	long timerStart = 0;
	/**
	 * Holds -1 when the intent carries no idProgram, and then the programs queries match no row.
	 */
	int idProgram = 0;
	/**
	 * Session time stamp taken at the first start press; it is written to every stats and
	 * stats_mini row and passed to addComments.
	 */
	long date = 0;
	/**
	 * Ensures date, timerAll and timerA are set only on the first start press.
	 */
	boolean onstart = false;
	long timerAll = 0;
	/**
	 * Set by setNextElem once no pending row is left; it keeps the start button disabled after the
	 * final element is stopped.
	 */
	boolean islastelem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		MainActivity.makeHelper(this);
		
		// Извлекаем переданные данные
		idProgram = getIntent().getIntExtra("idProgram", -1);
		
		SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
		
		String selection = "id == " + idProgram;
		Cursor c = db.query("programs", null, selection, null, null, null, null);
		
		// Each opening counts as a failed run in advance and records the launch time; stopElem
		// takes the fail back only when the program completes, so leaving early keeps it counted.
		if (c.moveToFirst()) {
			int countsfail = c.getInt(c.getColumnIndex("countsfail"));
			
			ContentValues cv = new ContentValues();
			cv.put("countsfail", countsfail+1);
			cv.put("laststart", System.currentTimeMillis());
			db.update("programs", cv, "id = " + idProgram, null);
		}
		c.close();
		
		// close database
		try {
			db.close();
		} catch (Exception e) {
			System.out.println("======================================");
		}
		
		// setNextElem needs Lin_next and btn_stop from this layout, so the content view must be
		// set first; here it previews the first pending element before anything has started.
		setContentView(R.layout.start);
		setNextElem();
	}
	
	// Both timers hold this screen, so they stop with it, whether the program finished or the
	// user left it.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
		if (timerA != null)
			timerA.cancel();
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.btn_stop) {
			
			// Ends the running element's clock; stopElem then either starts a rest clock or
			// finishes the activity.
			if (timer != null)
				timer.cancel();
			
			stopElem();
			
			((Button)findViewById(R.id.btn_stop)).setEnabled(false);
			// The start button comes back only while another element is still pending.
			if (!islastelem)
				((Button)findViewById(R.id.btn_start)).setEnabled(true);
		}
		
		if (v.getId() == R.id.btn_start) {
			if (timer != null)
				timer.cancel();
			
			// startNextElem consumes the first pending row before setNextElem runs, so the preview
			// shows the row after the one just started.
			startNextElem();
			((Button)findViewById(R.id.btn_stop)).setEnabled(true);
			((Button)findViewById(R.id.btn_start)).setEnabled(false);
			// On the first press the session date and the overall clock start together, so tv_all
			// counts from the start of the first element.
			if (!onstart) {
				onstart = true;
				date = System.currentTimeMillis();		
				timerAll = System.currentTimeMillis();
				timerA = new Timer();
				timerA.schedule(new TimeAllTask(), 0, 1000);
			}
			setNextElem();
		}
	}
	
	// stop element
	void stopElem() {
		
		// open database
		SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
		
		// Selects the element begun by startNextElem, which has a start time but no end yet.
		String selection = "time_start != 0 AND time_end == 0";
		Cursor c = db.query("progr_execut", null, selection, null, null, null, null);
		
		// If no element is running, nothing is written and the display is left as it was.
		if (c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("time_end", System.currentTimeMillis());
			db.update("progr_execut", cv, "id = " + c.getInt(c.getColumnIndex("id")), null);
			
			LinearLayout.LayoutParams tw_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
			TextView element = new TextView(this);
			element.setText("Отдых");
			element.setTextColor(Color.WHITE);
			element.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			element.setGravity(Gravity.CENTER);
			
			((LinearLayout)findViewById(R.id.Lin_start)).removeAllViews();
			((LinearLayout)findViewById(R.id.Lin_start)).addView(element, tw_params);
		}
		c.close();
		
		// close database
		try {
			db.close();
		} catch (Exception e) {
			System.out.println("======================================");
		}
		
		// A false result means no pending row is left, so the session is complete; otherwise
		// setTimer starts the rest clock.
		if (!setNextElem()) {
			
			//open db
			long TimeTreining = 0;
			
			SQLiteDatabase db2 = MainActivity.dbHelper.getWritableDatabase();
			
			// Reads every progr_execut row, with no filter, to copy the whole session.
			Cursor c2 = db2.query("progr_execut", null, null, null, null, null, null);
			
			if (c2.moveToFirst()) {
				do {
					int nomPod = c2.getInt(c2.getColumnIndex("nom_pod"));
					String nameElem = c2.getString(c2.getColumnIndex("element"));
					String podhod = c2.getString(c2.getColumnIndex("podhod"));
					long time_start = c2.getLong(c2.getColumnIndex("time_start"));
					long time_end = c2.getLong(c2.getColumnIndex("time_end"));
					// Training time sums each element's own duration, so rest between elements is
					// excluded.
					TimeTreining += (time_end-time_start);
					
					ContentValues cv = new ContentValues();
					
					cv.put("idprogram", idProgram);
					cv.put("date", date);
					cv.put("name", nameElem);
					cv.put("time_start", time_start);
					cv.put("time_end", time_end);
					cv.put("nom_pod", nomPod);
					cv.put("count_pod", c2.getInt(c2.getColumnIndex("count_pod")));
					cv.put("podhod", podhod);
					
					db2.insert("stats", null, cv);	
					
				} while (c2.moveToNext());
			}

			// Total time runs from the first row's start to the last row's end in cursor order;
			// for rows spanning 0–60 s and 90–150 s, training is 120 s, total 150 s and rest 30 s.
			c2.moveToFirst();
			long StartTraining = c2.getLong(c2.getColumnIndex("time_start")); // время начала
			c2.moveToLast();
			long AllTimeTreining = c2.getLong(c2.getColumnIndex("time_end")) - StartTraining; // Общее время тренировки, включая отдых
			long TimeRelax = 	AllTimeTreining - TimeTreining; // Время отдыха
			c2.close();
			
			ContentValues cv = new ContentValues();
			
			cv.put("idprogram", idProgram);
			cv.put("date", date);
			cv.put("time", AllTimeTreining);
			cv.put("time_training", TimeTreining);
			cv.put("time_relax", TimeRelax);
			
			db2.insert("stats_mini", null, cv);
			
			String selection2 = "id == " + idProgram;
			Cursor c3 = db2.query("programs", null, selection2, null, null, null, null);
			
			// Undoes the fail counted in onCreate and counts one completion instead.
			if (c3.moveToFirst()) {
				int countsfail = c3.getInt(c3.getColumnIndex("countsfail"));
				int countscompleted = c3.getInt(c3.getColumnIndex("countscompleted"));
				
				ContentValues cv2 = new ContentValues();
				cv2.put("countsfail", countsfail-1);
				cv2.put("countscompleted", countscompleted+1);
				db2.update("programs", cv2, "id = " + idProgram, null);
			}
			c3.close();
			
			// close database
			try {
				db2.close();
			} catch (Exception e) {
				System.out.println("======================================");
			}
			
			Toast.makeText(this, "Поздравляем программа выполнена, результаты можно посмотреть в статистике", Toast.LENGTH_SHORT).show();
			finish();
			
			// addComments receives the program id and session date, the same pair written to the
			// stats rows.
			Intent intent = new Intent(this, addComments.class);
			intent.putExtra("idProgram", idProgram);
			intent.putExtra("dateProgram", date);
			
			startActivity(intent);
		
		} else
			setTimer();
	}
	
	// Start next element
	void startNextElem() {
		
		SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
		
		// Uses the same selection as setNextElem, so the element that was previewed is the one
		// that starts.
		String selection = "time_start == 0";
		Cursor c = db.query("progr_execut", null, selection, null, null, null, null);
		
		if (c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("time_start", System.currentTimeMillis());
			db.update("progr_execut", cv, "id = " + c.getInt(c.getColumnIndex("id")), null);
			
			LinearLayout.LayoutParams tw_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView element = new TextView(this);
			element.setText(c.getString(c.getColumnIndex("element")) + "(" + c.getInt(c.getColumnIndex("nom_pod")) + "/" + c.getInt(c.getColumnIndex("count_pod")) + ")");
			element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			element.setGravity(Gravity.CENTER);
			element.setTextColor(Color.parseColor("#FFFFFF"));
			
			TextView info = new TextView(this);
			info.setText(c.getString(c.getColumnIndex("info")));
			info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			info.setGravity(Gravity.CENTER);
			info.setTextColor(Color.parseColor("#999999"));
			
			TextView podh = new TextView(this);
			podh.setText("Количество: " + c.getString(c.getColumnIndex("podhod")));
			podh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			podh.setGravity(Gravity.CENTER);
			podh.setTextColor(Color.parseColor("#FFFFFF"));
			
			((LinearLayout)findViewById(R.id.Lin_start)).removeAllViews();
			((LinearLayout)findViewById(R.id.Lin_start)).addView(element, tw_params);
			
			// The info line is added only when it has text, while the preview always adds it.
			if (info.getText().length() > 0)
			((LinearLayout)findViewById(R.id.Lin_start)).addView(info, tw_params);
			((LinearLayout)findViewById(R.id.Lin_start)).addView(podh, tw_params);
		}
		c.close();
		
		// close database
		try {
			db.close();
		} catch (Exception e) {
			System.out.println("======================================");
		}
		// Runs even when no pending row was found, so the element clock restarts in every case.
		setTimer();
	}
	
	/**
	 * Each call creates a new Timer; both onClick branches cancel the previous one before this
	 * replaces the reference.
	 */
	void setTimer() {
		timerStart = System.currentTimeMillis();
		timer = new Timer();
		timer.schedule(new UpdateTimeTask(), 0, 1000);
	}
	
	//	++++++++++++ TIMERS TIMERS TIMERS TIMERS TIMERS ++++++++++++
	class UpdateTimeTask extends TimerTask {
	    public void run() {
	        // TimerTask runs on the timer's own thread, and Android views may only be changed on
	        // the UI thread.
	        runOnUiThread(new Runnable() {
	            public void run() {
	            	long timeTekushee = System.currentTimeMillis()-timerStart;
	     
	            	// Elapsed time becomes minutes and seconds; 125300 ms gives sec 125, min 2,
	            	// sec 5, shown as "2:05".
	            	int ms = (int) timeTekushee;
	            	
	            	long sec = ms/1000;
	            	long min = sec/60;
	            	sec = sec-min*60;
	            	
	            	((TextView)findViewById(R.id.tv_tekushee)).setText(String.format("%d:%02d", min, sec));
	            }
	        });
	    }
	}
	
	class TimeAllTask extends TimerTask {
	    public void run() {
	        runOnUiThread(new Runnable() {
	            public void run() {
	            	// Same arithmetic as UpdateTimeTask, but measured from timerAll, which is set
	            	// once per session.
	            	long timeTekushee = System.currentTimeMillis()-timerAll;
	     
	            	int ms = (int) timeTekushee;
	            	
	            	long sec = ms/1000;
	            	long min = sec/60;
	            	sec = sec-min*60;
	            	
	            	((TextView)findViewById(R.id.tv_all)).setText(String.format("%d:%02d", min, sec));
	            }
	        });
	    }
	}
	
	/**
	 * Shows the first pending row in Lin_next and returns true, or shows the finish label and
	 * returns false when no row is pending.
	 */
	boolean setNextElem() {
		SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
		
		String selection = "time_start == 0";
		Cursor c = db.query("progr_execut", null, selection, null, null, null, null);
		
		// Если есть необработанные события
		if (c.moveToFirst()) {
			LinearLayout.LayoutParams tw_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView element = new TextView(this);
			element.setText(c.getString(c.getColumnIndex("element")) + "(" + c.getInt(c.getColumnIndex("nom_pod")) + "/" + c.getInt(c.getColumnIndex("count_pod")) + ")");
			element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			element.setGravity(Gravity.CENTER);
			
			TextView info = new TextView(this);
			info.setText(c.getString(c.getColumnIndex("info")));
			info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			info.setGravity(Gravity.CENTER);
			
			TextView podh = new TextView(this);
			podh.setText("Количество: " + c.getString(c.getColumnIndex("podhod")));
			podh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			podh.setGravity(Gravity.CENTER);
			
			((LinearLayout)findViewById(R.id.Lin_next)).removeAllViews();
			((LinearLayout)findViewById(R.id.Lin_next)).addView(element, tw_params);
			((LinearLayout)findViewById(R.id.Lin_next)).addView(info, tw_params);
			((LinearLayout)findViewById(R.id.Lin_next)).addView(podh, tw_params);
			
			c.close();
			db.close();
			return true;
		} else {
			
			// With nothing left, the stop button is relabelled to end the program and islastelem
			// is set, so the next stop completes the session.
			LinearLayout.LayoutParams tw_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
			TextView element = new TextView(this);
			element.setText("Финиш");
			element.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			element.setGravity(Gravity.CENTER);
			((Button)findViewById(R.id.btn_stop)).setText("Завершить выполнение программы.");
			
			islastelem = true;
			
			((LinearLayout)findViewById(R.id.Lin_next)).removeAllViews();
			((LinearLayout)findViewById(R.id.Lin_next)).addView(element, tw_params);
			
			c.close();
			db.close();
			return false;
		}
	}
}
