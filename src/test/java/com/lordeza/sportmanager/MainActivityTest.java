/*
 * Checks the main menu: launching through the manifest's launcher activity, the database it
 * creates and seeds, the buttons that open each screen, and the helper-app button. The helper
 * button is tested in both cases: helper absent, where it links to a store page, and helper
 * installed, where it starts the helper's launcher. A final test turns the database back into a
 * version-4 one and checks that reopening upgrades it so comments can be saved and shown.
 */
package com.lordeza.sportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class MainActivityTest extends AppTest {

	@Test
	public void startOpensMenuWithDatabaseAndBanner() throws Exception {
		// Start.launch resolves the launcher through the package manager, so this checks that the
		// manifest points at MainActivity.
		Activity menu = Start.launch();
		assertTrue(menu instanceof MainActivity);
		for (int id : new int[] { R.id.btn_programList, R.id.btn_addprogram, R.id.btn_zamery,
				R.id.btn_sprav, R.id.btn_exit })
			assertTrue(menu.findViewById(id).isShown());
		assertTrue(((LinearLayout) menu.findViewById(R.id.Linearad)).getChildAt(0) instanceof AdView);

		SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
		assertEquals("myDB", MainActivity.dbHelper.getDatabaseName());
		assertEquals(5, db.getVersion());
		assertEquals(10, number("select count(*) from name_zameri"));
		assertEquals(1, number("select count(*) from programs where name = 'Тестовая программа (пример)'"));
		assertEquals(3, number("select count(*) from elements"));
		// Set counts per element are concatenated in element order, so the sample's 3, 4 and 4
		// sets read as the number 344.
		assertEquals(344, number("select group_concat(n, '') from (select count(*) n from podhod group by idelementa order by idelementa)"));
	}

	@Test
	public void menuButtonsOpenScreensAndExitFinishes() {
		MainActivity menu = main();
		menu.findViewById(R.id.btn_programList).performClick();
		assertEquals(ProgramList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btn_addprogram).performClick();
		assertEquals(addProgram.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btn_zamery).performClick();
		assertEquals(viewZamer.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btn_exit).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void helperButtonLaunchesHelperOrOpensItsStorePage() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		String helper = "com.example.sporthelper";

		MainActivity menu = main();
		Button sprav = (Button) menu.findViewById(R.id.btn_sprav);
		// With no helper installed, the button has the button_d background and a click opens a
		// market: URI for the helper package.
		assertEquals(R.drawable.button_d, shadowOf(sprav.getBackground()).getCreatedFromResId());
		sprav.performClick();
		assertEquals(Uri.parse("market://details?id=" + helper), shadowOf(menu).getNextStartedActivity().getData());

		// Nothing handles market: links, so startActivity throws and the web page opens instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + helper));
		// A resolver registered for the web Intent lets that Intent pass the activity check that
		// the market: link fails.
		pm.addResolveInfoForIntent(web, new ResolveInfo());
		sprav.performClick();
		assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());

		PackageInfo info = new PackageInfo();
		info.packageName = helper;
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(helper, helper + ".Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);
		// The background is chosen when the menu is created, so a fresh menu is needed after
		// installing the helper. It then shows the button background and starts the helper's
		// launcher component.
		menu = main();
		sprav = (Button) menu.findViewById(R.id.btn_sprav);
		assertEquals(R.drawable.button, shadowOf(sprav.getBackground()).getCreatedFromResId());
		sprav.performClick();
		assertEquals(launcher, shadowOf(menu).getNextStartedActivity().getComponent());
	}

	@Test
	public void commentIsSavedAndShownOnDatabaseUpgradedFromVersionFour() throws Exception {
		main();
		SQLiteDatabase old = MainActivity.dbHelper.getWritableDatabase();
		// Dropping the comments table and setting version 4 leaves a database like an older one.
		// Closing the helper forces a reopen, so opening the list runs the upgrade to version 5.
		old.execSQL("drop table comments");
		old.setVersion(4);
		MainActivity.dbHelper.close();
		ProgramList list = ProgramListTest.openList();
		assertEquals(5, MainActivity.dbHelper.getReadableDatabase().getVersion());
		addComments c = Robolectric.buildActivity(addComments.class, RunProgramTest.runSample(list)).setup().get();
		ViewGroup form = RunProgramTest.form(c);
		((EditText) form.getChildAt(1)).setText("После обновления");
		form.getChildAt(2).performClick();
		// Path 4,3 on the first card opens its statistics, where the comment saved after the
		// upgrade must appear.
		child(ProgramListTest.cards(list), 0, 4, 3).performClick();
		assertTrue(texts(follow(list, showStats.class).findViewById(R.id.lin_elements)).contains("\nПосле обновления\n"));
	}
}
