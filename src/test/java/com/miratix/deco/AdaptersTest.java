/*
 * Unit tests for four view pieces under Robolectric: the case list adapter when the backend
 * reports no ads, the ad pager's endless paging, a room adapter's checks surviving the creation of
 * another, and the pull list's refresh and load-more callbacks. Each test builds its own Activity,
 * while the image loader is initialised once and shared. The pull list made in setUp is the
 * content of that Activity, and its listener counts calls into the two counters that the last test
 * reads.
 */
package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.miratix.deco.activity.PlanningActivity;
import com.miratix.deco.adapter.AdViewPagerAdapter;
import com.miratix.deco.adapter.ClassicsLVAdapter;
import com.miratix.deco.adapter.FunctionAdapter;
import com.miratix.deco.jsonbean.AdData;
import com.miratix.deco.jsonbean.AdList;
import com.miratix.deco.jsonbean.ProgramJsonBean;
import com.miratix.deco.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The case list without ads, the endless ad pager, the room function checks and the pull list's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private Activity activity;
	private XListView list;
	/**
	 * One-element arrays, so the anonymous listener in setUp can increment them while the fields
	 * stay final.
	 */
	private final int[] refreshes = new int[1];
	private final int[] loads = new int[1];

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The image loader is process-wide and outlives each test, so it is initialised only the
		// first time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		}
		list = new XListView(activity, null);
		list.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		activity.setContentView(list);
	}

	/**
	 * A bean whose title alone is set, enough for the list row to show it.
	 */
	private static ProgramJsonBean program(String title) {
		ProgramJsonBean program = new ProgramJsonBean();
		program.setTitle(title);
		return program;
	}

	@Test
	public void caseListWithoutAdsHasNoHeaderRow() {
		List<ProgramJsonBean> programs = Arrays.asList(program("A"), program("B"));
		ClassicsLVAdapter adapter = new ClassicsLVAdapter(activity, programs, ImageLoader.getInstance(),
				DisplayImageOptions.createSimple());
		adapter.headerView = new View(activity);
		adapter.adList = new AdList(0, null); // the backend's ads_index with ad_nums 0
		list.setAdapter(adapter);
		// A header view is set but an empty ad list adds no row: the count is only the two
		// programs.
		assertEquals(2, adapter.getCount());
		// The pull list puts one row of its own ahead of the adapter's rows, so position 1 is the
		// first program.
		assertSame(programs.get(0), list.getItemAtPosition(1));
		assertEquals("A", AppRun.text(adapter.getView(0, null, list), R.id.tv_classicscase_lv_title));
	}

	private static AdData ad(String url) {
		AdData ad = new AdData();
		ad.setJumpurl(url);
		ad.setAdname("广告");
		return ad;
	}

	/**
	 * Builds the page for this position, taps its image and returns the url extra that the started
	 * PlanningActivity received; each call consumes one started intent.
	 */
	private String urlOfPage(AdViewPagerAdapter adapter, ViewPager pager, int position) {
		View page = (View) adapter.instantiateItem(pager, position);
		page.findViewById(R.id.ad_image).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlanningActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("url");
	}

	@Test
	public void adPagerIsEndless() {
		AdList ads = new AdList(3, new ArrayList<AdData>(Arrays.asList(ad("u0"), ad("u1"), ad("u2"))));
		AdViewPagerAdapter adapter = new AdViewPagerAdapter(activity, ads, ImageLoader.getInstance(),
				DisplayImageOptions.createSimple());
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(adapter);
		// 1073741823 is Integer.MAX_VALUE / 2 rounded down, a start far enough from both ends to
		// page either way.
		pager.setCurrentItem(1073741823);
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		assertEquals(1073741823, pager.getCurrentItem());
		// page p shows ad p % 3, either way from the middle
		assertEquals("u0", urlOfPage(adapter, pager, 1073741823));
		assertEquals("u1", urlOfPage(adapter, pager, 1073741824));
		assertEquals("u2", urlOfPage(adapter, pager, 1073741822));
		assertEquals("u2", urlOfPage(adapter, pager, 5));

		// no ads, no pages
		assertEquals(0, new AdViewPagerAdapter(activity, new AdList(0, null), ImageLoader.getInstance(),
				DisplayImageOptions.createSimple()).getCount());
	}

	@Test
	public void functionListKeepsItsChecksWhenAnotherIsMade() {
		FunctionAdapter rooms = new FunctionAdapter(new ArrayList<String>(Arrays.asList("主卧", "次卧", "书房")), activity);
		// Checks are kept per row position: row 2, the third room, is marked checked.
		rooms.getCheckStates().put(2, true);
		new FunctionAdapter(new ArrayList<String>(Arrays.asList("主卧")), activity); // another screen's, shorter
		// A fresh row for position 2 must still show the check set before the second adapter was
		// built.
		View row = rooms.getView(2, null, list);
		assertEquals("书房", AppRun.text(row, R.id.tv_title));
		assertTrue(((CheckBox) row.findViewById(R.id.cb_status)).isChecked());
	}

	@Test
	public void pullListRefreshAndLoadMore() {
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b")));
		// Runs the layout that setAdapter posted, so the list has its children before it is
		// dragged.
		shadowOf(Looper.getMainLooper()).idle();

		// a short pull springs back; a long pull down refreshes once until stopRefresh
		AppRun.drag(list, 10, 60);
		assertEquals(0, refreshes[0]);
		AppRun.drag(list, 10, 400);
		// The second long pull comes while the first refresh is still under way and must not call
		// onRefresh again.
		AppRun.drag(list, 10, 400);
		assertEquals(1, refreshes[0]);
		list.stopRefresh();
		AppRun.drag(list, 10, 400);
		assertEquals(2, refreshes[0]);

		// a tap on the footer loads more once until stopLoadMore; so does a long pull up
		View footer = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads[0]);
		list.stopLoadMore();
		// Dragging from y 400 up to y 10 is a pull up, at the list's end.
		AppRun.drag(list, 400, 10);
		assertEquals(2, loads[0]);
	}
}
