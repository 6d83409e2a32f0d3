/*
 * Drives the program editor through taps and typed text, then checks the preview text and the rows
 * written to the database. Views are reached by child-index paths. block(a, i) is the i-th
 * exercise block in lin_elements. Inside a block, 1 is the name row (0 field, 1 delete block), 2
 * the description, 3 the set rows (each 0 remove, 1 value), 4 add set, 0 and 5 move the block up
 * or down. The database is read back through the static MainActivity.dbHelper, which main() sets
 * up.
 */
package com.lordeza.sportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddProgramTest extends AppTest {

	/**
	 * Each child of lin_elements is one exercise block, and the tests address its inner views
	 * through the index paths given above.
	 */
	static View block(addProgram a, int i) {
		return ((ViewGroup) a.findViewById(R.id.lin_elements)).getChildAt(i);
	}

	static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	/**
	 * Joins the first column of every row with a trailing space, so three rows give "a b c " and
	 * no rows give an empty string.
	 */
	static String values(String sql) {
		android.database.Cursor c = MainActivity.dbHelper.getReadableDatabase().rawQuery(sql, null);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext())
			out.append(c.getString(0)).append(' ');
		c.close();
		return out.toString();
	}

	@Test
	public void createProgramPreviewsThenSavesInScreenOrder() {
		MainActivity menu = main();
		menu.findViewById(R.id.btn_addprogram).performClick();
		addProgram a = follow(menu, addProgram.class);
		type(a.findViewById(R.id.edt_name), "Утро");
		type(child(block(a, 0), 1, 0), "Бег");
		type(child(block(a, 0), 2), "Легко");
		// The description field must accept multi-line text, not a single line.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, ((EditText) child(block(a, 0), 2)).getInputType());
		// Path 3,0,1 is the value field of the block's first set row.
		type(child(block(a, 0), 3, 0, 1), "10");
		// Index 4 appends a set row, so the second set can take 20.
		child(block(a, 0), 4).performClick();
		type(child(block(a, 0), 3, 1, 1), "20");
		a.findViewById(R.id.btn_addelement).performClick();
		type(child(block(a, 1), 1, 0), "Планка");
		type(child(block(a, 1), 3, 0, 1), "60");
		child(block(a, 1), 4).performClick();
		// Removing the second set leaves one row, as the next assertion checks.
		child(block(a, 1), 3, 1, 0).performClick();
		assertEquals(1, ((ViewGroup) child(block(a, 1), 3)).getChildCount());
		a.findViewById(R.id.btn_addelement).performClick();
		// The delete button of the third, empty block removes it, so only two exercises reach the
		// preview.
		child(block(a, 2), 1, 1).performClick();
		// Index 0 on the second block moves it above the first, which is why Планка leads the
		// preview.
		child(block(a, 1), 0).performClick();

		a.findViewById(R.id.btn_finishpreview).performClick();
		// Preview lists each exercise's name, its description only when one was given, and the set
		// count with the quoted values in screen order.
		assertEquals("Планка\nПодходов: 1 (\"60\" )\nБег\nЛегко\nПодходов: 2 (\"10\" \"20\" )\n",
				texts(a.findViewById(R.id.lin_elements)));
		a.findViewById(R.id.btn_backedit).performClick();
		assertTrue(a.findViewById(R.id.edt_name).isEnabled());
		// After returning to edit, Планка is block 0, and index 5 moves it down again, so the
		// saved order is Бег then Планка.
		child(block(a, 0), 5).performClick();
		a.findViewById(R.id.btn_finishpreview).performClick();
		a.findViewById(R.id.btn_finish).performClick();

		assertTrue(a.isFinishing());
		// id > 1 skips the sample program that a new database already holds under id 1.
		assertEquals("Утро ", values("select name from programs where id > 1"));
		assertEquals("Бег Планка ", values("select name from elements where idprogram > 1 order by id"));
		assertEquals("10 20 60 ", values("select info from podhod where idprogram > 1 order by idelementa, id"));
	}

	@Test
	public void previewRefusesMissingInputAndLimitsExercises() {
		addProgram a = Robolectric.buildActivity(addProgram.class).setup().get();
		main();
		// An untouched editor fails three checks in one click, each with its own toast, and the
		// save button stays hidden.
		a.findViewById(R.id.btn_finishpreview).performClick();
		assertTrue(ShadowToast.showedToast("Вы не ввели название"));
		assertTrue(ShadowToast.showedToast("Вы не ввели название елемента"));
		assertTrue(ShadowToast.showedToast("Вы не ввели подход для елемента  - или введите, или удалите этот подход."));
		assertEquals(View.GONE, a.findViewById(R.id.btn_finish).getVisibility());

		// Removing the only set is refused, so a block always keeps at least one set row.
		child(block(a, 0), 3, 0, 0).performClick();
		assertTrue(ShadowToast.showedToast("Минимум 1 подход"));
		assertEquals(1, ((ViewGroup) child(block(a, 0), 3)).getChildCount());

		// Deleting the only block leaves no exercises, and preview then refuses with the
		// R.string.minimum toast.
		child(block(a, 0), 1, 1).performClick();
		a.findViewById(R.id.btn_finishpreview).performClick();
		assertEquals(a.getText(R.string.minimum), ShadowToast.getTextOfLatestToast());

		// The clicks start from zero blocks, so 50 clicks reach the limit of 50 and the 51st only
		// shows the limitelement toast.
		for (int i = 0; i < 51; i++)
			a.findViewById(R.id.btn_addelement).performClick();
		assertEquals(50, ((ViewGroup) a.findViewById(R.id.lin_elements)).getChildCount());
		assertEquals(a.getText(R.string.limitelement), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editLoadsProgramRewritesItAndRecordsChanges() {
		ProgramList list = ProgramListTest.openList();
		// Path 4,4 on the first card is its edit button. The editor is started for a result with
		// request code 1.
		child(ProgramListTest.cards(list), 0, 4, 4).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(1, edit.requestCode);
		addProgram a = Robolectric.buildActivity(addProgram.class, edit.intent).setup().get();
		assertEquals("Тестовая программа (пример)", ((EditText) a.findViewById(R.id.edt_name)).getText().toString());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.lin_elements)).getChildCount());
		assertEquals("30", ((EditText) child(block(a, 0), 3, 1, 1)).getText().toString());

		type(a.findViewById(R.id.edt_name), "Новая");
		type(child(block(a, 0), 1, 0), "ОТЖИМАНИЕ");
		type(child(block(a, 0), 3, 1, 1), "35");
		// Подтягивание starts with 4 sets, so the new row sits at index 4 and becomes set 5.
		child(block(a, 1), 4).performClick();
		type(child(block(a, 1), 3, 4, 1), "3");
		// Deleting Приседания lets the block added next take index 2.
		child(block(a, 2), 1, 1).performClick();
		a.findViewById(R.id.btn_addelement).performClick();
		type(child(block(a, 2), 1, 0), "Бег");
		type(child(block(a, 2), 3, 0, 1), "1");
		a.findViewById(R.id.btn_finishpreview).performClick();
		a.findViewById(R.id.btn_finish).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// An edit stores a stats_mini row whose three times are all -1. It also stores a stats row
		// with nom_pod -1 that holds the change log: changed values ("2. 30 >>> 35."), a change in
		// set count, added sets, and deleted and added exercises.
		assertEquals("-1 -1 -1 ", values("select time || ' ' || time_training || ' ' || time_relax from stats_mini"));
		assertEquals("В подходах елемента \"ОТЖИМАНИЕ\" следующие изменения:\n2. 30 >>> 35.\n"
				+ "В подходах елемента \"Подтягивание\" следующие изменения:\n"
				+ "количество подходов изменилось с 4 на 5.\n5.  + 3.\n"
				+ "Удален елемент \"Приседания\"\nДобавлен елемент \"Бег\"\n ",
				values("select podhod from stats where nom_pod = -1"));
		assertEquals("ОТЖИМАНИЕ Подтягивание Бег ", values("select name from elements order by id"));
		// Rows by id are Отжимание 40 35 20, Подтягивание 15 10 7 5 plus the new 3, then Бег 1.
		// The sets of the deleted Приседания are gone.
		assertEquals("40 35 20 15 10 7 5 3 1 ", values("select info from podhod order by id"));

		// Delivering RESULT_OK back to the list makes it reload its cards under the new name.
		shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
		assertTrue(texts(ProgramListTest.cards(list)).contains("\nНовая\n"));
		assertFalse(texts(ProgramListTest.cards(list)).contains("Тестовая"));
	}
}
