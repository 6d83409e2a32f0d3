/*
 * Main menu screen: it puts a banner ad into the layout, makes the shared database helper, and
 * routes button clicks to other screens or to a companion package. onCreate checks whether that
 * package is installed to pick the background of btn_sprav. onClick checks again, then launches
 * the package or opens its store listing. DBHelper, kept in a static field, builds the SQLite
 * schema on the first open and fills it with measurement names and a sample program.
 */
package com.lordeza.sportmanager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener{

	/**
	 * Kept in a field so onDestroy can release it.
	 */
	private AdView adView;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		

		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
		// The banner is added into the Linearad container of the layout.
		LinearLayout lay = (LinearLayout)findViewById(R.id.Linearad);
		lay.addView(adView);

		AdRequest request = new AdRequest();
		
		
		adView.loadAd(request);
		
		
		// Replaces any helper that makeHelper made earlier, this time with the activity as
		// context.
		dbHelper = new DBHelper(this);
		
		//проверка, установлена ли подпрограмма
		String packageName = "com.example.sporthelper";	
        
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;
		
		// getPackageInfo throws NameNotFoundException when the package is absent, leaving
		// packageInfo null.
		try {
			// получаем по имени пакета инфу по прложу
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// пакет не установлен
		}
		// Installed gets the button drawable, absent gets button_d.
		if (packageInfo != null) {
			Button sprav=((Button)findViewById(R.id.btn_sprav));
			sprav.setBackgroundResource(R.drawable.button);
		}else{
			Button sprav=((Button)findViewById(R.id.btn_sprav));
			sprav.setBackgroundResource(R.drawable.button_d);
		}
        
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
       if (adView != null) {
          adView.destroy();
       }
    }
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; ids not listed here do nothing.
		if(v.getId()==R.id.btn_exit){
			finish();
		}else if(v.getId()==R.id.btn_programList){
			Intent intent = new Intent(this, ProgramList.class);
			startActivity(intent);
		}else if(v.getId()==R.id.btn_addprogram){
			Intent intent = new Intent(this, addProgram.class);
			startActivity(intent);
		}else if(v.getId()==R.id.btn_zamery){
			Intent intent = new Intent(this, viewZamer.class);
			startActivity(intent);
		}else if(v.getId()==R.id.btn_sprav){
			String packageName = "com.example.sporthelper";	        
			PackageManager packageManager = getPackageManager();
			
			PackageInfo packageInfo = null;
			
			try {
				packageInfo = packageManager.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (packageInfo != null) {
				// Launch intent of the installed package, marked as a launcher start.
				Intent i = packageManager.getLaunchIntentForPackage(packageName);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				
				startActivity(i);
			}else{
				try {
					// The market: scheme needs a store app to handle it. If startActivity fails,
					// the same listing opens as a web page.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		        } catch (Exception e) {
		        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		        }
			}
		}
	}
	

	/**
	 * Shared across screens. It is set by onCreate here or by makeHelper.
	 */
	static DBHelper dbHelper;
	
	/**
	 * Makes the helper for a screen that opens before the menu has made it, as one restored after
	 * its process was killed.
	 */
	static void makeHelper(Context context) {
		// Uses the application context so the helper does not hold on to any one screen.
		if (dbHelper == null)
			dbHelper = new DBHelper(context.getApplicationContext());
	}
    static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            // конструктор суперкласса
            super(context, "myDB", null, 5);
        }

        /**
         * Runs only when the database file does not exist yet. Tables link by id: idprogram to
         * programs, idelementa to elements, idNameZamer to name_zameri.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            
            db.execSQL("create table programs ("
                    + "id integer primary key autoincrement,"
                    + "name text,"
                    + "laststart long,"
                    + "countscompleted integer,"
                    + "countsfail integer"
            		+ ");");
            
            db.execSQL("create table elements ("
                    + "id integer primary key autoincrement,"
                    + "idprogram integer,"
                    + "name text,"
                    + "info text"
            		+ ");");
            
            // One row per podhod of an element; info holds its count as text, as the seed below
            // shows.
            db.execSQL("create table podhod ("
                    + "id integer primary key autoincrement,"
                    + "idprogram integer,"
                    + "idelementa integer,"
                    + "info text"
            		+ ");");
            
            db.execSQL("create table progr_execut ("
                    + "id integer primary key autoincrement,"
                    + "idprogram integer,"
                    + "idelementa integer,"
                    + "nom_pod integer,"
                    + "count_pod integer,"
                    + "time_start long,"
                    + "time_end long,"
                    + "element text,"
                    + "info text,"
                    + "podhod text"
            		+ ");");
            
            
            db.execSQL("create table stats ("
                    + "id integer primary key autoincrement,"
                    + "idprogram integer,"
                    + "date long,"
                    + "name text,"
                    + "time_start long,"
                    + "time_end long,"
                    + "nom_pod integer,"
                    + "count_pod integer,"
                    + "podhod text"
            		+ ");");
            
            db.execSQL("create table stats_mini ("
                    + "id integer primary key autoincrement,"
                    + "idprogram integer,"
                    + "date long,"
                    + "time long,"
                    + "time_training long,"
                    + "time_relax long"
            		+ ");");
            
            db.execSQL("create table comments ("
                    + "id integer primary key autoincrement,"
                    + "idprogram integer,"
                    + "date long,"
                    + "dateadd long,"
                    + "comment text"
            		+ ");");
            
            /**две таблицы для замеров: 
             * 1 - имена всех замеров
             * 2 - сами замеры с привязкой к таблице 1 и есть поле дата
             */
            
            db.execSQL("create table name_zameri ("
                    + "id integer primary key autoincrement,"
                    + "name text,"
                    + "ed text"
            		+ ");");
            
            // Each value is stored with its date and points to its name row through idNameZamer.
            db.execSQL("create table zameri ("
            		+ "id integer primary key autoincrement,"
            		+ "idNameZamer integer,"
            		+ "value double,"
            		+ "date long"
            		+ ");");
            
            
            // Seeds nine measurement names with unit "см", then one more with "кг".
            String[] names={"Бицепс","Грудь","Предплечье","Запястье","Шея","Талия","Бедро","Ягодицы","Голень"};
            for(int i=0;i<names.length;i++){
            	ContentValues cv = new ContentValues();
                cv.put("name", names[i]);
                cv.put("ed", "см");
                db.insert("name_zameri", null, cv);
            }
            
            //масса тела
            ContentValues cv = new ContentValues();
            cv.put("name","Масса");
            cv.put("ed","кг");
            db.insert("name_zameri", null, cv);
            
            
            
            
            //----------------Стандартная программа----------------
        	ContentValues cv1 = new ContentValues();
            cv1.put("name", "Тестовая программа (пример)");
            cv1.put("laststart", 	System.currentTimeMillis());
            cv1.put("countscompleted", 0);
            cv1.put("countsfail", 0);
            // вставляем запись и получаем ее ID
            long rowID = db.insert("programs", null, cv1);
            
            
            ContentValues cvv = new ContentValues();
            cvv.put("idprogram",	rowID);
            cvv.put("name", "Отжимание");
            cvv.put("info", "Отжимание от пола руки на ширине плеч");
            //сразу сохраняем ID и передаем для других
            long idelems = db.insert("elements", null, cvv);
            // Three podhod rows for the first element; the next two elements get four each.
            String[] podhods={"40","30","20"};
            for(int i=0;i<podhods.length;i++){
            	ContentValues cvv2 = new ContentValues();
            	cvv2.put("idprogram", rowID);
            	cvv2.put("idelementa", idelems);
            	cvv2.put("info", podhods[i]);
            	db.insert("podhod", null, cvv2);
            }
            
            
            ContentValues cvv1 = new ContentValues();
            cvv1.put("idprogram",	rowID);
            cvv1.put("name", "Подтягивание");
            cvv1.put("info", "Подтягивание прямым хватом на ширине плеч");
            //сразу сохраняем ID и передаем для других
            idelems = db.insert("elements", null, cvv1);
            podhods=new String[]{"15","10","7","5"};
            for(int i=0;i<podhods.length;i++){
            	ContentValues cvv2 = new ContentValues();
            	cvv2.put("idprogram", rowID);
            	cvv2.put("idelementa", idelems);
            	cvv2.put("info", podhods[i]);
            	db.insert("podhod", null, cvv2);
            }
            
            
            ContentValues cvv2 = new ContentValues();
            cvv2.put("idprogram",	rowID);
            cvv2.put("name", "Приседания");
            cvv2.put("info","Ноги на ширине плеч, обычные приседания");
            //сразу сохраняем ID и передаем для других
            idelems = db.insert("elements", null, cvv2);
            podhods=new String[]{"50","45","40","35"};
            for(int i=0;i<podhods.length;i++){
            	ContentValues cvv3 = new ContentValues();
            	cvv3.put("idprogram", rowID);
            	cvv3.put("idelementa", idelems);
            	cvv3.put("info", podhods[i]);
            	db.insert("podhod", null, cvv3);
            }
            
            
        }

        /**
         * Runs for any older version. It only adds the comments table, with the same columns that
         * onCreate gives it, and leaves other tables as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
        	db.execSQL("create table comments ("
                    + "id integer primary key autoincrement,"
                    + "idprogram integer,"
                    + "date long,"
                    + "comment text"
            		+ ");");
        	// Adding dateadd afterwards puts it last, whereas onCreate places it before comment;
        	// the set of columns is the same.
        	db.execSQL("alter table comments add column dateadd long;");
        }
    
        
    }//end db helper
}
