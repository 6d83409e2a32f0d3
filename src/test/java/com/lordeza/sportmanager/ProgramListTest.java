/*
 * Checks the program list screen and what its card buttons open. Cards live in lin_elements, and
 * each card's button row is reached by path 0,4,k: 2 preview, 6 delete. openList goes through the
 * menu, so the static MainActivity.dbHelper exists before the list reads it. The tests cover the
 * list's content, the empty message, the preview, and deletion through a confirmation popup.
 */
package com.lordeza.sportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProgramListTest extends AppTest {

	static ProgramList openList() {
		MainActivity menu = main();
		menu.findViewById(R.id.btn_programList).performClick();
		return follow(menu, ProgramList.class);
	}

	static ViewGroup cards(ProgramList list) {
		return (ViewGroup) list.findViewById(R.id.lin_elements);
	}

	@Test
	public void listShowsLatestStartFirstOrEmptyMessage() {
		main();
		ContentValues cv = new ContentValues();
		cv.put("name", "Старая");
		// Старая has a set laststart and nonzero counters, so its card shows a last-start line,
		// unlike the sample.
		cv.put("laststart", 1000L);
		cv.put("countscompleted", 2);
		cv.put("countsfail", 1);
		MainActivity.dbHelper.getWritableDatabase().insert("programs", null, cv);

		ViewGroup cards = cards(openList());
		assertEquals(2, cards.getChildCount());
		assertTrue(texts(cards.getChildAt(0)).contains("Тестовая программа (пример)\nВыполнено: 0\nНе завершено: 0"));
		String old = texts(cards.getChildAt(1));
		assertTrue(old.startsWith("Последний запуск: 19"));
		assertTrue(old.contains("Старая\nВыполнено: 2\nНе завершено: 1"));

		// Once every program is deleted, the list shows only the empty-list message.
		MainActivity.dbHelper.getWritableDatabase().delete("programs", null, null);
		assertTrue(texts(cards(openList())).startsWith("Нет программ тренировок"));
	}

	@Test
	public void previewShowsExercisesAndSetsOrError() {
		ProgramList list = openList();
		child(cards(list), 0, 4, 2).performClick();
		String shown = texts(follow(list, PreviewProgram.class).getWindow().getDecorView());
		assertTrue(shown.contains("Тестовая программа (пример)\nОтжимание\nОтжимание от пола руки на ширине плеч\nПодходов: 3 (\"40\" \"30\" \"20\" )\n"));
		assertTrue(shown.contains("Приседания\nНоги на ширине плеч, обычные приседания\nПодходов: 4 (\"50\" \"45\" \"40\" \"35\" )\n"));

		// No program has id 99, so the preview shows only the errorNoProgram text.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), PreviewProgram.class).putExtra("idProgram", 99);
		PreviewProgram error = Robolectric.buildActivity(PreviewProgram.class, unknown).setup().get();
		assertEquals(error.getText(R.string.errorNoProgram) + "\n", texts(error.findViewById(R.id.lin_elements)));

		// Restored after the process was killed: the menu, which makes the helper, never ran.
		MainActivity.dbHelper = null;
		// With dbHelper null, the preview must create the database helper itself to show the
		// sample program.
		Intent restored = new Intent(RuntimeEnvironment.getApplication(), PreviewProgram.class).putExtra("idProgram", 1);
		PreviewProgram again = Robolectric.buildActivity(PreviewProgram.class, restored).setup().get();
		assertTrue(texts(again.findViewById(R.id.lin_elements)).startsWith("Тестовая программа (пример)\nОтжимание\n"));
	}

	@Test
	public void deletePopupRemovesProgramWithItsRowsOrCancels() {
		ProgramList list = openList();
		// A card's view id is its program id, which the stats and stats_mini rows take as
		// idprogram.
		int id = cards(list).getChildAt(0).getId();
		ContentValues stat = new ContentValues();
		stat.put("idprogram", id);
		MainActivity.dbHelper.getWritableDatabase().insert("stats", null, stat);
		MainActivity.dbHelper.getWritableDatabase().insert("stats_mini", null, stat);

		// Path 4,6 opens the delete popup. Cancel must leave both the card and the row in place.
		child(cards(list), 0, 4, 6).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertEquals(1, cards(list).getChildCount());
		assertEquals(1, number("select count(*) from programs"));

		child(cards(list), 0, 4, 6).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_yes).performClick();
		// Confirming removes the program, its elements and sets, and both stats tables' rows, so
		// the five counts sum to 0.
		assertEquals(0, number("select (select count(*) from programs) + (select count(*) from elements)"
				+ " + (select count(*) from podhod) + (select count(*) from stats) + (select count(*) from stats_mini)"));
		assertTrue(texts(cards(list)).startsWith("Нет программ тренировок"));
	}
}
