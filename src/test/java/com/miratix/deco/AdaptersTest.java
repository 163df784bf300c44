package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miratix.deco.activity.PlanningActivity;
import com.miratix.deco.adapter.AdViewPagerAdapter;
import com.miratix.deco.adapter.ClassicsLVAdapter;
import com.miratix.deco.adapter.ExpandLvAdapter;
import com.miratix.deco.jsonbean.AdData;
import com.miratix.deco.jsonbean.AdList;
import com.miratix.deco.jsonbean.ProgramJsonBean;
import com.miratix.deco.jsonbean.SizeInfoJsonBean;
import com.miratix.deco.jsonbean.SizeTplJsonBean;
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

/** The case list's rows, the endless ad pager, the room size list's add child and the pull list's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private Activity activity;
	private XListView list;
	private final int[] refreshes = new int[1];
	private final int[] loads = new int[1];

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		}
		list = new XListView(activity);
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

	private static ProgramJsonBean program(String title) {
		ProgramJsonBean program = new ProgramJsonBean();
		program.setTitle(title);
		return program;
	}

	private String title(View row) {
		return ((TextView) row.findViewById(R.id.tv_classicscase_lv_title)).getText().toString();
	}

	@Test
	public void caseListRows() {
		List<ProgramJsonBean> programs = Arrays.asList(program("A"), program("B"));
		ClassicsLVAdapter adapter = new ClassicsLVAdapter(activity, programs, ImageLoader.getInstance(),
				DisplayImageOptions.createSimple());
		// no ads: row i is program i, after the list's own pull header
		list.setAdapter(adapter);
		assertEquals(2, adapter.getCount());
		assertSame(programs.get(0), list.getItemAtPosition(1));
		assertEquals("A", title(adapter.getView(0, null, list)));

		// ads: row 0 is the ad header and row i program i - 1, so list position p is program p - 2
		adapter = new ClassicsLVAdapter(activity, programs, ImageLoader.getInstance(),
				DisplayImageOptions.createSimple());
		adapter.headerView = new View(activity);
		adapter.adList = new AdList(1, new ArrayList<AdData>(Arrays.asList(new AdData())));
		list.setAdapter(adapter);
		assertEquals(3, adapter.getCount());
		assertSame(adapter.headerView, adapter.getView(0, null, list));
		assertSame(programs.get(0), list.getItemAtPosition(2));
		assertSame(programs.get(1), list.getItemAtPosition(3));
		assertEquals("B", title(adapter.getView(2, null, list)));

		// ad_nums 0: no header row
		adapter.adList = new AdList(0, null);
		assertEquals(2, adapter.getCount());
		assertSame(programs.get(0), adapter.getItem(0));
	}

	private static AdData ad(String url) {
		AdData ad = new AdData();
		ad.setJumpurl(url);
		ad.setAdname("广告");
		return ad;
	}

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
	public void roomSizesEndWithAnAddChild() {
		SizeTplJsonBean size = new SizeTplJsonBean();
		size.setSname("长度");
		size.setUnit(1);
		SizeInfoJsonBean bedroom = new SizeInfoJsonBean();
		bedroom.setSize_tpl(new ArrayList<SizeTplJsonBean>(Arrays.asList(size, new SizeTplJsonBean())));
		SizeInfoJsonBean hall = new SizeInfoJsonBean();
		hall.setSize_tpl(new ArrayList<SizeTplJsonBean>());
		ArrayList<SizeInfoJsonBean> rooms = new ArrayList<SizeInfoJsonBean>(Arrays.asList(bedroom, hall));

		ExpandLvAdapter adapter = new ExpandLvAdapter(activity, rooms, null, "writeable");
		assertEquals(2, adapter.getGroupCount());
		assertEquals(3, adapter.getChildrenCount(0));
		assertSame(size, adapter.getChild(0, 0));
		assertNull(adapter.getChild(0, 2));
		assertEquals(1, adapter.getChildrenCount(1));
		assertNull(adapter.getChild(1, 0));
		View sizeRow = adapter.getChildView(0, 0, false, null, list);
		assertEquals("长度(米)", ((TextView) sizeRow.findViewById(R.id.tv_desgin_name)).getText().toString());
		assertEquals("新增房屋尺寸", ((TextView) adapter.getChildView(0, 2, true, null, list)).getText().toString());

		// a read-only case offers no add child
		assertEquals(2, new ExpandLvAdapter(activity, rooms, null, "readOnly").getChildrenCount(0));
	}

	private void drag(float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			float y = fromY + (toY - fromY) * step / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullListRefreshAndLoadMore() {
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b")));
		shadowOf(Looper.getMainLooper()).idle();

		// a short pull springs back; a long pull down refreshes once until stopRefresh
		drag(10, 60);
		assertEquals(0, refreshes[0]);
		drag(10, 400);
		drag(10, 400);
		assertEquals(1, refreshes[0]);
		list.stopRefresh();
		drag(10, 400);
		assertEquals(2, refreshes[0]);

		// a tap on the footer loads more once until stopLoadMore; so does a long pull up
		View footer = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads[0]);
		list.stopLoadMore();
		drag(400, 10);
		assertEquals(2, loads[0]);
		list.stopLoadMore();

		// switched off, neither calls back
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
		footer.performClick();
		drag(10, 400);
		assertEquals(2, loads[0]);
		assertEquals(2, refreshes[0]);
	}
}
