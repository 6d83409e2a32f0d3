/*
 * Lists every training program as a card with its last start time, completed and unfinished
 * counts, and a row of icons. Each card's view id is set to the program id, and every icon handler
 * recovers that id by walking two parents up from the clicked icon. The start icon rebuilds the
 * "progr_execut" table from the program's elements and sets, then opens viewProgram. Other icons
 * open PreviewProgram, showStats or addProgram. The delete icon records the id in idProgram_dell
 * and shows a confirmation popup. updateList rebuilds the whole screen; it runs on create, after a
 * confirmed deletion, and on return from request codes 1 or 2.
 */
package com.lordeza.sportmanager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProgramList extends Activity {
	/**
	 * Id of the program waiting for delete confirmation, written by the delete icon and read by
	 * the popup's yes button; -1 until the icon is first pressed.
	 */
	int idProgram_dell = -1;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.makeHelper(this);
        updateList();
	}
	
	/**
	 * Builds a new view tree from the database on each call and replaces the content view with it,
	 * so calling it again after data changes refreshes the screen.
	 */
	public void updateList(){
		
    	ScrollView scr_main = new ScrollView(this);
    	scr_main.setBackgroundColor(Color.parseColor("#818181"));
    	final LayoutParams Lin_main_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		int fiveDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()); // что бы dp (экранно-зависимая переменная была);
    	LinearLayout Lin_main = new LinearLayout(this);
    	Lin_main.setId( R.id.lin_elements);
    	Lin_main.setOrientation(LinearLayout.VERTICAL);
		
		SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
        
        // Programs are ordered by laststart descending, so the most recently started program
        // appears first.
        Cursor c = db.query("programs", null, null, null, null, null, "laststart DESC");
        if(c.moveToFirst()){
        	// Column indices are looked up once and reused for every row of the loop.
        	int idCol_id=  c.getColumnIndex("id");
        	int idCol_name = c.getColumnIndex("name");
        	int idCol_laststart = c.getColumnIndex("laststart");
        	int idCol_countscompleted = c.getColumnIndex("countscompleted");
        	int idCol_countsfail = c.getColumnIndex("countsfail");
            do{
            	
            	LayoutParams Lin_elem_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            	Lin_elem_params.setMargins(fiveDP, fiveDP, fiveDP, 0);
    	    	LinearLayout Lin_elem = new LinearLayout(this);
    	    	Lin_elem.setOrientation(LinearLayout.VERTICAL);
    	    	Lin_elem.setBackgroundResource(R.drawable.tedit);
    	    	// The program id is stored as the card's view id; handlers read it from the icon's
    	    	// grandparent, since icon → Lin_icon → Lin_elem.
    	    	Lin_elem.setId(c.getInt(idCol_id));
    	    	
    	    	
	    	    	TextView laststart = new TextView(this);
	    	        // laststart is read as milliseconds since the epoch and formatted in the
	    	        // device's time zone, so a stored 0 shows the epoch start in local time.
	    	        String date = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(new Date(c.getLong(idCol_laststart)));
	            	laststart.setText("Последний запуск: "+date);
	            	laststart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	            	laststart.setGravity(Gravity.RIGHT);
	            	laststart.setTextColor(Color.parseColor("#e0e0e0"));
    	    	
	            	TextView name = new TextView(this);
		        	name.setText(c.getString(idCol_name));
		        	name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		        	name.setTextColor(Color.parseColor("#e0e0e0"));
		        	
		        	TextView countscompleted = new TextView(this);
			    	countscompleted.setText("Выполнено: "+c.getString(idCol_countscompleted));
			    	countscompleted.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			    	countscompleted.setTextColor(Color.parseColor("#e0e0e0"));
			    	
			    	TextView countsfail = new TextView(this);
			    	countsfail.setText("Не завершено: "+c.getString(idCol_countsfail));
			    	countsfail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			    	countsfail.setTextColor(Color.parseColor("#e0e0e0"));
	        	
	        	LayoutParams Lin_icon_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        	LinearLayout Lin_icon = new LinearLayout(this);
	        	Lin_icon.setOrientation(LinearLayout.HORIZONTAL);
	            
	        	final LayoutParams img_left_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        	img_left_params.gravity = Gravity.LEFT;
	        	// Icons are 9 mm square, converted to pixels with the display metrics so they keep
	        	// their physical size on any screen density.
	        	img_left_params.height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM , 9, getResources().getDisplayMetrics());
	        	img_left_params.width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM , 9, getResources().getDisplayMetrics());
	        	final LayoutParams img_right_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        	img_right_params.gravity = Gravity.RIGHT;
	        	img_right_params.height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM , 9, getResources().getDisplayMetrics());
	        	img_right_params.width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM , 9, getResources().getDisplayMetrics());
	        	ImageView start = new ImageView(this);
	        	start.setImageResource(R.drawable.start);
	        	start.setOnClickListener(new OnClickListener() { 
                    @Override 
                    public void onClick(View v) { 
                    	int idProgram = ((LinearLayout)((LinearLayout)v.getParent()).getParent()).getId();
                		SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
		            	
		            	// Clears the entire table, not just this program's rows, so it holds the
		            	// plan of only the program being started.
		            	db.delete("progr_execut", null, null);
		            	
		            	String selection = "idprogram == "+idProgram;
				        Cursor c = db.query("elements", null, selection, null, null, null, null);
				        if(c.moveToFirst()){
				        	do{
				        		int idelem = c.getInt(c.getColumnIndex("id"));
								String selection3 = "idprogram == "+idProgram+" and idelementa == "+idelem;
					            Cursor c3 = db.query("podhod", null, selection3, null, null, null, null);
					            // countp is the element's total number of sets and is written as
					            // count_pod on every row, while i numbers them from 1; three sets
					            // give nom_pod 1, 2, 3, each with count_pod 3.
					            int countp = c3.getCount();
					            if(c3.moveToFirst()){
					            	int i = 0;
					            	do{
					            		
					            		i++;
					            		ContentValues cv = new ContentValues();
					            		
					            		cv.put("idprogram", idProgram);
					            		cv.put("idelementa", idelem);
					            		cv.put("nom_pod", i);
					            		cv.put("count_pod", countp);
					            		// Start and end times begin at 0 and are filled in later
					            		// during execution.
					            		cv.put("time_start", 0);
										cv.put("time_end", 0);
										// The element's name and info are copied into each plan
										// row, so viewProgram can read them without joining
										// "elements".
										cv.put("element", c.getString(c.getColumnIndex("name")));
										cv.put("info", c.getString(c.getColumnIndex("info")));
										cv.put("podhod", c3.getString(c3.getColumnIndex("info")));
										db.insert("progr_execut", null, cv);
										
					                }while(c3.moveToNext());
					            }
					            c3.close();
				        		
								
				        		
				        	}while(c.moveToNext());
				        }
				        c.close();
		            	// The database is closed before the activity is started; viewProgram
		            	// receives only the program id.
		            	db.close();
						Intent intent = new Intent(ProgramList.this, viewProgram.class);
						intent.putExtra("idProgram", ((LinearLayout)((LinearLayout)v.getParent()).getParent()).getId());
						// Request code 2 makes onActivityResult rebuild the list when the run
						// finishes, which picks up the new last start time and counts.
						startActivityForResult(intent,2);
                    } 
                });
	        	ImageView list = new ImageView(this);
	        	list.setImageResource(R.drawable.list);
	        	list.setClickable(true);
	        	list.setOnClickListener(new OnClickListener() { 
                    @Override 
                    public void onClick(View v) { 
						Intent intent = new Intent(ProgramList.this, PreviewProgram.class);
						intent.putExtra("idProgram", ((LinearLayout)((LinearLayout)v.getParent()).getParent()).getId());
						startActivity(intent);
                    } 
                });
	        	ImageView stats = new ImageView(this);
	        	stats.setImageResource(R.drawable.statistics);
	        	stats.setOnClickListener(new OnClickListener() { 
                    @Override 
                    public void onClick(View v) { 
						Intent intent = new Intent(ProgramList.this, showStats.class);
						intent.putExtra("idProgram", ((LinearLayout)((LinearLayout)v.getParent()).getParent()).getId());
						startActivity(intent);
                    } 
                });
	        	ImageView edit = new ImageView(this);
		    	edit.setImageResource(R.drawable.edit);
	        	edit.setOnClickListener(new OnClickListener() { 
                    @Override 
                    public void onClick(View v) { 
						Intent intent = new Intent(ProgramList.this, addProgram.class);
						intent.putExtra("idProgram", ((LinearLayout)((LinearLayout)v.getParent()).getParent()).getId());
						// Request code 1 makes the list refresh after editing, so changed names
						// appear.
						startActivityForResult(intent,1);
                    } 
                });
	        	ImageView delete = new ImageView(this);
	        	delete.setImageResource(R.drawable.dell);
	        	delete.setOnClickListener(new OnClickListener() { 
                    @Override 
                    public void onClick(View v) { 
                    	// The icon's on-screen position is passed to showPopup so the confirmation
                    	// appears next to the pressed icon.
                    	int[] location = new int[2];
	        			v.getLocationOnScreen(location);
	           
	        			Point p = new Point();
	        			p.x = location[0];
	        			p.y = location[1];
	        			// The id is kept in a field because the popup's yes button runs later, in
	        			// a different listener.
	        			idProgram_dell = ((LinearLayout)((LinearLayout)v.getParent()).getParent()).getId();
	        			showPopup(ProgramList.this, p);
                    } 
                });
	        	
	        	// Both fillers share weight 1, so the leftover width is split evenly. This puts
	        	// start at the left edge, list, stats and edit in the middle, and delete at the
	        	// right edge.
	        	LayoutParams tw_zapoln_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        	tw_zapoln_params.weight = 1.0f;
	        	TextView zapolnenie1 = new TextView(this);
	        	TextView zapolnenie2 = new TextView(this);
	        	
	        	Lin_icon.addView(start, img_left_params);
	        	Lin_icon.addView(zapolnenie1, tw_zapoln_params);
	        	Lin_icon.addView(list, img_right_params);
	        	Lin_icon.addView(stats, img_right_params);
	        	Lin_icon.addView(edit, img_right_params);
	        	Lin_icon.addView(zapolnenie2, tw_zapoln_params);
	        	Lin_icon.addView(delete, img_right_params);
	        	
	        	Lin_elem.addView(laststart);
	        	Lin_elem.addView(name);
	        	Lin_elem.addView(countscompleted);
	        	Lin_elem.addView(countsfail);
	        	Lin_elem.addView(Lin_icon, Lin_icon_params);
	        	
	        	Lin_main.addView(Lin_elem, Lin_elem_params);
	        	
            }while(c.moveToNext());
        } else {
        	// With no programs, a centered hint is shown instead of cards.
        	TextView name = new TextView(this);
        	name.setText("Нет программ тренировок, вернитесь назад и создайте программу клавишей \"+\"");
        	name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        	name.setTextColor(Color.parseColor("#232323"));
        	name.setGravity(Gravity.CENTER);
        	Lin_main.addView(name);
        	Lin_main.setGravity(Gravity.CENTER);
        }
        c.close();
		scr_main.addView(Lin_main, Lin_main_params);
		try { db.close();	}
        catch(Exception e) {System.out.println("======================================");}
        setContentView(scr_main);
        
	}
	
	
	/**
	 * Shows a 200 by 120 dp confirmation popup at the given screen point, shifted 30 px right and
	 * 50 px down. Yes deletes the program held in idProgram_dell; cancel only closes the popup.
	 */
	private void showPopup(final Activity context, Point p) {
        final int OFFSET_X = 30;
        final int OFFSET_Y = 50;
        int popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()); // что бы dp (экранно-зависимая переменная была);
    	int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()); // что бы dp (экранно-зависимая переменная была);
        
        // Inflate the delete layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.lin_del);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.delete, viewGroup);
        
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        popup.setFocusable(true);
        
        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
        
        // Buttons are looked up in the inflated popup layout, not in the activity's view tree.
        Button btn_yes = (Button)layout.findViewById(R.id.btn_yes);  
        btn_yes.setOnClickListener(new OnClickListener() { 
            @Override 
            public void onClick(View v) { 
            	
            	SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
            	// Rows that refer to the program are deleted from stats_mini, stats, podhod and
            	// elements before the program row itself. All five statements use the id saved
            	// when the delete icon was pressed.
            	db.delete("stats_mini", "idprogram = "+idProgram_dell, null);
            	db.delete("stats", "idprogram = "+idProgram_dell, null);
            	db.delete("podhod", "idprogram = "+idProgram_dell, null);
            	db.delete("elements", "idprogram = "+idProgram_dell, null);
            	db.delete("programs", "id = "+idProgram_dell, null);
            	db.close();
            	// The list is rebuilt before the popup closes, so the deleted card is gone once it
            	// disappears.
            	updateList();
            	popup.dismiss();
            } 
        });
        
        Button btn_cancel = (Button)layout.findViewById(R.id.btn_cancel);//Поиск по идентификатору в разметке
        btn_cancel.setOnClickListener(new OnClickListener() { 
            @Override 
            public void onClick(View v) { 
            	popup.dismiss();
            } 
        });
        
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        // Only the edit (1) and start (2) request codes trigger a refresh; the result code is not
        // checked, so any return from those screens rebuilds the list.
        if ((requestCode == 1)||(requestCode == 2)) 
                updateList(); 
	}
}
