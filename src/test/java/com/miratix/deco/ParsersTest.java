/*
 * Feeds each parser reply strings built in the test: a shared failure reply, lists that are empty
 * or given as the string "[]", index replies missing optional keys, replies missing required keys,
 * and the write replies read by BaseResponseParser. Most parsers return a BaseJsonBean with public
 * ret and msg fields, so they are checked together in one loop. FavorPicParser,
 * ClassicsCaseParser, WikiCgiParser and MaterialCgiParser return beans read through getters, so
 * they are asserted one by one.
 */
package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.miratix.deco.bean.ClassicsCaseCost;
import com.miratix.deco.bean.WikiCgi;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FavorList;
import com.miratix.deco.jsonbean.FavorPicJsonBean;
import com.miratix.deco.jsonbean.IndexJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.parser.ClassicsCaseParser;
import com.miratix.deco.parser.DesignParser;
import com.miratix.deco.parser.FavorListParser;
import com.miratix.deco.parser.FavorPicParser;
import com.miratix.deco.parser.FundsParser;
import com.miratix.deco.parser.FurnitureParser;
import com.miratix.deco.parser.IndexParser;
import com.miratix.deco.parser.ItemListParser;
import com.miratix.deco.parser.MaterialCgiParser;
import com.miratix.deco.parser.MaterialParser;
import com.miratix.deco.parser.MessageListParser;
import com.miratix.deco.parser.WikiCgiParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers' rules beyond the replies the jobs read: failures, empty and missing parts, write results. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	/**
	 * The failure reply has ret 2, a message and an empty data object. Every parser must still
	 * carry ret and msg through it.
	 */
	private static final String FAIL = "{\"ret\":2,\"msg\":\"请先登录\",\"data\":{}}";

	/**
	 * Turns single quotes into double quotes so nested JSON can be written without escapes. An
	 * apostrophe inside a value would be changed too, so the values here contain none.
	 */
	private static String json(String singleQuoted) {
		return singleQuoted.replace('\'', '"');
	}

	@Test
	public void failureRepliesCarryRetAndMsg() throws JSONException {
		for (BaseJsonBean bean : new BaseJsonBean[] { new FundsParser().parseFunds(FAIL),
				new FurnitureParser().parseFurniture(FAIL), new MaterialParser().parseMaterial(FAIL),
				new ItemListParser().parseItemList(FAIL), new FavorListParser().parseFavorList(FAIL),
				new IndexParser().parseIndex(FAIL), new DesignParser().parseDesign(FAIL),
				new MessageListParser().parseMessageList(FAIL) }) {
			assertEquals(2, bean.ret);
			assertEquals("请先登录", bean.msg);
		}
		FavorPicJsonBean pics = new FavorPicParser().parseFavorPics(FAIL);
		ClassicsCaseCost cost = new ClassicsCaseParser().parseClassicsCase(FAIL);
		WikiCgi wiki = new WikiCgiParser().parseWikiCgi(FAIL);
		assertEquals(2, pics.getRet());
		assertEquals("请先登录", pics.getMsg());
		assertEquals(2, cost.getRet());
		assertEquals("请先登录", cost.getMsg());
		// On failure the case parser leaves the design unset instead of reading the empty data
		// object.
		assertNull(cost.getDesign());
		assertEquals(2, wiki.getRet());
		assertEquals("请先登录", wiki.getMsg());
		// For the material parser only ret is asserted.
		assertEquals(2, new MaterialCgiParser().parseMaterialCgi(FAIL).getRet());
	}

	@Test
	public void emptyListsLeaveTheListUnset() throws JSONException {
		// Here data is the string "[]", not an array. The three list parsers given it leave their
		// list null rather than building an empty list.
		String empty = "{\"ret\":0,\"data\":\"[]\"}";
		assertNull(((FavorList) new FavorListParser().parseFavorList(empty)).getList());
		assertNull(new FavorPicParser().parseFavorPics(empty).getPiclist());
		assertNull(new WikiCgiParser().parseWikiCgi(empty).getWikiList());
		IndexJsonBean index = (IndexJsonBean) new IndexParser()
				.parseIndex(json("{'ret':0,'msg':'','data':{'userinfo':'','programlist':[]}}"));
		// An empty programlist array likewise leaves the list null, not empty.
		assertNull(index.getProgramlist());
		// without the optional keys
		assertNull(index.getAds_index());
		assertNull(index.getStylelist());
		// ad_nums 0: ad_list is not read
		IndexJsonBean noAds = (IndexJsonBean) new IndexParser().parseIndex(
				json("{'ret':0,'msg':'','data':{'userinfo':'','ads_index':{'ad_nums':0},'programlist':''}}"));
		// The ads object itself is still built, and ad_list is absent from the reply, yet parsing
		// does not throw. Here programlist is an empty string rather than an array.
		assertNull(noAds.getAds_index().getAd_list());
	}

	@Test
	public void requiredKeysThrow() {
		// An index reply without programlist throws, and so does an item list without data.
		assertThrows(JSONException.class, () -> new IndexParser().parseIndex("{\"ret\":0,\"msg\":\"\",\"data\":{\"userinfo\":\"\"}}"));
		assertThrows(JSONException.class, () -> new ItemListParser().parseItemList("{\"ret\":0,\"msg\":\"\"}"));
		// The case parser needs keys inside data, so an empty data object throws.
		assertThrows(JSONException.class, () -> new ClassicsCaseParser().parseClassicsCase("{\"ret\":0,\"msg\":\"\",\"data\":{}}"));
		// A message entry that has rootid, scene, msgtime and an empty info still lacks a key the
		// parser requires, so parsing throws.
		assertThrows(JSONException.class, () -> new MessageListParser().parseMessageList(
				"{\"ret\":0,\"msg\":\"\",\"data\":[{\"rootid\":1,\"scene\":1,\"msgtime\":\"\",\"info\":[]}]}"));
	}

	@Test
	public void writeResults() throws JSONException {
		// On an add reply, data.id goes to id, and update_info is kept as JSON text in updateinfo,
		// which the test parses again.
		BaseJsonBean added = BaseResponseParser.parseBaseJsonBean(json("{'ret':0,'msg':'添加成功',"
				+ "'data':{'id':12,'update_info':{'type_budget':'1','type_cost':'2','program_cost':'3'}}}"));
		assertEquals(12, added.id);
		assertEquals("3", new JSONObject(added.updateinfo).getString("program_cost"));
		// Without data, id stays 0 and updateinfo stays null.
		BaseJsonBean deleted = BaseResponseParser.parseBaseJsonBean("{\"ret\":0,\"msg\":\"删除成功\"}");
		assertEquals(0, deleted.id);
		assertNull(deleted.updateinfo);
		assertEquals("删除成功", BaseResponseParser.parseBaseBean("{\"ret\":0,\"msg\":\"删除成功\"}").getMsg());
		// parseBaseBean returns null for text that is not JSON instead of throwing.
		assertNull(BaseResponseParser.parseBaseBean("<html>"));
	}
}
