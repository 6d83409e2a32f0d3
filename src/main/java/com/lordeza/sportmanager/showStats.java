/*
 * Builds a scrollable screen of training statistics for one program, whose id arrives as the
 * "idProgram" intent extra. onCreate reads the program name from "programs", then each session
 * summary from "stats_mini" newest first. It feeds all session dates and total times to a Draw2D
 * chart and adds one card per session below it. A session whose total time is -1 gets a red card
 * with an edited label and its raw set descriptions; any other gets totals, its comments and a
 * timed list of sets with the rests between them. Each card's detail block starts hidden and
 * toggles on tap, and millisecToTime formats every duration shown.
 */
package com.lordeza.sportmanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Activity with no fields: every view is created in code inside onCreate rather than from a layout
 * resource, and the one helper method formats durations.
 */
public class showStats extends Activity {

    /**
     * Runs all queries while building the screen and closes each cursor it opens, then the
     * database, before returning.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before MainActivity.dbHelper is used to open the database further down.
        MainActivity.makeHelper(this);

        // Восстанавливаем данные
        Intent intent = getIntent();
        // Берам идентификатор программы
        int idProgram = intent.getIntExtra("idProgram", -1);

        ScrollView scr_main = new ScrollView(this);
        scr_main.setBackgroundColor(Color.parseColor("#818181"));
        LinearLayout.LayoutParams Lin_main_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 5 density-independent pixels converted to screen pixels and truncated to an int; at a
        // density of 2.0 this is 10. Used for card margins and row padding.
        int fiveDP = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        LinearLayout Lin_main = new LinearLayout(this);
        Lin_main.setId(R.id.lin_elements);
        Lin_main.setOrientation(LinearLayout.VERTICAL);


        // Shown by default; it is removed only when the program row is found.
        TextView err = new TextView(this);
        err.setText(getText(R.string.errorNoProgram));
        err.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        Lin_main.addView(err);
        // Берем базу
        SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
        // idProgram is -1 when the extra is missing; then the error text above is all that is
        // shown.
        String selection = "id == " + idProgram;
        String[] column = new String[]{"name"};
        Cursor programCursor;
        // Only the name column is read; if no row matches, moveToFirst is false and the error view
        // stays as the only content.
        programCursor = db.query("programs", column, selection, null, null, null, null);
        if (programCursor.moveToFirst()) {
            // Drops the error view added above, so the program name becomes the first child.
            Lin_main.removeAllViews();
            TextView namepr = new TextView(this);
            namepr.setText(programCursor.getString(programCursor.getColumnIndex("name")));
            namepr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            namepr.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            namepr.setTextColor(Color.parseColor("#323232"));
            Lin_main.addView(namepr);
            TextView err2 = new TextView(this);
            err2.setText("Нет данных по статистике(возможно вы не разу не проходили данную программу)");
            err2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            Lin_main.addView(err2);
            selection = "idprogram == " + idProgram;
            // All summaries of this program, newest date first; this order fixes both the card
            // order and how the array below is filled.
            Cursor miniCursor = db.query("stats_mini", null, selection, null, null, null, "date DESC");
            if (miniCursor.moveToFirst()) {
                // At least one session exists, so the no-data message is taken out again.
                Lin_main.removeView(err2);

                // Попытка вывода графика по тренировкам
                // One row per session. Column 0 is the date, column 1 the total time, including
                // edited sessions whose time is -1.
                double[][] stat = new double[miniCursor.getCount()][2];
                // Fills the array from its end while the cursor walks newest to oldest, so stat
                // ends up oldest first: with dates 300, 200, 100 from the cursor, stat[2], stat[1]
                // and stat[0] get 300, 200 and 100.
                for (int i = miniCursor.getCount() - 1; i >= 0; i--) {
                    stat[i][0] = miniCursor.getLong(miniCursor.getColumnIndex("date"));
                    stat[i][1] = miniCursor.getLong(miniCursor.getColumnIndex("time"));
                    miniCursor.moveToNext();
                }
                // The fill loop left the cursor past the last row; the do-while below needs it
                // back on the newest row.
                miniCursor.moveToFirst();
                // 20 millimetres in pixels, used both as the height passed to Draw2D and as the
                // fixed height of its layout slot.
                int height20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 20, getResources().getDisplayMetrics());
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Width of the default display in pixels, handed to Draw2D together with the
                // oldest-first array.
                int temp_w = metrics.widthPixels;
                Draw2D d = new Draw2D(this, height20, temp_w, stat, Color.parseColor("#747474"), 50, true);
                LinearLayout.LayoutParams graph_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                graph_params.height = height20;
                Lin_main.addView(d, graph_params);

                // One card per summary row, in the cursor's newest-first order; each branch builds
                // its own layout params, container, click listener and hidden detail block.
                do { // все записи
                    // параметры создаваемых LinearLayout
                    LinearLayout.LayoutParams Lin_stat_params = null;
                    LinearLayout Lin_stat = null;

                    // A total time of -1 marks an edited session; only other rows get the full
                    // card with totals, comments and timed sets.
                    if(miniCursor.getLong(miniCursor.getColumnIndex("time"))!=-1L){
                        // Главный LinearLayout в котором будет вся статистика
                        Lin_stat_params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The same params object is used both for the card in Lin_main and for the
                        // detail block inside it, so both get 5 dp margins.
                        Lin_stat_params.setMargins(fiveDP,fiveDP,fiveDP,fiveDP);

                        Lin_stat = new LinearLayout(this);
                        Lin_stat.setOrientation(LinearLayout.VERTICAL);
                        Lin_stat.setBackgroundResource(R.drawable.tedit);
                        Lin_stat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles the last child, which must be the Lin_full_stat block
                                // added last below. Adding any other view after it breaks the
                                // toggle, and a TextView there fails the LinearLayout cast.
                                if(((LinearLayout)((LinearLayout)v).getChildAt(((LinearLayout)v).getChildCount()-1)).getVisibility()==View.GONE){
                                    ((LinearLayout)((LinearLayout)v).getChildAt(((LinearLayout)v).getChildCount()-1)).setVisibility(View.VISIBLE);
                                }else{
                                    ((LinearLayout)((LinearLayout)v).getChildAt(((LinearLayout)v).getChildCount()-1)).setVisibility(View.GONE);
                                }
                            }
                        });

                        // Блок даты тренировки
                        TextView date = new TextView(this);
                        // The date column is read as epoch milliseconds and formatted with
                        // US-locale digits in the device's default time zone.
                        String dateText = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US)
                                .format(miniCursor.getLong(miniCursor.getColumnIndex("date")));
                        date.setText(dateText);
                        date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                        date.setTextColor(Color.parseColor("#e0e0e0"));

                        // ВСЕГО затрачено время
                        TextView time = new TextView(this);
                        // Each duration column goes through millisecToTime with unit hints, so a
                        // value of 65000 shows as "1:5.000 (м:с.мс)".
                        time.setText("Всего: "+millisecToTime(miniCursor.getLong(miniCursor.getColumnIndex("time")),true));
                        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        time.setTextColor(Color.parseColor("#dcdcdc"));

                        // ВРЕМЯ затрачено на тренировку
                        TextView time_training = new TextView(this);
                        time_training.setText("Время упражнений: "+millisecToTime(miniCursor.getLong(miniCursor.getColumnIndex("time_training")),true));
                        time_training.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        time_training.setTextColor(Color.parseColor("#dcdcdc"));
                        // ВРЕМЯ затрачено на отдых
                        TextView time_relax = new TextView(this);
                        time_relax.setText("Время отдыха: "+millisecToTime(miniCursor.getLong(miniCursor.getColumnIndex("time_relax")),true));
                        time_relax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        time_relax.setTextColor(Color.parseColor("#dcdcdc"));

                        // Child order is date, then the three durations, then any comments, and
                        // the detail block is added last of all.
                        Lin_stat.addView(date);
                        Lin_stat.addView(time);
                        Lin_stat.addView(time_training);
                        Lin_stat.addView(time_relax);

                        // Запрос на комментарии по данной тренировки
                        selection = "idprogram == " + idProgram + " AND date==" + miniCursor.getLong(miniCursor.getColumnIndex("date"));
                        Cursor subCursor = db.query("comments", null, selection, null, null, null, "date DESC");
                        // Блок комментариев
                        if (subCursor.moveToFirst()) {
                            // Each comment adds two views, a small right-aligned timestamp from
                            // dateadd and then the text, both before the detail block so that
                            // block stays last.
                            do {
                                // Комментарий сделан в
                                TextView dateadd = new TextView(this);
                                dateadd.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US)
                                        .format(subCursor.getLong(subCursor.getColumnIndex("dateadd"))));
                                dateadd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                dateadd.setTextColor(Color.parseColor("#979797"));
                                dateadd.setGravity(Gravity.RIGHT);

                                // Комментарий
                                TextView comment = new TextView(this);
                                comment.setText(subCursor.getString(subCursor.getColumnIndex("comment")));
                                comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                comment.setTextColor(Color.parseColor("#dcdcdc"));
                                // Добавил все в Lin_stat
                                Lin_stat.addView(dateadd);
                                Lin_stat.addView(comment);
                            } while (subCursor.moveToNext());
                        }
                        // Closed whether or not rows matched, since the same variable is reused
                        // for the stats query below.
                        subCursor.close();

                        // Блок полной статистики (сами подходы и действия в них)
                        LinearLayout.LayoutParams left_pars;
                        LinearLayout Lin_full_stat = new LinearLayout(this);
                        // Hidden at first; only the card's click listener makes it visible.
                        Lin_full_stat.setVisibility(View.GONE);
                        Lin_full_stat.setOrientation(LinearLayout.VERTICAL);
                        Lin_full_stat.setBackgroundColor(Color.parseColor("#77FFFFFF"));
                        // запрос на более полное инфо о данной тренировки
                        selection = "idprogram == "+idProgram+" AND date=="+miniCursor.getLong(miniCursor.getColumnIndex("date"));
                        // Every row here has the same date, so the sets are ordered by their start,
                        // and each rest row is the gap after the set before it.
                        subCursor = db.query("stats", null, selection, null, null, null, "time_start");
                        if(subCursor.moveToFirst()){
                            // end_last starts at 0, so no rest row comes before the first set;
                            // after each set it holds that set's end time.
                            long end_last = 0;
                            do {
                                // Параметры для графы с именем события и временем
                                left_pars=new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                // Weight 1 gives the label the row's spare width, pushing the time
                                // view to the right end; the rest row and the set row of one
                                // iteration share this params object.
                                left_pars.weight=1;
                                long time_s = subCursor.getLong(subCursor.getColumnIndex("time_start"));
                                long time_e = subCursor.getLong(subCursor.getColumnIndex("time_end"));
                                // Rest is the gap between the previous set's end and this set's
                                // start. For an end of 65000 and a start of 95000 this shows 30000
                                // ms as "30.000 (с.мс)".
                                if(end_last>0){
                                    LinearLayout Lin_poloska = new LinearLayout(this);
                                    Lin_poloska.setOrientation(LinearLayout.HORIZONTAL);
                                    Lin_poloska.setPadding(fiveDP,0,fiveDP,0);

                                    TextView relax_ = new TextView(this);
                                    relax_.setText("Отдых");
                                    relax_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    relax_.setTextColor(Color.parseColor("#515151"));

                                    TextView relax_time_ = new TextView(this);
                                    relax_time_.setText(millisecToTime(time_s-end_last,true));
                                    relax_time_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    relax_time_.setTextColor(Color.parseColor("#515151"));

                                    Lin_poloska.addView(relax_,left_pars);
                                    Lin_poloska.addView(relax_time_);
                                    Lin_full_stat.addView(Lin_poloska);
                                }
                                LinearLayout Lin_poloska = new LinearLayout(this);
                                Lin_poloska.setOrientation(LinearLayout.HORIZONTAL);
                                Lin_poloska.setPadding(fiveDP,0,fiveDP,0);
                                TextView name_ = new TextView(this);
                                // Label format is "[nom_pod/count_pod] name (podhod)", so a
                                // nom_pod of 2 and a count_pod of 3 give the prefix "[2/3] ".
                                name_.setText("["+
                                        subCursor.getString(subCursor.getColumnIndex("nom_pod"))+"/"+
                                        subCursor.getString(subCursor.getColumnIndex("count_pod"))+"] "+
                                        subCursor.getString(subCursor.getColumnIndex("name"))+" ("+
                                        subCursor.getString(subCursor.getColumnIndex("podhod"))+")"
                                );
                                name_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                name_.setTextColor(Color.parseColor("#515151"));
                                TextView name_time_ = new TextView(this);
                                // Set duration is end minus start: a start of 35000 and an end of
                                // 65000 give 30000, shown as "30.000 (с.мс)".
                                name_time_.setText(millisecToTime(time_e-time_s,true));
                                name_time_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                name_time_.setTextColor(Color.parseColor("#515151"));

                                Lin_poloska.addView(name_,left_pars);
                                Lin_poloska.addView(name_time_);
                                Lin_full_stat.addView(Lin_poloska);
                                // Saved so the next iteration can compute the rest before its set.
                                end_last = time_e;
                            }while(subCursor.moveToNext());
                        }
                        subCursor.close();
                        // изменение фона каждой второй полоски
                        for(int i=0;i<Lin_full_stat.getChildCount();i++){
                            // Even indexes are tinted, counting rest and set rows alike: for set,
                            // rest, set the first and third rows get the tint. The cast holds
                            // because every child added here is a LinearLayout row.
                            if(i%2==0){
                                ((LinearLayout) Lin_full_stat.getChildAt(i)).setBackgroundColor(Color.parseColor("#77dbdbdb"));
                            }
                        }
                        // Added after the date, durations and comments, which keeps it the last
                        // child the click listener toggles.
                        Lin_stat.addView(Lin_full_stat,Lin_stat_params);

                        // непосредственно добавление в основной контейнер
                        Lin_main.addView(Lin_stat, Lin_stat_params);
                    }else{
                        // Главный LinearLayout в котором будет вся статистика
                        Lin_stat_params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        Lin_stat_params.setMargins(fiveDP,fiveDP,fiveDP,fiveDP);

                        Lin_stat = new LinearLayout(this);
                        Lin_stat.setOrientation(LinearLayout.VERTICAL);
                        // The red background sets edited sessions apart from the normal cards.
                        Lin_stat.setBackgroundResource(R.drawable.tedit_red);
                        Lin_stat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same toggle as above. Lin_full_stat must stay the last child
                                // added, or the cast and the toggle fail.
                                if(((LinearLayout)((LinearLayout)v).getChildAt(((LinearLayout)v).getChildCount()-1)).getVisibility()==View.GONE){
                                    ((LinearLayout)((LinearLayout)v).getChildAt(((LinearLayout)v).getChildCount()-1)).setVisibility(View.VISIBLE);
                                }else{
                                    ((LinearLayout)((LinearLayout)v).getChildAt(((LinearLayout)v).getChildCount()-1)).setVisibility(View.GONE);
                                }
                            }
                        });

                        // Блок даты тренировки
                        TextView date = new TextView(this);
                        String dateText = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US)
                                .format(miniCursor.getLong(miniCursor.getColumnIndex("date")));
                        date.setText(dateText);
                        date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                        date.setTextColor(Color.parseColor("#e0e0e0"));

                        // Отметка о том, что программа была изменена
                        TextView change = new TextView(this);
                        change.setText("Программа отредактирована");
                        change.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        change.setTextColor(Color.parseColor("#999999"));

                        LinearLayout Lin_full_stat = new LinearLayout(this);
                        Lin_full_stat.setVisibility(View.GONE);
                        Lin_full_stat.setOrientation(LinearLayout.VERTICAL);
                        Lin_full_stat.setBackgroundColor(Color.parseColor("#77FFFFFF"));
                        // запрос на более полное инфо о данной тренировки
                        selection = "idprogram == "+idProgram+" AND date=="+miniCursor.getLong(miniCursor.getColumnIndex("date"));
                        // For an edited session the detail block lists only the podhod text of
                        // each stats row, with no durations, rests or comments.
                        Cursor subCursor = db.query("stats", null, selection, null, null, null, "date DESC");
                        if(subCursor.moveToFirst()){
                            do {
                                // Строка с описанием подхода
                                TextView info = new TextView(this);
                                info.setText(subCursor.getString(subCursor.getColumnIndex("podhod")));
                                info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                info.setTextColor(Color.parseColor("#515151"));
                                Lin_full_stat.addView(info);
                            }while(subCursor.moveToNext());
                        }
                        subCursor.close();

                        // Order is date, edited label, then the detail block, which is again the
                        // last child for the toggle.
                        Lin_stat.addView(date);
                        Lin_stat.addView(change);
                        Lin_stat.addView(Lin_full_stat,Lin_stat_params);
                        Lin_main.addView(Lin_stat, Lin_stat_params);
                    }
                } while (miniCursor.moveToNext());
            }
            // Closed inside the branch that opened it, after every card has been built.
            miniCursor.close();
        }
        // Lin_main is the ScrollView's single child, so a long list of cards scrolls as one.
        scr_main.addView(Lin_main, Lin_main_params);
        setContentView(scr_main);
        // The program name was already copied into its TextView, so the cursor can be closed after
        // the layout is set.
        programCursor.close();
        // Any exception from closing is caught and only prints a separator line, so onCreate still
        // finishes with its content set.
        try {
            db.close();
        }catch(Exception e){
            System.out.println("======================================");
        }
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and ms, and prints only from the largest
     * nonzero unit. Only the ms after the point are zero-padded: 3723004 gives
     * "1:2:3.004 (ч:м:с.мс)".
     */
    String millisecToTime(long millisec, boolean help){
        String result = "";
        // Whole seconds are split off and the rest becomes msec: 61500 gives sec 61 and msec 500,
        // then min 1 and sec 1, so "1:1.500 (м:с.мс)".
        int sec = (int) (millisec/1000);
        long msec = millisec - sec*1000;
        int min = sec/60;
        sec -=min*60;
        int hour = min/60;
        min -= hour*60;
        // help adds the unit legend; without it the same value prints bare, such as "1:1.500".
        // Every call in this class passes true.
        if(help) {
            if (hour > 0) {
                result = hour + ":" + min + ":" + sec + "." + String.format("%03d", msec)+" (ч:м:с.мс)";
            } else if (min > 0) {
                result = min + ":" + sec + "." + String.format("%03d", msec)+" (м:с.мс)";
            } else if (sec > 0) {
                result = sec + "." + String.format("%03d", msec)+" (с.мс)";
            } else {
                // Under one second msec is printed unpadded, so 45 gives "45 (мс)" and 0 gives "0
                // (мс)"; -1 gives "-1 (мс)" because sec, min and hour all stay 0.
                result = msec+" (мс)";
            }
        }else{
            if (hour > 0) {
                result = hour + ":" + min + ":" + sec + "." + String.format("%03d", msec);
            } else if (min > 0) {
                result = min + ":" + sec + "." + String.format("%03d", msec);
            } else if (sec > 0) {
                result = sec + "." + String.format("%03d", msec);
            } else {
                result = String.valueOf(msec);
            }
        }
        return result;
    }
}
