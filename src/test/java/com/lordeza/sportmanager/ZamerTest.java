/*
 * Checks the measurements screen and the Draw2D graph it embeds. Rows live in lin_elements, one
 * per measurement kind, followed by a row for adding a kind. Tapping a kind shows its details:
 * graph, value history and entry fields. The graph test drives the round buttons, whose x
 * positions are in circles, and reads zoom and zoom_start after each touch.
 */
package com.lordeza.sportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ZamerTest extends AppTest {

	static ViewGroup rows(viewZamer z) {
		return (ViewGroup) z.findViewById(R.id.lin_elements);
	}

	@Test
	public void measurementsAddValuesKindsAndDelete() {
		MainActivity menu = main();
		menu.findViewById(R.id.btn_zamery).performClick();
		viewZamer z = follow(menu, viewZamer.class);
		// The 10 seeded kinds plus the add-kind row give 11 children.
		assertEquals(11, rows(z).getChildCount());
		View row = rows(z).getChildAt(0);
		assertEquals("Бицепс\n", texts(row));
		// Tapping a row toggles its details. The third tap leaves them open for entry.
		row.performClick();
		assertEquals(View.VISIBLE, child(row, 1).getVisibility());
		row.performClick();
		assertEquals(View.GONE, child(row, 1).getVisibility());
		row.performClick();

		((EditText) child(row, 1, 1, 0)).setText("36,5");
		child(row, 1, 1, 1).performClick();
		assertTrue(ShadowToast.showedToast("Неправильный формат числа"));
		assertEquals(0, number("select count(*) from zameri"));
		((EditText) child(row, 1, 1, 0)).setText("36.5");
		child(row, 1, 1, 1).performClick();
		// The row is looked up again after each save instead of reusing the earlier reference.
		row = rows(z).getChildAt(0);
		((EditText) child(row, 1, 2, 0)).setText("37");
		child(row, 1, 2, 1).performClick();
		row = rows(z).getChildAt(0);
		assertTrue(child(row, 1, 0, 0) instanceof Draw2D);
		// Values are listed newest first, each with its unit and a timestamp line, under the
		// graph.
		assertTrue(texts(row).matches("(?s)Бицепс\n.*\n37.0 см\n[0-9. :]+\n36.5 см\n[0-9. :]+\n"));
		assertEquals(2, number("select count(*) from zameri where idNameZamer = 1"));

		// Index 10 is the add-kind row. Saving a name and unit inserts the new kind before it,
		// giving 12 children.
		View modul = rows(z).getChildAt(10);
		child(modul, 0).performClick();
		assertEquals(View.VISIBLE, child(modul, 1).getVisibility());
		((EditText) child(modul, 1, 1)).setText("Вес");
		((EditText) child(modul, 1, 3)).setText("кг");
		child(modul, 1, 4).performClick();
		assertEquals(12, rows(z).getChildCount());
		assertTrue(texts(rows(z).getChildAt(10)).startsWith("Вес\n"));

		// Path 0,1 deletes the first kind after confirmation, together with its values.
		// name_zameri stays at 10 because one kind was added and one removed.
		child(rows(z).getChildAt(0), 0, 1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_yes).performClick();
		assertEquals("Грудь\n", texts(child(rows(z).getChildAt(0), 0)));
		assertEquals(0, number("select count(*) from zameri"));
		assertEquals(10, number("select count(*) from name_zameri"));
	}

	static void tap(Draw2D graph, int button) {
		// A tap is a down and an up at the button's x, 9 px above the graph's bottom edge.
		int x = graph.circles[button], y = graph.height - 9;
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void draw(Draw2D graph) {
		graph.draw(new Canvas(Bitmap.createBitmap(graph.width, graph.height, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void graphButtonsMoveAndZoomTheWindow() {
		double[][] stat = { { 1000, 10 }, { 2000, -1 }, { 3000, 12 }, { 4000, 11 }, { 5000, 13 } };
		Draw2D graph = new Draw2D(RuntimeEnvironment.getApplication(), 300, 600, stat, 0, 50, false);
		graph.layout(0, 0, 600, 300);
		// A one-point graph is drawn with help on, so that drawing path runs too.
		draw(new Draw2D(RuntimeEnvironment.getApplication(), 300, 600, new double[][] { { 1000, 5 } }, 0, 50, true));
		draw(graph);
		// Zoom starts at 5 for 5 points. Four taps on button 0 stop at 2, not 1.
		assertEquals(5, graph.zoom);
		for (int i = 0; i < 4; i++)
			tap(graph, 0);
		assertEquals(2, graph.zoom);
		tap(graph, 1);
		draw(graph);
		// Buttons 1 and 2 at zoom_start 0 leave it at 0. Four taps on button 3 stop at 2, and
		// button 2 then steps back to 1.
		assertEquals(0, graph.zoom_start);
		tap(graph, 2);
		draw(graph);
		assertEquals(0, graph.zoom_start);
		for (int i = 0; i < 4; i++)
			tap(graph, 3);
		draw(graph);
		assertEquals(2, graph.zoom_start);
		tap(graph, 2);
		assertEquals(1, graph.zoom_start);

		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, graph.circles[0], graph.height - 9, 0));
		// Two downs without an up leave zoom at 2. A long click then resets zoom to 5, and button
		// 1 cannot go beyond that.
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, graph.circles[0], graph.height - 9, 0));
		assertEquals(2, graph.zoom);
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(graph.performLongClick());
		assertEquals(5, graph.zoom);
		tap(graph, 1);
		assertEquals(5, graph.zoom);
		draw(graph);
	}
}
