/*
 * Runs the sample program through its sets with start and stop taps, checking the two screen
 * timers, the stats written per set and per session, and the program's counters. Real time passes
 * through Thread.sleep, and waitTimers then idles the main looper so that posted timer callbacks
 * run. runSample is shared with the other test classes. It returns the Intent that opens
 * addComments after the last set, which the comment and statistics tests reuse. Further tests
 * cover saving a comment, the statistics screen ordering sessions and edits, and millisecToTime
 * formatting.
 */
package com.lordeza.sportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class RunProgramTest extends AppTest {

	static String shown(viewProgram v, int id) {
		return texts(v.findViewById(id));
	}

	/** addComments' own layout: info text, comment field, Готово, then the run's totals. */
	static ViewGroup form(addComments c) {
		// The content view's first child is the layout root, and its first child holds the info
		// text, comment field, Готово and the totals.
		return (ViewGroup) child(c.findViewById(android.R.id.content), 0, 0);
	}

	/**
	 * The sleep advances the wall clock that the timers read. Idling the main looper then runs the
	 * callbacks they posted.
	 */
	static void waitTimers(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the sample program through all its sets and returns the Intent that opens addComments. */
	static Intent runSample(ProgramList list) throws InterruptedException {
		// Path 4,0 is the run button. The run screen is started for a result with request code 2.
		child(ProgramListTest.cards(list), 0, 4, 0).performClick();
		ShadowActivity.IntentForResult run = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(2, run.requestCode);
		viewProgram v = Robolectric.buildActivity(viewProgram.class, run.intent).setup().get();
		// The sample has 3+4+4 = 11 sets. Each start/stop pair completes one set, and the 3 ms
		// sleep gives each set a nonzero duration. The stop after the eleventh start finishes the
		// run.
		for (int set = 0; set < 11; set++) {
			v.findViewById(R.id.btn_start).performClick();
			Thread.sleep(3);
			v.findViewById(R.id.btn_stop).performClick();
		}
		assertTrue(v.isFinishing());
		return shadowOf(v).getNextStartedActivity();
	}

	@Test
	public void runWalksSetsWithTimersAndRecordsTheSession() throws Exception {
		ProgramList list = ProgramListTest.openList();
		child(ProgramListTest.cards(list), 0, 4, 0).performClick();
		// Tapping run writes 11 progr_execut rows with time_start 0 before the run screen opens.
		assertEquals(11, number("select count(*) from progr_execut where time_start = 0"));
		ActivityController<viewProgram> screen = Robolectric.buildActivity(viewProgram.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup();
		viewProgram v = screen.get();
		// Opening the run counts it as failed and sets laststart to now. Finishing later turns
		// this into one completed run.
		assertEquals(1, number("select countsfail from programs"));
		assertTrue(number("select laststart from programs") > System.currentTimeMillis() - 60000);
		Button start = (Button) v.findViewById(R.id.btn_start);
		Button stop = (Button) v.findViewById(R.id.btn_stop);
		assertTrue(shown(v, R.id.Lin_next).startsWith("Отжимание(1/3)\n"));
		assertFalse(stop.isEnabled());

		start.performClick();
		// Start shows the current set with its description and count, and moves the upcoming set
		// in Lin_next on to 2/3.
		assertEquals("Отжимание(1/3)\nОтжимание от пола руки на ширине плеч\nКоличество: 40\n", shown(v, R.id.Lin_start));
		assertTrue(shown(v, R.id.Lin_next).startsWith("Отжимание(2/3)\n"));
		assertTrue(stop.isEnabled());
		assertFalse(start.isEnabled());
		waitTimers(1100);
		// After 1.1 s both timers read between 0:01 and 0:03, which leaves room for a slow run.
		assertTrue(((TextView) v.findViewById(R.id.tv_tekushee)).getText().toString().matches("0:0[1-3]"));
		assertTrue(((TextView) v.findViewById(R.id.tv_all)).getText().toString().matches("0:0[1-3]"));
		stop.performClick();
		// Stop switches to rest, and the current timer counts down. Polling 40 times at 50 ms
		// allows up to 2 s for it to reach 0:00.
		assertEquals("Отдых\n", shown(v, R.id.Lin_start));
		assertTrue(start.isEnabled());
		TextView current = (TextView) v.findViewById(R.id.tv_tekushee);
		for (int i = 0; i < 40 && !current.getText().toString().equals("0:00"); i++)
			waitTimers(50);
		assertEquals("0:00", current.getText().toString());

		// Sets 2 to 11 follow. The eleventh start is not stopped, so the next line shows Финиш and
		// stop is labelled to end the program.
		for (int set = 1; set < 11; set++) {
			start.performClick();
			Thread.sleep(3);
			if (set < 10)
				stop.performClick();
		}
		assertEquals("Финиш\n", shown(v, R.id.Lin_next));
		assertEquals("Завершить выполнение программы.", stop.getText().toString());
		stop.performClick();

		assertTrue(v.isFinishing());
		// The run writes one stats row per set, 11 in all.
		assertEquals(11, number("select count(*) from stats where idprogram = 1"));
		assertEquals(1, number("select countscompleted from programs where countsfail = 0"));
		// Total is last end minus first start, exercise time the sum of the sets, rest the difference.
		assertEquals(1, number("select count(*) from stats_mini m where"
				+ " time = (select max(time_end) - min(time_start) from stats)"
				+ " and time_training = (select sum(time_end - time_start) from stats)"
				+ " and time_relax = time - time_training and time_relax > 0 and date = (select min(date) from stats)"));
		Intent comments = shadowOf(v).getNextStartedActivity();
		assertEquals(addComments.class.getName(), comments.getComponent().getClassName());
		assertEquals(1, comments.getIntExtra("idProgram", -1));
		// addComments gets the program id and the session's date, the same value stored in
		// stats_mini.
		assertEquals(number("select date from stats_mini"), comments.getLongExtra("dateProgram", -1));

		// The finished screen is destroyed, and its overall timer stops with it.
		screen.pause().stop().destroy();
		// The total is read after a short idle and again 1.1 s later. Equal texts mean the overall
		// timer no longer ticks.
		waitTimers(50);
		String total = ((TextView) v.findViewById(R.id.tv_all)).getText().toString();
		waitTimers(1100);
		assertEquals(total, ((TextView) v.findViewById(R.id.tv_all)).getText().toString());
	}

	@Test
	public void commentShowsTheRunAndSavesOnlyText() throws Exception {
		Intent intent = runSample(ProgramListTest.openList());
		addComments c = Robolectric.buildActivity(addComments.class, intent).setup().get();
		String shown = texts(c.getWindow().getDecorView());
		assertTrue(shown.contains("\nВсего: "));
		assertTrue(shown.contains("\nВремя упражнений: "));
		// Each set is listed as [number/total] name (value), with rest entries between the sets.
		assertTrue(shown.contains("[1/3] Отжимание (40)\n"));
		assertTrue(shown.contains("\nОтдых\n"));
		assertTrue(shown.contains("[4/4] Приседания (35)\n"));
		ViewGroup main = form(c);
		// Готово with an empty field finishes without writing a comment. The second pass with text
		// writes one row keyed by program id and session date.
		main.getChildAt(2).performClick();
		assertTrue(c.isFinishing());
		assertEquals(0, number("select count(*) from comments"));

		c = Robolectric.buildActivity(addComments.class, intent).setup().get();
		main = form(c);
		((EditText) main.getChildAt(1)).setText("Тяжело");
		main.getChildAt(2).performClick();
		assertTrue(c.isFinishing());
		assertEquals(1, number("select count(*) from comments where idprogram = 1 and comment = 'Тяжело'"
				+ " and date = " + intent.getLongExtra("dateProgram", 0)));
	}

	@Test
	public void statsListSessionsNewestFirstWithDetailsAndGraph() throws Exception {
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), showStats.class).putExtra("idProgram", 99);
		showStats none = Robolectric.buildActivity(showStats.class, unknown).setup().get();
		assertEquals(none.getText(R.string.errorNoProgram) + "\n", texts(none.findViewById(R.id.lin_elements)));

		ProgramList list = ProgramListTest.openList();
		child(ProgramListTest.cards(list), 0, 4, 3).performClick();
		// Before any run, the statistics screen for the sample shows that there is no data.
		assertTrue(texts(follow(list, showStats.class).findViewById(R.id.lin_elements)).contains("\nНет данных по статистике"));

		Intent comment = runSample(list);
		addComments c = Robolectric.buildActivity(addComments.class, comment).setup().get();
		ViewGroup form = form(c);
		((EditText) form.getChildAt(1)).setText("Легко");
		form.getChildAt(2).performClick();
		// The sleep makes the edit's timestamp later than the run's, so the edit entry sorts
		// first.
		Thread.sleep(3);
		child(ProgramListTest.cards(list), 0, 4, 4).performClick();
		addProgram edit = Robolectric.buildActivity(addProgram.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) child(AddProgramTest.block(edit, 0), 3, 0, 1)).setText("41");
		edit.findViewById(R.id.btn_finishpreview).performClick();
		edit.findViewById(R.id.btn_finish).performClick();

		child(ProgramListTest.cards(list), 0, 4, 3).performClick();
		ViewGroup sessions = (ViewGroup) follow(list, showStats.class).findViewById(R.id.lin_elements);
		// Child 1 is the graph and child 2 the newest entry, the edit, with a red background.
		// Tapping the edit entry expands its change log.
		assertTrue(sessions.getChildAt(1) instanceof Draw2D);
		View edited = sessions.getChildAt(2);
		assertEquals(R.drawable.tedit_red, shadowOf(edited.getBackground()).getCreatedFromResId());
		assertTrue(texts(edited).endsWith("\nПрограмма отредактирована\n"));
		edited.performClick();
		assertTrue(texts(edited).endsWith("Программа отредактирована\nВ подходах елемента \"Отжимание\" следующие изменения:\n1. 40 >>> 41.\n\n"));
		View run = sessions.getChildAt(3);
		assertTrue(texts(run).contains("\nВсего: "));
		assertTrue(texts(run).contains("\nЛегко\n"));
		assertFalse(texts(run).contains("[1/3] Отжимание (40)"));
		// Each tap on a run entry toggles its per-set details: the first tap shows them and the
		// second hides them.
		run.performClick();
		assertTrue(texts(run).contains("[1/3] Отжимание (40)"));
		run.performClick();
		assertFalse(texts(run).contains("[1/3] Отжимание (40)"));
	}

	@Test
	public void millisecToTimeDropsLeadingZeroUnits() {
		main();
		Draw2D graph = new Draw2D(RuntimeEnvironment.getApplication(), 100, 300, new double[1][2], 0, 50, true);
		for (boolean help : new boolean[] { true, false }) {
			String[] expected = help
					? new String[] { "1:2:3.456 (ч:м:с.мс)", "1:1.005 (м:с.мс)", "1.500 (с.мс)", "999 (мс)" }
					: new String[] { "1:2:3.456", "1:1.005", "1.500", "999" };
			long[] ms = { 3723456, 61005, 1500, 999 };
			for (int i = 0; i < ms.length; i++) {
				assertEquals(expected[i], new addComments().millisecToTime(ms[i], help));
				assertEquals(expected[i], new showStats().millisecToTime(ms[i], help));
				assertEquals(expected[i], graph.millisecToTime(ms[i], help));
			}
		}
	}
}
