/*
 * Builds a scrolling list of tracked elements, read from the name_zameri table. Each element row
 * expands to show a chart and a dated list of its zameri values, plus a field for adding a new
 * value, and the list ends with a form for adding elements and a delete popup. Every insert or
 * delete writes through MainActivity.dbHelper and then calls setList, which throws away the whole
 * view tree and builds a new one. Before that, setList finds the old tree by its fixed id and
 * keeps which rows were expanded, by position, and the scroll offset. Click handlers get the
 * element's database id by walking up to the row layout, whose view id is that record id, so the
 * nesting of layouts must be kept. The idZamer_dell field carries that id from the delete icon to
 * the popup's confirm button.
 */
package com.lordeza.sportmanager;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Activity whose whole content is built in code by setList and set with setContentView; no layout
 * resource is used for the screen itself.
 */
public class viewZamer extends Activity 
{
	/**
	 * Scroll offset of the previous list, saved by setList and applied by the posted runnable; -1
	 * means nothing was saved, as on the first build.
	 */
	int visiblefull_scrollX = -1;
    int visiblefull_scrollY = -1;
    /**
     * Database id of the element whose delete icon was tapped last; it is set just before the
     * popup opens and read by the popup's confirm button.
     */
    int idZamer_dell = -1;

    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        MainActivity.makeHelper(this);
        setList();
    }

	/**
	 * Rebuilds the entire screen from the database and replaces the content view. It runs from
	 * onCreate and again after each insert or delete, and each call opens and closes its own
	 * database handle.
	 */
	void setList()
    {
    	// Expanded state of each child of the previous list, by index; it stays null on the first
    	// build, so every panel then starts collapsed.
    	boolean []visiblefull = null;
    	visiblefull_scrollX = -1;
    	visiblefull_scrollY = -1;
        
    	
    	System.out.println("ыч старт");
        // The fixed id set on scr_main below is what lets this call find the list built by the
        // previous call; on the first call from onCreate no content view is set yet, so this is
        // null.
        ScrollView scr = (ScrollView)findViewById(123456789);
        System.out.println("ыч старт1 "+scr);
        if(scr!=null)
        {
            LinearLayout lin = (LinearLayout)scr.getChildAt(0);
            // The loop covers every child of the old list, including the add-element module at its
            // end, so the array has one entry more than there were element rows.
            visiblefull = new boolean[lin.getChildCount()];
            
            for(int i=0;i<lin.getChildCount();i++)
            {
                LinearLayout linstat = (LinearLayout)lin.getChildAt(i);
                // Child 1 of a row is its detail panel, after the header strip, so GONE there
                // means the row was collapsed; for the module, child 1 is the add form.
                if(((LinearLayout)linstat.getChildAt(1)).getVisibility()==View.GONE)
                    visiblefull[i] = false;
                else visiblefull[i] = true;
                
                System.out.println(i+" "+visiblefull[i]);
            }
            
            visiblefull_scrollX = scr.getScrollX();
            visiblefull_scrollY = scr.getScrollY();
        }
        
        ScrollView scr_main = new ScrollView(this);
        scr_main.setBackgroundColor(Color.parseColor("#818181"));
        scr_main.setId(123456789);
        LinearLayout.LayoutParams Lin_main_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 5 dp in pixels, e.g. 15 px at density 3, used for side margins and strip padding.
        int fiveDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics());

        LinearLayout Lin_main = new LinearLayout(this);
        Lin_main.setId(R.id.lin_elements);
        Lin_main.setOrientation(LinearLayout.VERTICAL);

        // This handle serves the element cursor and each per-element cursor below, and is closed
        // once the whole tree is built.
        SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
        Cursor c = db.query("name_zameri", null, null, null, null, null, null);
        if (c.moveToFirst())
        {
        	// Endless loop that counts rows from 0; it stops at the break once the cursor has no
        	// next record, and ivis picks the saved expanded state.
        	for(int ivis = 0; true;ivis++)
            {
                LinearLayout.LayoutParams  Lin_stat_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                Lin_stat_params.setMargins(fiveDP,0,fiveDP,0);
                
                LinearLayout Lin_stat = new LinearLayout(this);
                Lin_stat.setOrientation(LinearLayout.VERTICAL);
                Lin_stat.setBackgroundResource(R.drawable.tedit);
                // The row's view id is the element's database id; the delete and add handlers read
                // it back from here by walking up the tree.
                Lin_stat.setId(c.getInt(c.getColumnIndex("id"))); 
                Lin_stat.setOnClickListener(new OnClickListener() 
                {	
    				@Override
    				public void onClick(View v) 
    				{
    					// The last child of the row is the detail panel, so a tap on the row shows
    					// or hides it.
    					if(((LinearLayout)(((LinearLayout) v).getChildAt(((LinearLayout) v).getChildCount()-1))).
    							getVisibility() == View.GONE)
            			 ((LinearLayout)(((LinearLayout) v).getChildAt(((LinearLayout) v).getChildCount()-1))).
    			    		setVisibility(View.VISIBLE);
    			    else
    			    	((LinearLayout)(((LinearLayout) v).getChildAt(((LinearLayout) v).getChildCount()-1))).
    			    	setVisibility(View.GONE);
    				}
                });
                
                
                LinearLayout Lin_lin_polosa = new LinearLayout(this);
                Lin_lin_polosa.setOrientation(LinearLayout.HORIZONTAL);

                
                LinearLayout.LayoutParams img_right_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                img_right_params.gravity = Gravity.RIGHT;
                // The delete icon is a 7 mm square, whatever the screen density.
                img_right_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM ,7,getResources().getDisplayMetrics());
                img_right_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM ,7,getResources().getDisplayMetrics());
                LinearLayout.LayoutParams name_left_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the name take all width left over by the icon, which keeps the
                // icon at the right edge.
                name_left_params.weight = 1;
                
                TextView name = new TextView(this);
                name.setText(c.getString(c.getColumnIndex("name")));
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP ,25);
                name.setTextColor(Color.parseColor("#e0e0e0"));
                
                ImageView delete = new ImageView(this);
                delete.setImageResource(R.drawable.dell);
                delete.setOnClickListener(new OnClickListener() 
                {	
    				@Override
    				public void onClick(View v) 
    				{
    					// The icon's position on screen becomes the anchor for the popup.
    					int [] location = {0,0};
    					v.getLocationOnScreen(location);
    					
    					Point p = new Point();
    		            p.x = location[0];
    		            p.y = location[1];
    					
    		            // The icon sits in the header strip, whose parent is the row, so this
    		            // gives the element's database id.
    		            idZamer_dell = ((LinearLayout) ((LinearLayout) v.getParent()).getParent()).getId(); 
    		            
    		            showPopup(viewZamer.this, p);
    				}
                });
                
                Lin_lin_polosa.addView(name,name_left_params);
                Lin_lin_polosa.addView(delete, img_right_params);
                
                
                
                LinearLayout Lin_full_stat = new LinearLayout(this);
                
                // Restores the panel by position: row ivis takes entry ivis of the old list. After
                // an element is added while the form is still open, the new last row sits at the
                // index of the old module entry, whose form was visible, so it opens expanded.
                if(visiblefull!=null && ivis<visiblefull.length && visiblefull[ivis] == true)
                {
                	Lin_full_stat.setVisibility(View.VISIBLE);
			    }
                else 
                {
			    	Lin_full_stat.setVisibility(View.GONE);
			    }
                Lin_full_stat.setOrientation(LinearLayout.VERTICAL);
                Lin_full_stat.setBackgroundColor(Color.parseColor("#77FFFFFF"));
                LinearLayout.LayoutParams Lin_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                Lin_params.setMargins(fiveDP,0,fiveDP,0);
                
                
                TextView value_z = new TextView(this);
                
                value_z.setText("Добавьте новый замер (" +
                		"еденица измерения замера: " + c.getString(c.getColumnIndex("ed")) + ")");
                value_z.setTextColor(Color.parseColor("#525252"));
                value_z.setClickable(true);
                
                LinearLayout Lin_add_zamer = new LinearLayout(this);
                Lin_add_zamer.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams edit_value_params =  new LinearLayout.LayoutParams(
                		LinearLayout.LayoutParams.MATCH_PARENT,
                		LinearLayout.LayoutParams.MATCH_PARENT);
                edit_value_params.weight=1;
				EditText edit_value = new EditText(this);
                edit_value.setBackgroundResource(R.drawable.edit_);
                edit_value.setTextColor(Color.WHITE);
                // Phone input type brings up a phone-style keypad; the text is still checked as a
                // number when the button is tapped.
                edit_value.setRawInputType(InputType.TYPE_CLASS_PHONE);
                
                LinearLayout.LayoutParams add_ok_params =  new LinearLayout.LayoutParams(
                		LinearLayout.LayoutParams.WRAP_CONTENT,
                		LinearLayout.LayoutParams.MATCH_PARENT);
                Button add_ok = new Button(this);
                add_ok.setText("+");
                add_ok.setBackgroundResource(R.drawable.button);
                add_ok.setTextColor(Color.WHITE);
                
                add_ok.setOnClickListener(new OnClickListener() 
                {	
    				@SuppressWarnings("deprecation")
					@Override
    				public void onClick(View v) 
    				{
    					// Reads the typed value, stores it with the current time under this
    					// element and rebuilds the list; nothing is written when the text does not
    					// parse.
    					SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
    					
    					// The button's parent is the input strip, then the detail panel, then the
    					// row, whose id is the element's database id.
    					int idzamera = ((LinearLayout)((LinearLayout)((LinearLayout)v.getParent()).getParent()).getParent()).getId();
    					// Child 0 of the input strip is the EditText, by the order of the addView
    					// calls below.
    					EditText value = (EditText)((LinearLayout)v.getParent()).getChildAt(0);
    					ContentValues cv = new ContentValues();
    					cv.put("idNameZamer", idzamera);
    					
    					String zamer = value.getText().toString();
    					boolean error = false;
    					try
    					{
    						// Double.parseDouble accepts e.g. 1.5 or 80 but throws for an empty
    						// field or for 1,5, which leads to the toast and no insert.
    						Double.parseDouble(zamer);
    					}
    					catch(Exception ss)
    					{
    						Toast.makeText(viewZamer.this,
    								"Неправильный формат числа",
    								Toast.LENGTH_SHORT).show();
    						error = true;
    					}
    						
    					if(error==false)
    					{
	    					cv.put("value",Double.parseDouble(zamer));
	    					// The date is stored as epoch milliseconds; the list formats it and
	    					// the chart gets it as a number.
	    					cv.put("date", System.currentTimeMillis());
	    					db.insert("zameri", null, cv);
	    					db.close();
	    					// The rebuild keeps this panel open, and the new value shows first in
	    					// the list, being the newest.
	    					setList();
    					}
    				}
                });
                
                
                // Measurements of the current element, newest first.
                String selection = "idNameZamer == "+c.getInt(c.getColumnIndex("id"));
                Cursor c2 = db.query("zameri", null, selection, null, null, null, "date DESC");
                if (c2.moveToFirst())
                {
                	LinearLayout Lin_graph = new LinearLayout(this);
                	Lin_graph.setOrientation(LinearLayout.HORIZONTAL);
                	
                	double [][]stat = new double [c2.getCount()][2];
                	// The cursor runs newest first while the index runs down, so stat ends up
                	// oldest first: with dates 30, 20, 10 in the cursor, stat[2] gets 30, stat[1]
                	// 20 and stat[0] 10. Each entry holds the date, then the value.
                	for(int i=c2.getCount()-1;i>=0;i--)
                	{
                		stat[i][0] = c2.getLong(c2.getColumnIndex("date"));
                		stat[i][1] = c2.getDouble(c2.getColumnIndex("value"));
                		c2.moveToNext();
                	}
                	// Back to the newest record, where the do-while list below starts.
                	c2.moveToFirst();
                	
                	int height20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM ,20,getResources().getDisplayMetrics());
                	
                	DisplayMetrics metrics = new DisplayMetrics(); 
                	getWindowManager().getDefaultDisplay().getMetrics(metrics);
                	// Screen width less four times the row's left padding as it stands now; e.g.
                	// 1080 px wide with 12 px padding gives 1032 px.
                	int temp_w = metrics.widthPixels-Lin_stat.getPaddingLeft()*2*2;
                	// Draw2D gets the chart height of 20 mm in pixels, that width, the
                	// oldest-first data, a grey colour and the constants 70 and false.
                	Draw2D d = new Draw2D(this,height20,temp_w, stat, Color.parseColor("#575757"), 70, false);
                	LinearLayout.LayoutParams graph_params = new LinearLayout.LayoutParams(
                			LinearLayout.LayoutParams.MATCH_PARENT,
                			LinearLayout.LayoutParams.WRAP_CONTENT);
                	graph_params.height=height20;
                	Lin_graph.addView(d,graph_params);
                	Lin_full_stat.addView(Lin_graph);
                	
                	
                	// With data, the panel's children are, in order, the chart, the hint text, the
                	// input strip and one strip per measurement; the striping loop below relies on
                	// these indexes.
                	Lin_full_stat.addView(value_z,Lin_params);
                    Lin_add_zamer.addView(edit_value,edit_value_params);
                    Lin_add_zamer.addView(add_ok,add_ok_params);
                    Lin_full_stat.addView(Lin_add_zamer,Lin_params);
                    
                	do
                	{
                		LinearLayout.LayoutParams left_params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                		left_params.weight = 1;
                		
                		LinearLayout Lin_poloska = new LinearLayout(this);
                		Lin_poloska.setOrientation(LinearLayout.HORIZONTAL);
                		Lin_poloska.setPadding(fiveDP, 0,fiveDP,0);
                		
                		TextView value = new TextView(this);
                		// Shows the raw double, so a value entered as 80 appears as 80.0 followed
                		// by the unit.
                		value.setText(c2.getDouble(c2.getColumnIndex("value"))+" "+c.getString(c.getColumnIndex("ed")));
                		value.setTextColor(Color.parseColor("#525252"));
                		value.setTextSize(TypedValue.COMPLEX_UNIT_SP ,19);
                		
                		
                		TextView date = new TextView(this);
                		// Formats the stored milliseconds in the device's default time zone;
                		// Locale.US keeps the digits Western whatever the device language.
                		String dateText = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).
                				format(c2.getLong(c2.getColumnIndex("date"))); //дата замера
                		date.setText(dateText);
                		date.setTextSize(TypedValue.COMPLEX_UNIT_SP ,17);
                		date.setTextColor(Color.parseColor("#444444"));
                		
                		Lin_poloska.addView(value,left_params);
                		Lin_poloska.addView(date);
                		Lin_full_stat.addView(Lin_poloska);
                	}while(c2.moveToNext());
                	
                	for(int i=0;i<Lin_full_stat.getChildCount();i++)
                	{
                		// Odd indexes that are layouts get a light stripe: index 1 is the hint
                		// TextView and is skipped, so the stripe falls on the measurement strips
                		// at 3, 5, 7, i.e. the first, third, fifth.
                		if(i%2!=0 && Lin_full_stat.getChildAt(i) instanceof LinearLayout)
                			((LinearLayout)Lin_full_stat.getChildAt(i)).setBackgroundColor(Color.parseColor("#77dbdbdb"));
                	}
                }
                else
                {
                	// Without measurements no chart or list is added, only the hint and the input
                	// strip.
                	Lin_full_stat.addView(value_z,Lin_params);
                    Lin_add_zamer.addView(edit_value,edit_value_params);
                    Lin_add_zamer.addView(add_ok,add_ok_params);
                    Lin_full_stat.addView(Lin_add_zamer);
                }
                c2.close();
                
                Lin_stat.addView(Lin_lin_polosa);
                Lin_stat.addView(Lin_full_stat,Lin_stat_params);
                
                Lin_main.addView(Lin_stat,Lin_stat_params);
                // Ends the loop after the last element; with no elements at all, the moveToFirst
                // check above skips the loop entirely.
                if (!c.moveToNext())
                	break;
            }
        }
        c.close();
        
        
        
        // Module at the foot of the list: a button and, below it, the form for a new element. The
        // capture loop in the next setList reads it like a row.
        LinearLayout Lin_modul = new LinearLayout(this);
        Lin_modul.setOrientation(LinearLayout.VERTICAL);
        
        
        Button add = new Button(this);
        add.setText("Добавить элемент");
        add.setBackgroundResource(R.drawable.button);
        add.setTextColor(Color.WHITE);
        add.setOnClickListener(new OnClickListener() 
        {	
			@Override
			public void onClick(View v) 
			{
			    // The form is the last child of the module, so the button shows or hides it.
			    if(((LinearLayout)v.getParent()).getChildAt(((LinearLayout)v.getParent()).getChildCount()-1).getVisibility() ==
			    		View.GONE)
			    	((LinearLayout)v.getParent()).getChildAt(((LinearLayout)v.getParent()).getChildCount()-1).setVisibility(View.VISIBLE);
			    else
			    	((LinearLayout)v.getParent()).getChildAt(((LinearLayout)v.getParent()).getChildCount()-1).setVisibility(View.GONE);
			}
        });
        
        LinearLayout Lin_add_elem = new LinearLayout(this);//новый блок с полями для заполнения
        Lin_add_elem.setOrientation(LinearLayout.VERTICAL);
        TextView name_el = new TextView(this);
        name_el.setText("Название елемента (напр. Шея, Вес, Бицепс ...)");
        name_el.setTextColor(Color.parseColor("#e0e0e0"));
        EditText edit_name_el = new EditText(this);
        edit_name_el.setBackgroundResource(R.drawable.edit_);
        edit_name_el.setTextColor(Color.WHITE);
        TextView name_ed = new TextView(this);
        name_ed.setText("Еденица измерения (напр. См, Кг, Мм ...)");
        name_ed.setTextColor(Color.parseColor("#e0e0e0"));
        EditText edit_name_ed = new EditText(this);
        edit_name_ed.setBackgroundResource(R.drawable.edit_);
        edit_name_ed.setTextColor(Color.WHITE);
        
        Button add_ok = new Button(this);
        add_ok.setText("Готово");
        add_ok.setBackgroundResource(R.drawable.button);
        add_ok.setTextColor(Color.WHITE);
        add_ok.setOnClickListener(new OnClickListener() 
        {	
			@Override
			public void onClick(View v) 
			{
				SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
				
				ContentValues cv = new ContentValues();
				// Children 1 and 3 of the form are the two EditTexts, by the order of the addView
				// calls below; both texts are stored as typed, empty ones included.
				cv.put("name", ((EditText)((LinearLayout)v.getParent()).getChildAt(1)).getText().toString());
				cv.put("ed", ((EditText)((LinearLayout)v.getParent()).getChildAt(3)).getText().toString());
				
				db.insert("name_zameri", null, cv);
    			db.close();
    			
    			setList();
			}
        }); 
        
        Lin_add_elem.addView(name_el);
        Lin_add_elem.addView(edit_name_el);
        Lin_add_elem.addView(name_ed);
        Lin_add_elem.addView(edit_name_ed);
        Lin_add_elem.addView(add_ok);
        
        // The form starts hidden on every rebuild, since saved states are applied only to the
        // rows' detail panels.
        Lin_add_elem.setVisibility(View.GONE);
        
        
        Lin_modul.addView(add);
        Lin_modul.addView(Lin_add_elem);
        
        
        Lin_main.addView(Lin_modul);
        scr_main.addView(Lin_main,Lin_main_params);
        
        try
        {
            // Any exception from close is caught and only prints a separator line, so the rebuild
            // still reaches setContentView.
            db.close();
        }catch(Exception ex)
        {
            System.out.println("======================================");
        }
        
        // Posted so it runs later on the UI thread, once setContentView below has put scr_main in
        // place; findViewById then gets the new ScrollView, which carries the same id.
        scr_main.post(new Runnable() 
        {
            public void run() 
            {
                ScrollView scr = (ScrollView)findViewById(123456789);
                // -1 means no previous list was found, as on the first build, so nothing is
                // scrolled.
                if(scr!=null && visiblefull_scrollX!=-1)
                {
                     scr.scrollTo(visiblefull_scrollX, visiblefull_scrollY);
                }
            }
       });
        
        setContentView(scr_main);
    }
    
    /**
     * Opens a confirmation popup near the tapped delete icon; confirming deletes the element in
     * idZamer_dell with all its measurements and rebuilds the list.
     */
    private void showPopup(final Activity context, Point p) 
    {
        // 200 by 120 dp, e.g. 600 by 360 px at density 3.
        int popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,200,getResources().getDisplayMetrics());
        int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,120,getResources().getDisplayMetrics());
        // Inflate the delete confirmation layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.lin_del);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.delete, viewGroup);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        // Focusable lets the popup take input, so the back key closes it.
        popup.setFocusable(true);

        // Some offset to align the popup a bit to the right, and a bit down, relative to button's position.
        int OFFSET_X = 30;
        // Both offsets are raw pixels, added to the icon's on-screen position.
        int OFFSET_Y = 50;

        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

        Button btn_yes = (Button) layout.findViewById(R.id.btn_yes);
        
        btn_yes.setOnClickListener(new OnClickListener() 
        {	
        	@Override
        	public void onClick(View v)
        	{
        		// Measurements go first, then the element itself, both selected by the id saved
        		// when the icon was tapped.
        		SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
        		db.delete("zameri", "idNameZamer = "+idZamer_dell, null);
        		db.delete("name_zameri", "id = "+idZamer_dell, null);
        		
        		db.close();
        		// The deleted row leaves the current screen first, so the rows below it keep their own
        		// expanded state, which the rebuild takes by position.
        		View row = context.findViewById(idZamer_dell);
        		((LinearLayout) row.getParent()).removeView(row);
        		// setList reads the expanded states from the list without the removed row, then
        		// builds the new one from the database, where the element no longer exists.
        		setList();
        		popup.dismiss();
        	}
        });

        // Cancel only closes the popup; nothing is deleted and idZamer_dell is simply replaced on
        // the next icon tap.
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() 
        {	
        	@Override
        	public void onClick(View v)
        	{
        		popup.dismiss();
        	}
        });
    }
}
