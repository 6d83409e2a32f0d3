/*
 * Builds the screen for creating or editing a training program made of elements, each with a list
 * of podhod entries, and stores it in the programs, elements and podhod tables. onCreate fills the
 * form, either with one blank element or with rows loaded for the "idProgram" extra, using
 * addelement and addPodhod to build each view tree in code. The preview button reads the form into
 * elementy, podhods and programName and swaps the editable list for a read-only summary. The
 * finish button then writes those arrays to the database, so it depends on a successful preview
 * running first. For an existing program it also logs a text of the changes into the stats tables.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

public class addProgram extends Activity implements OnClickListener {
	/**
	 * Slot flags for element blocks: 0 means free and 1 means taken. addelement takes the lowest
	 * free index and uses it as the block's view id, and the block's delete button clears the flag
	 * through that id, so at most 50 blocks exist at once.
	 */
	int[] elements = new int[50];
	/**
	 * Filled by the preview with one row per element block in on-screen order: [0] is the name and
	 * [1] is the info text.
	 */
	String elementy[][] = null;
	/**
	 * Filled by the preview with one row per podhod: [0] is the index of its element in elementy
	 * as a decimal string, and [1] is the text. For example, elements with 2 and 1 podhods give
	 * {"0",a}, {"0",b}, {"1",c}.
	 */
	String podhods[][] = null;
	/**
	 * Captured from edt_name by the preview and written by finish.
	 */
	String programName = "";
	/**
	 * -1 marks a new program; any other value is the programs row id taken from the intent extra.
	 */
	int idProgram = -1;
	/**
	 * The editable list and its layout params, held while the preview is shown so btn_backedit can
	 * re-insert the same views with their typed text intact.
	 */
	LinearLayout lay_elem = null;
	LayoutParams lay_elem_par = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.makeHelper(this);
		this.setContentView(R.layout.addprogram);

		Intent i = getIntent();
		idProgram = i.getIntExtra("idProgram", -1);

		// Marks every element slot free before any block is added.
		for (int j = 0; j < elements.length; j++) {
			elements[j] = 0;
		}

		// A new program starts with one empty element block, and addelement gives that block one
		// empty podhod field.
		if (idProgram == -1)
			addelement("", "", null);
		else {

			// имя программы
			SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
			String selection = "id == " + idProgram;
			String[] column = { "name" };
			Cursor c = db.query("programs", column, selection, null, null, null,
					null);

			// Курсор пустой ?!
			if (c.moveToFirst()) {
				int nameColIndex = c.getColumnIndex("name");
				((EditText) findViewById(R.id.edt_name)).setText(c
						.getString(nameColIndex));

				// элементы
				selection = "idprogram == " + idProgram;
				// All columns of this program's element rows; the order the cursor returns them
				// becomes the on-screen order of the blocks.
				Cursor ce = db
						.query("elements", null, selection, null, null, null, null);

				int Id_el;

				if (ce.moveToFirst()) {

					do {
						String name_el;
						String info_el;
						String[] podh_el;
						
						
						nameColIndex = ce.getColumnIndex("name");
						name_el = ce.getString(nameColIndex);
						
						int infoColIndex = ce.getColumnIndex("info");
						info_el = ce.getString(infoColIndex);
						
						podh_el = null;
						
						int Id_el_col = ce.getColumnIndex("id");
						Id_el = ce.getInt(Id_el_col);
												
						// подходы
						String selection2 = "idprogram == " + idProgram
								+ " and idelementa == " + Id_el;
						
						// Podhod rows are matched on both the program id and the element row id,
						// so each element gets only its own entries.
						Cursor cp = db.query("podhod", null, selection2, null,
									null, null, null);
						if (cp.moveToFirst()) {
							// The array is sized to the row count, and each row goes to the first
							// slot that getNullCell reports as null or empty.
							podh_el = new String[cp.getCount()];
							do {
								podh_el[getNullCell(podh_el)] = cp.getString(cp.getColumnIndex("info"));									
							} while (cp.moveToNext());
						}
						cp.close();
						
						for (int i3=0;i3<podh_el.length;i3++)
							System.out.println(i3+" = "+podh_el[i3]);
						
						// Passes the loaded podhods so addelement creates one field per entry
						// instead of a single blank one.
						addelement(name_el, info_el, podh_el);
						
					} while (ce.moveToNext());
				}
				ce.close();

			}
			c.close();
			// A failure to close the database is only printed and does not stop the activity.
			try {
				db.close();
			} catch (Exception e) {
				System.out
						.println("======================================");
			}
		}

	}

	@Override
	public
	void onClick(View src) {
		int Id = src.getId();
		if (Id == R.id.btn_addelement)
			addelement("", "", null);
		else if (Id == R.id.btn_backedit) {
			// Back to editing: the preview container and the saved editable list both carry the id
			// lin_elements, so the lookup finds the preview. The code swaps it for the saved list
			// at index 1 of lin_main and restores the edit-mode buttons.
			LinearLayout Lin_main;
			Lin_main = (LinearLayout) findViewById(R.id.lin_elements);
			(((LinearLayout) findViewById(R.id.lin_main))).removeView(Lin_main);
			(((LinearLayout) findViewById(R.id.lin_main))).addView(lay_elem, 1,
					lay_elem_par);
			((Button) findViewById(R.id.btn_finish)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_backedit)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_finishpreview))
					.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_addelement))
					.setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.edt_name)).setEnabled(true);
		} else if (Id == R.id.btn_finish) {
			// Uses elementy, podhods and programName as the last successful preview left them; the
			// finish button is visible only after such a preview.
			SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();

			long rowID = -1;
			// For an existing program, a readable change log is built by comparing the stored
			// elements and podhods with the new ones before they are overwritten.
			if (idProgram != -1) {// это существующая программа
				// сравним список упражнений с тем что был раньше, а так же
				// подходы
				String selection2;
				Cursor c2;
				String change = "";

				String elements_old[][] = null;

				selection2 = "idprogram == " + idProgram;
				c2 = db.query("elements", null, selection2, null, null, null,
						null);

				if (c2.moveToFirst()) {
					// Each row holds the stored element name in [0] and its row id as a string in
					// [1]; the id is used to fetch that element's podhods.
					elements_old = new String[c2.getCount()][2];
					int bu = 0;
					do {
						int nameColIndex = c2.getColumnIndex("name");
						elements_old[bu][0] = c2.getString(nameColIndex);

						int idColIndex = c2.getColumnIndex("id");
						elements_old[bu][1] = c2.getInt(idColIndex) + "";
						bu++;
					} while (c2.moveToNext());

				}
				c2.close();

				// проходимся по всем элементам старым
				for (int f = 0; f < elements_old.length; f++) {
					// проходимся по всем элементам последней тренировки
					for (int f2 = 0; f2 < elementy.length; f2++) {
						if (elements_old[f][0]
								.equalsIgnoreCase(elementy[f2][0])) {
							String selection3;
							Cursor c3;
							// запрашиваем подходы старых элементов
							selection3 = "idprogram == "
									+ idProgram
									+ " and idelementa == "
									+ elements_old[f][1];
							c3 = db.query("podhod", null, selection3, null,
									null, null, null);
							
							String[] podh_0 = null;
							if (c3.moveToFirst()) {								
								podh_0 = new String[c3.getCount()];	
								do {
									podh_0[getNullCell(podh_0)] = c3
											.getString(c3
													.getColumnIndex("info"));
								} while (c3.moveToNext());
							}
							c3.close();

							// теперь наш массив с подходами
							
							// собираем подходы для текущего элемента
							int counts_podh = 0;
							// Two passes over podhods: the first counts the entries whose element
							// index equals f2, and the second copies them in order into an array
							// of exactly that size.
							for (int a = 0; a < podhods.length; a++)
								if (podhods[a][0].equals(f2 + "")) counts_podh++;
							String[] podh_0_new = new String[counts_podh];							
							counts_podh = 0;
							for (int a = 0; a < podhods.length; a++)
								if (podhods[a][0].equals(f2 + "")) {
									podh_0_new[counts_podh] = podhods[a][1];
									counts_podh++;
								}		
													

							String change_temp = "";

							// Reports a changed count first, then compares position by position:
							// differing text gives "n. old >>> new" and positions past the old
							// length give "n.  + new". With old {10,12} and new {10,15,8}, the log
							// shows the count 2 to 3, "2. 12 >>> 15" and "3.  + 8". Positions
							// where the old list is longer appear only through the count line.
							if (podh_0.length!=podh_0_new.length)
								change_temp+="количество подходов изменилось с "+podh_0.length+" на "+podh_0_new.length+".\n"; 
							
							for (int n = 0; n < podh_0_new.length; n++) {
								if (podh_0.length>n){
								if (!podh_0[n].equals(podh_0_new[n]))
									change_temp += (n + 1) + ". "
											+ podh_0[n] + " >>> "
											+ podh_0_new[n] + ".\n";
								}
								if (podh_0.length<=n)
									change_temp += (n + 1) + ". " + " + "
											+ podh_0_new[n] + ".\n";
							}
							if (change_temp.length()>0)
							change += "В подходах елемента \""
									+ elementy[f2][0] + '"' + " следующие изменения:\n"
									+ change_temp;
							// Only the first new element with a matching name is compared against
							// this stored element.
							break;
						} else {
							if (elementy.length - 1 == f2)
								change += "Удален елемент \"" + elements_old[f][0]
										+ '"' + "\n";
						}
					}
				}

				// проходимся по списку текущих элементов
				for (int f = 0; f < elementy.length; f++) {

					// проходимся по списку элементов прошлых тренировок
					for (int f2 = 0; f2 < elements_old.length; f2++) {
						if (elementy[f][0]
								.equalsIgnoreCase(elements_old[f2][0])) {
							break;
						} else {
							if (elements_old.length - 1 == f2)
								change += "Добавлен елемент \"" + elementy[f][0]
										+ '"' + "\n";
						}
					}

				}

				// Renames the program, then deletes all of its element and podhod rows; the loop
				// below re-inserts them with new row ids.
				ContentValues cv = new ContentValues();
				cv.put("name", programName);
				db.update("programs", cv, "id = " + idProgram, null);

				rowID = idProgram;
				db.delete("elements", "idprogram = " + idProgram, null);
				db.delete("podhod", "idprogram = " + idProgram, null);

				// добавим инфушку о тренировке
				ContentValues cv_ministat = new ContentValues();
				cv_ministat.put("idprogram", rowID);
				long nDate = System.currentTimeMillis();
				cv_ministat.put("date", nDate);
				cv_ministat.put("time", -1);
				cv_ministat.put("time_training", -1);
				cv_ministat.put("time_relax", -1);
				db.insert("stats_mini", null, cv_ministat);

				// добавим инфушку о изменении в тренировке
				ContentValues cv_editstat = new ContentValues();
				cv_editstat.put("idprogram", rowID);
				cv_editstat.put("date", nDate);
				cv_editstat.put("name", "");
				cv_editstat.put("time_start", -1);
				cv_editstat.put("time_end", -1);
				cv_editstat.put("nom_pod", -1);
				cv_editstat.put("count_pod", -1);

				cv_editstat.put("podhod", change);
				db.insert("stats", null, cv_editstat);

			} else {
				// добавляем основную инфушку
				ContentValues cv = new ContentValues();
				cv.put("name", programName);
				cv.put("laststart", System.currentTimeMillis());
				cv.put("countscompleted", 0);
				cv.put("countsfail", 0);
				rowID = db.insert("programs", null, cv);
			}

			// добавим вне зависимости от того новая программа или старая
			// перезаписываем всё
			for (int n1 = 0; n1 < elementy.length; n1++) {
				ContentValues cvv = new ContentValues();
				cvv.put("idprogram", rowID);
				cvv.put("name", elementy[n1][0]);
				cvv.put("info", elementy[n1][1]);
				long idelems = db.insert("elements", null, cvv);

				for (int n2 = 0; n2 < podhods.length; n2++) {
					if (podhods[n2][0].equals(n1 + "")) {
						ContentValues cvv2 = new ContentValues();
						cvv2.put("idprogram", rowID);
						cvv2.put("idelementa", idelems);
						cvv2.put("info", podhods[n2][1]);
						db.insert("podhod", null, cvv2);
					}
				}

			}
			try {
				db.close();
			} catch (Exception e) {
				System.out
						.println("======================================");
			}

			// A new program closes without a result, while an edited one returns RESULT_OK with an
			// empty intent.
			if (idProgram == -1)
				finish();
			else {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			/* конец кнопки закончить сейф */
		} else if (Id == R.id.btn_finishpreview) {

			/* превью тренировки для проверки на правильность ввода */

			LinearLayout Lin_main;
			LayoutParams Lin_main_params;
			Lin_main = (LinearLayout) findViewById(R.id.lin_elements);
			// At least one element block is required; otherwise the R.string.minimum toast is
			// shown and nothing else happens.
			if (Lin_main.getChildCount() > 0) {

				// Each failed check shows its own toast, but reading continues, so elementy and
				// podhods are always filled completely before the error flag is tested.
				boolean error = false;
				elementy = new String[Lin_main.getChildCount()][2];

				if (((EditText) findViewById(R.id.edt_name)).getText()
						.toString().length() < 1) {
					Toast.makeText(this, "Вы не ввели название",
							Toast.LENGTH_SHORT).show();
					error = true;
				}
				programName = ((EditText) findViewById(R.id.edt_name))
						.getText().toString();

				int countspodh = 0;
				// First pass: totals the podhod fields across all blocks to size podhods. Child 3
				// of each block is its podhod list, following the child order set in addelement.
				for (int i = 0; i < Lin_main.getChildCount(); i++) {
					LinearLayout Lin_in_elements_el = (LinearLayout) Lin_main
							.getChildAt(i);
					countspodh += ((LinearLayout) Lin_in_elements_el
							.getChildAt(3)).getChildCount();
				}
				System.out.println("Всего подходов " + countspodh);
				podhods = new String[countspodh][2];

				for (int i = 0; i < Lin_main.getChildCount(); i++) {
					LinearLayout Lin_in_elements_el = (LinearLayout) Lin_main
							.getChildAt(i);
					// Child 1 of a block is the name row, whose child 0 is the name field and
					// child 1 the delete button.
					LinearLayout Lin_nameelements = (LinearLayout) Lin_in_elements_el
							.getChildAt(1);

					String nameel = ((EditText) Lin_nameelements.getChildAt(0))
							.getText().toString();

					if (nameel.length() < 1) {
						Toast.makeText(this, "Вы не ввели название елемента",
								Toast.LENGTH_SHORT).show();
						error = true;
					}

					String infoel = ((EditText) Lin_in_elements_el.getChildAt(2))
							.getText().toString();

					String podh_temp[] = new String[((LinearLayout) Lin_in_elements_el
							.getChildAt(3)).getChildCount()];
					for (int b = 0; b < ((LinearLayout) Lin_in_elements_el
							.getChildAt(3)).getChildCount(); b++) {

						// Each podhod row holds its delete button at child 0 and its text field at
						// child 1.
						podh_temp[b] = ((EditText) ((LinearLayout) ((LinearLayout) Lin_in_elements_el
								.getChildAt(3)).getChildAt(b)).getChildAt(1))
								.getText().toString();

						if (podh_temp[b].length() < 1) {
							Toast.makeText(
									this,
									"Вы не ввели подход для елемента "
											+ nameel
											+ " - или введите, или удалите этот подход.",
									Toast.LENGTH_LONG).show();
							error = true;
						}
					}

					elementy[i][0] = nameel;
					elementy[i][1] = infoel;

					for (int podh_b = 0; podh_b < podh_temp.length; podh_b++) {

						// Column [0] is always set to a non-empty index string, so getNullCell
						// returns the next unfilled row and the entries are stored in reading
						// order.
						int pod_i = getNullCell(podhods);

						podhods[pod_i][0] = i + "";
						podhods[pod_i][1] = podh_temp[podh_b];
						System.out.println("подход " + podh_b + " "
								+ podhods[pod_i][1]);
					}
				}

				// Only with every check passed is the editable list detached and kept in lay_elem,
				// and a read-only card built for each element.
				if (error == false) {
					lay_elem = Lin_main;
					lay_elem_par = (LayoutParams) Lin_main.getLayoutParams();
					(((LinearLayout) findViewById(R.id.lin_main)))
							.removeView(lay_elem);
					Lin_main_params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					/*----------------------------------------------------*/
					int b = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
									.getDisplayMetrics());

					Lin_main = new LinearLayout(this);
					// The preview container reuses the lin_elements id, so btn_backedit and a
					// later preview find it through the same lookup.
					Lin_main.setId(R.id.lin_elements);
					Lin_main.setOrientation(LinearLayout.VERTICAL);

					for (int i = 0; i < elementy.length; i++) {

						LayoutParams Lin_elem_params = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						Lin_elem_params.setMargins(b, b, b, b);

						LinearLayout Lin_elem = new LinearLayout(addProgram.this);
						Lin_elem.setId(R.id.lin_elements);
						Lin_elem.setOrientation(LinearLayout.VERTICAL);
						Lin_elem.setBackgroundResource(R.drawable.tedit);

						TextView name = new TextView(addProgram.this);
						name.setText(elementy[i][0]);
						name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
						name.setTextColor(Color.parseColor("#e0e0e0"));

						TextView info = new TextView(addProgram.this);
						info.setText(elementy[i][1]);
						info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
						info.setTextColor(Color.parseColor("#e0e0e0"));

						int count = 0;
						String podh = "";

						// Collects the podhods belonging to element i: it counts them and joins
						// their quoted texts. With {"0","10"} and {"0","12"} for i=0, the label
						// reads 2 followed by ("10" "12" ).
						for (int j = 0; j < podhods.length; j++) {
							if (podhods[j][0].equals("" + i)) {
								count++;
								podh = podh + '"' + podhods[j][1] + '"' + " ";
							}
						}

						TextView podhodov = new TextView(addProgram.this);
						podhodov.setText("Подходов: " + count + " (" + podh
								+ ")");
						podhodov.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						podhodov.setTextColor(Color.parseColor("#e0e0e0"));

						Lin_elem.addView(name);
						// The info line is added only when the element has info text.
						if (info.getText().length() > 0)
							Lin_elem.addView(info);
						Lin_elem.addView(podhodov);

						Lin_main.addView(Lin_elem, Lin_elem_params);

					}
					/*----------------------------------------------------*/
					(((LinearLayout) findViewById(R.id.lin_main))).addView(
							Lin_main, 1, Lin_main_params);

					((Button) findViewById(R.id.btn_finish))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btn_backedit))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btn_finishpreview))
							.setVisibility(View.GONE);
					((Button) findViewById(R.id.btn_addelement))
							.setVisibility(View.GONE);
					((EditText) findViewById(R.id.edt_name)).setEnabled(false);
				}
			} else {
				// Shown when the list has no element blocks at all.
				Toast.makeText(this, getText(R.string.minimum),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/*------------------------------------------------------------*/

	int getNullCell(String[][] mass) {
		// Returns the index of the first row whose [0] is null or empty, or -1 when every row is
		// filled.
		int nullcell = -1;
		for (int i = 0; i < mass.length; i++) {

			if (mass[i][0] == null || mass[i][0].length() < 1) {
				nullcell = i;
				break;
			}
		}
		return nullcell;
	}
	
	/**
	 * Same search on a flat array: the index of the first null or empty entry, or -1 if there is
	 * none.
	 */
	int getNullCell(String[] mass) {
		int nullcell = -1;
		for (int i = 0; i < mass.length; i++) {

			if (mass[i] == null || mass[i].length() < 1) {
				nullcell = i;
				break;
			}
		}
		return nullcell;
	}

	/*----------------------------------------------------------------------------*/
	public void addelement(String name, String info, String podhod[]) {

		// Claims the lowest free slot in elements. If all 50 are taken, the limitelement toast is
		// shown and no block is added.
		int elementN = -1;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] == 0) {// добавляем если позиция свободна
				elementN = i;
				elements[i] = 1;
				break;
			}
		}

		if (elementN == -1)
			Toast.makeText(this, getText(R.string.limitelement),
					Toast.LENGTH_SHORT).show();
		else {
			LayoutParams Lin_main_params;
			/*----------------------------------------------------*/
			Lin_main_params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Margin of 5 dp in pixels, used around the block and its inner views.
			int b = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					5, getResources().getDisplayMetrics());
			Lin_main_params.setMargins(b, b, b, b);

			LinearLayout Lin_main = new LinearLayout(addProgram.this);
			// The slot index becomes the block's view id, so the delete handler can free exactly
			// this slot.
			Lin_main.setId(elementN);
			Lin_main.setOrientation(LinearLayout.VERTICAL);
			Lin_main.setBackgroundColor(Color.parseColor("#99000000"));

			LayoutParams imgup_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The move buttons are sized in millimetres: 15 mm wide and 5 mm high.
			imgup_params.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_MM, 5, getResources()
							.getDisplayMetrics());
			imgup_params.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_MM, 15, getResources()
							.getDisplayMetrics());
			imgup_params.gravity = Gravity.CENTER;
			imgup_params.setMargins(b, 0, b, b);

			ImageButton imgup = new ImageButton(this);
			imgup.setScaleType(ScaleType.FIT_CENTER);
			imgup.setImageResource(R.drawable.up_arrow);
			imgup.setBackgroundResource(R.drawable.button);
			imgup.setPadding(10, 10, 10, 10);
			// Move up: the button's parent is the block and the block's parent is the list. The
			// handler finds the block's index and re-inserts it one place earlier with its own
			// params, so blocks A, B, C with up pressed on C become A, C, B. The first block stays
			// where it is.
			imgup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LinearLayout mainlin, block;
					block = (LinearLayout) v.getParent();
					mainlin = (LinearLayout) ((LinearLayout) v.getParent())
							.getParent();

					for (int i = 0; i < mainlin.getChildCount(); i++) {
						if (mainlin.getChildAt(i) == block) {
							if (i - 1 >= 0) {
								LayoutParams Lin_block_params = (LayoutParams) block
										.getLayoutParams();
								mainlin.removeView(block);
								mainlin.addView(block, i - 1, Lin_block_params);
							}
							break;
						}
					}
				}
			});

			LayoutParams Lin_name_dell_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			LinearLayout Lin_name_dell = new LinearLayout(addProgram.this);
			Lin_name_dell.setOrientation(LinearLayout.HORIZONTAL);

			LayoutParams edit_nameelement_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			edit_nameelement_params.setMargins(b, 0, 0, 0);
			// Weight 1 lets the name field share the horizontal row with the delete button.
			edit_nameelement_params.weight = 1;

			EditText edit_nameelement = new EditText(addProgram.this);
			edit_nameelement.setBackgroundResource(R.drawable.edit_);
			edit_nameelement.setTextColor(Color.WHITE);
			edit_nameelement.setText(name);
			edit_nameelement.setEms(10);
			edit_nameelement.setHint(R.string.nameelement);
			edit_nameelement.setInputType(InputType.TYPE_CLASS_TEXT);
			edit_nameelement.setLines(1);
			edit_nameelement.setMaxLines(1);
			edit_nameelement.setSingleLine(true);

			LayoutParams imgdellelem_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			imgdellelem_params.weight = 1;
			imgdellelem_params.setMargins(0, 0, b, 0);

			ImageButton imgdellelem = new ImageButton(this);
			imgdellelem.setScaleType(ScaleType.FIT_CENTER);
			imgdellelem.setImageResource(R.drawable.dell);
			imgdellelem.setBackgroundResource(R.drawable.button);
			imgdellelem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button's parent is the name row and that row's parent is the block. The
					// handler frees the slot by the block's id and then removes the block from the
					// list.
					LinearLayout dell_l = (LinearLayout) ((LinearLayout) v
							.getParent()).getParent();
					elements[dell_l.getId()] = 0; // освобождаем место в массиве
													// для создания новых
													// упражнений
					((LinearLayout) dell_l.getParent()).removeView(dell_l);
				}
			});

			LayoutParams edit_infoelement_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			edit_infoelement_params.setMargins(b, 0, b, 0);

			EditText edit_infoelement = new EditText(addProgram.this);
			edit_infoelement.setBackgroundResource(R.drawable.edit_);
			edit_infoelement.setTextColor(Color.WHITE);
			edit_infoelement.setEms(10);
			edit_infoelement.setGravity(Gravity.LEFT | Gravity.TOP);
			edit_infoelement.setHint(R.string.infoelement);
			edit_infoelement.setText(info);
			edit_infoelement.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			edit_infoelement.setMinLines(1);
			edit_infoelement.setSingleLine(false);
			edit_infoelement.setHorizontalScrollBarEnabled(false);// запрещаем
																	// горизонтальную
																	// прокрутку

			LayoutParams Lin_tasks_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			LinearLayout Lin_tasks = new LinearLayout(addProgram.this);
			Lin_tasks.setOrientation(LinearLayout.VERTICAL);

			// Loaded podhods each get a field; a null or empty array gets one blank field.
			if (podhod != null && podhod.length > 0) {
				for (int i = 0; i < podhod.length; i++) {
					addPodhod(podhod[i], Lin_tasks);
				}
			} else
				addPodhod("", Lin_tasks);// инициализация первого

			LayoutParams button_addtask_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			button_addtask_params.setMargins(b, 0, b, 0);

			Button button_addtask = new Button(this);
			button_addtask.setText(R.string.addtask);
			button_addtask.setBackgroundResource(R.drawable.button);
			button_addtask.setTextColor(Color.WHITE);
			button_addtask.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The add button looks for itself among the block's children and adds a blank
					// podhod to the child just before it, which is the podhod list.
					for (int i = 0; i < ((LinearLayout) v.getParent())
							.getChildCount(); i++) {
						if (((LinearLayout) v.getParent()).getChildAt(i) instanceof Button) {
							Button b = (Button) ((LinearLayout) v.getParent())
									.getChildAt(i);
							if (b == v) {
								addPodhod(
										"",
										(LinearLayout) ((LinearLayout) v
												.getParent()).getChildAt(i - 1));
								break;
							}
						}
					}

				}

			});

			LayoutParams imgdown_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imgdown_params.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_MM, 5, getResources()
							.getDisplayMetrics());
			imgdown_params.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_MM, 15, getResources()
							.getDisplayMetrics());
			imgdown_params.gravity = Gravity.CENTER;
			imgdown_params.setMargins(b, 0, b, b);

			ImageButton imgdown = new ImageButton(this);
			imgdown.setScaleType(ScaleType.FIT_CENTER);
			imgdown.setImageResource(R.drawable.down_arrow);
			imgdown.setBackgroundResource(R.drawable.button);
			imgdown.setPadding(10, 10, 10, 10);
			// Move down mirrors the up button: the block moves one place later, and the last block
			// stays where it is.
			imgdown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LinearLayout mainlin, block;
					block = (LinearLayout) v.getParent();
					mainlin = (LinearLayout) ((LinearLayout) v.getParent())
							.getParent();

					for (int i = 0; i < mainlin.getChildCount(); i++) {
						if (mainlin.getChildAt(i) == block) {
							if (i + 1 < mainlin.getChildCount()) {
								LayoutParams Lin_block_params = (LayoutParams) block
										.getLayoutParams();
								mainlin.removeView(block);
								mainlin.addView(block, i + 1, Lin_block_params);
							}
							break;
						}
					}
				}
			});

			// This child order is what the preview and the add button depend on: 0 up button, 1
			// name row, 2 info field, 3 podhod list, 4 add button, 5 down button.
			Lin_main.addView(imgup, imgup_params);
			Lin_name_dell.addView(edit_nameelement, edit_nameelement_params);
			Lin_name_dell.addView(imgdellelem, imgdellelem_params);

			Lin_main.addView(Lin_name_dell, Lin_name_dell_params);
			Lin_main.addView(edit_infoelement, edit_infoelement_params);
			Lin_main.addView(Lin_tasks, Lin_tasks_params);
			Lin_main.addView(button_addtask, button_addtask_params);

			Lin_main.addView(imgdown, imgdown_params);

			/*----------------------------------------------------*/
			(((LinearLayout) findViewById(R.id.lin_elements))).addView(Lin_main,
					Lin_main_params);
		}

	}

	/*----------------------------------------------------------------------------*/
	/*----------------------------------------------------------------------------*/

	void addPodhod(String info, LinearLayout ltask) {
		// Builds one podhod row with the delete button first and the text field second; the
		// preview reads the text from child 1, so this order must be kept.
		int b = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());

		LayoutParams Lin_dell_taske_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout Lin_dell_taske = new LinearLayout(addProgram.this);
		Lin_dell_taske.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams imgdelltask_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		imgdelltask_params.weight = 1;
		imgdelltask_params.setMargins(b, 0, 0, 0);

		ImageButton imgdelltask1 = new ImageButton(this);
		imgdelltask1.setScaleType(ScaleType.FIT_CENTER);
		imgdelltask1.setImageResource(R.drawable.dell);
		imgdelltask1.setBackgroundResource(R.drawable.button);
		imgdelltask1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout lin_dell = (LinearLayout) v.getParent();
				// Refuses to remove the last row in a podhod list, so every element keeps at least
				// one podhod field.
				if (((LinearLayout) lin_dell.getParent()).getChildCount() > 1) {
					((LinearLayout) lin_dell.getParent()).removeView(lin_dell);
				} else {
					Toast.makeText(addProgram.this, "Минимум 1 подход",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		LayoutParams edit_nametask_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		edit_nametask_params.setMargins(b, 0, b, 0);
		edit_nametask_params.weight = 1;

		EditText edit_nametask = new EditText(addProgram.this);
		edit_nametask.setBackgroundResource(R.drawable.edit_);
		edit_nametask.setTextColor(Color.WHITE);
		edit_nametask.setEms(10);
		edit_nametask.setHint(R.string.taskelement);
		edit_nametask.setInputType(InputType.TYPE_CLASS_TEXT);
		edit_nametask.setLines(1);
		edit_nametask.setMaxLines(1);
		edit_nametask.setSingleLine(true);

		edit_nametask.setText(info);

		Lin_dell_taske.addView(imgdelltask1, imgdelltask_params);
		Lin_dell_taske.addView(edit_nametask, edit_nametask_params);

		ltask.addView(Lin_dell_taske, Lin_dell_taske_params);
	}

	/*----------------------------------------------------------------------------*/
	void setparams(ImageView img, int valueX, int valueY) {
		// Sets height and width in millimetres converted to pixels, and a value of 0 or less
		// leaves that dimension as it is. The image's existing params must be LinearLayout params
		// for the cast to succeed.
		LayoutParams lParams1 = (LayoutParams) img.getLayoutParams();
		if (valueY > 0)
			lParams1.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_MM, valueY, getResources()
							.getDisplayMetrics());
		if (valueX > 0)
			lParams1.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_MM, valueX, getResources()
							.getDisplayMetrics());
		img.setLayoutParams(lParams1);
	}
}
