/*
 * Shows a read-only preview of one training program, chosen by the "idProgram" intent extra. The
 * code reads the program's name from "programs", then its rows from "elements", and for each
 * element its rows from "podhod", building one card per element inside a vertical layout in a
 * scroll view. An error message is placed first and replaced only when the program row exists.
 */
package com.lordeza.sportmanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class PreviewProgram extends Activity {
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before MainActivity.dbHelper is read further down.
        MainActivity.makeHelper(this);
        
        Intent intent = getIntent(); //получаем данные
	    
	    // -1 is the fallback when the extra is absent; unless some program row has that id, the
	    // query finds nothing and the error text stays on screen.
	    int idProgram = intent.getIntExtra("idProgram", -1);
	    
    	ScrollView scr_main = new ScrollView(this);
    	scr_main.setBackgroundColor(Color.parseColor("#818181"));
    	LayoutParams Lin_main_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		int fiveDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()); // что бы dp (экранно-зависимая переменная была);
    	LinearLayout Lin_main = new LinearLayout(this);
    	Lin_main.setId( R.id.lin_elements);
    	Lin_main.setOrientation(LinearLayout.VERTICAL);
    	
		// Placeholder shown when no program matches; removeAllViews drops it once the program row
		// is found.
		TextView err = new TextView(this);
		err.setText(getText(R.string.errorNoProgram));
		err.setGravity(Gravity.CENTER);
		Lin_main.addView(err);
    	
		SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
        
        // The id is an int concatenated into the where clause, so id 7 gives "id == 7".
        String selection = "id == "+idProgram;
        String[] column = {"name"};
        Cursor c = db.query("programs", column, selection, null, null, null, null);
        if(c.moveToFirst()){
        	Lin_main.removeAllViews();
        
        	TextView namepr = new TextView(this);
        	namepr.setText(c.getString(c.getColumnIndex("name")));
        	namepr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        	namepr.setGravity(Gravity.CENTER);
        	namepr.setTextColor(Color.parseColor("#e0e0e0"));
        	Lin_main.addView(namepr);
        
       
        	String selection2 = "idprogram == "+idProgram;
            Cursor c2 = db.query("elements", null, selection2, null, null, null, null);
            if(c2.moveToFirst()){
	            do{
	            	LayoutParams Lin_elem_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	            	Lin_elem_params.setMargins(fiveDP, fiveDP, fiveDP, fiveDP);
	    	    	LinearLayout Lin_elem = new LinearLayout(this);
	    	    	Lin_elem.setId( R.id.lin_elements);
	    	    	Lin_elem.setOrientation(LinearLayout.VERTICAL);
	    	    	Lin_elem.setBackgroundResource(R.drawable.tedit);
	    	    	
	    	    	TextView name = new TextView(this);
		        	name.setText(c2.getString(c2.getColumnIndex("name")));
		        	name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		        	name.setTextColor(Color.parseColor("#e0e0e0"));
		        	
		        	TextView info = new TextView(this);
		        	info.setText(c2.getString(c2.getColumnIndex("info")));
		        	info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		        	info.setTextColor(Color.parseColor("#e0e0e0"));
		        	
		        	// podh collects each set's info in quotes, separated by spaces; rows "10" and
		        	// "12" give "\"10\" \"12\" ".
		        	String podh = "";
		        	String selection3 = "idprogram == "+idProgram+" and idelementa == "+c2.getInt(c2.getColumnIndex("id"));
		            Cursor c3 = db.query("podhod", null, selection3, null, null, null, null);
		            if(c3.moveToFirst()){
		            	do{
		                    podh +='"'+c3.getString(c3.getColumnIndex("info"))+'"'+" ";
		                }while(c3.moveToNext());
		            }
		            // The count is read before the cursor is closed; an element with no sets shows
		            // "Подходов: 0 ()".
		            int count = c3.getCount();
		            c3.close();
		            TextView podhodov = new TextView(this);
		            podhodov.setText("Подходов: "+count+" ("+podh+")");
		            podhodov.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		            podhodov.setTextColor(Color.parseColor("#e0e0e0"));
	        	
		        	
		        	Lin_elem.addView(name);
		        	// The info line is added only when the element's info text is nonempty, so
		        	// empty descriptions leave no blank row.
		        	if(info.getText().length()>0)
		        		Lin_elem.addView(info);
		        	Lin_elem.addView(podhodov);
	        	
		        	Lin_main.addView(Lin_elem, Lin_elem_params);
	            }while(c2.moveToNext());
            }
            c2.close();
        }
        c.close();
		// The scroll view gets the layout only after every card has been added.
		scr_main.addView(Lin_main, Lin_main_params);
		// A failure while closing the database only prints a separator line and does not stop the
		// screen from showing.
		try { db.close();	}
        catch(Exception e) {System.out.println("======================================");}
        setContentView(scr_main);
	}
}
