package com.miratix.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.miratix.deco.bean.ClassicsCaseCost;
import com.miratix.deco.bean.FurnitureCgi;
import com.miratix.deco.bean.WikiCgi;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.DesignJsonBean;
import com.miratix.deco.jsonbean.FavorList;
import com.miratix.deco.jsonbean.FavorPicJsonBean;
import com.miratix.deco.jsonbean.FundsJsonBean;
import com.miratix.deco.jsonbean.FurnitureJsonBean;
import com.miratix.deco.jsonbean.IndexJsonBean;
import com.miratix.deco.jsonbean.ItemListJsonBean;
import com.miratix.deco.jsonbean.MaterialJsonBean;
import com.miratix.deco.jsonbean.MessageJsonBean;
import com.miratix.deco.jsonbean.MessageListJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.parser.ClassicsCaseParser;
import com.miratix.deco.parser.DesignParser;
import com.miratix.deco.parser.FavorListParser;
import com.miratix.deco.parser.FavorPicParser;
import com.miratix.deco.parser.FundsParser;
import com.miratix.deco.parser.FurnitureCgiParser;
import com.miratix.deco.parser.FurnitureParser;
import com.miratix.deco.parser.IndexParser;
import com.miratix.deco.parser.ItemListParser;
import com.miratix.deco.parser.MaterialParser;
import com.miratix.deco.parser.MessageListParser;
import com.miratix.deco.parser.WikiCgiParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend replies as the screens read them, through the app's parsers. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	private static final String FAIL = "{\"ret\":2,\"msg\":\"请先登录\",\"data\":{}}";

	private static String q(String json) {
		return json.replace('\'', '"');
	}

	@Test
	public void budgetCategories() throws JSONException {
		String type = "[{'category':'12','item':'水电','cost':'1200','budget':'1500','wiki_name':'水电','wiki_url':'http://h/w'}]";
		FundsJsonBean funds = (FundsJsonBean) new FundsParser().parseFunds(
				q("{'ret':0,'msg':'','data':{'funds_type':" + type + ",'funds_budget':'1500','funds_cost':'1200'}}"));
		assertEquals("1200", funds.getFunds_cost());
		assertEquals("http://h/w", funds.getFunds_type().get(0).getWiki_url());
		FurnitureJsonBean furniture = (FurnitureJsonBean) new FurnitureParser().parseFurniture(
				q("{'ret':0,'msg':'','data':{'furniture_type':" + type + ",'furniture_budget':'1','furniture_cost':'2'}}"));
		assertEquals("水电", furniture.getFurniture_type().get(0).getItem());
		MaterialJsonBean material = (MaterialJsonBean) new MaterialParser().parseMaterial(
				q("{'ret':0,'msg':'','data':{'material_type':" + type + ",'material_budget':'1','material_cost':'3'}}"));
		assertEquals("12", material.getMaterial_type().get(0).getCategory());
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
		assertNull(cost.getDesign());
		assertEquals(2, wiki.getRet());
		assertEquals("请先登录", wiki.getMsg());
	}

	@Test
	public void emptyListsLeaveTheListUnset() throws JSONException {
		String empty = "{\"ret\":0,\"data\":\"[]\"}";
		assertNull(((FavorList) new FavorListParser().parseFavorList(empty)).getList());
		assertNull(new FavorPicParser().parseFavorPics(empty).getPiclist());
		assertNull(new WikiCgiParser().parseWikiCgi(empty).getWikiList());
		IndexJsonBean index = (IndexJsonBean) new IndexParser()
				.parseIndex(q("{'ret':0,'msg':'','data':{'userinfo':'','programlist':[]}}"));
		assertNull(index.getProgramlist());
		// without the optional keys
		assertNull(index.getAds_index());
		assertNull(index.getStylelist());
	}

	@Test
	public void noMessagesBecomesRet100() throws JSONException {
		BaseJsonBean bean = new MessageListParser().parseMessageList("{\"ret\":0,\"msg\":\"\",\"data\":[]}");
		assertEquals(100, bean.ret);
		assertEquals("暂无留言", bean.msg);
	}

	@Test
	public void homePage() throws JSONException {
		IndexJsonBean index = (IndexJsonBean) new IndexParser().parseIndex(q("{'ret':0,'msg':'','data':{"
				+ "'userinfo':[],'ads_index':{'ad_nums':1,'ad_list':[{'pic':'http://h/a.jpg','adname':'春季','jumpurl':'http://h/p'}]},"
				+ "'stylelist':[{'styleid':3,'sname':'现代'}],'programlist':[{'pid':7,'title':'两室','pic':'http://h/7.jpg'}]}}"));
		assertEquals("http://h/p", index.getAds_index().getAd_list().get(0).getJumpurl());
		assertEquals(3, index.getStylelist().get(0).getStyleid());
		assertEquals(7, index.getProgramlist().get(0).getPid());
		// ad_nums 0: ad_list is not read
		IndexJsonBean noAds = (IndexJsonBean) new IndexParser().parseIndex(
				q("{'ret':0,'msg':'','data':{'userinfo':'','ads_index':{'ad_nums':0},'programlist':''}}"));
		assertNull(noAds.getAds_index().getAd_list());
	}

	@Test
	public void requiredKeysThrow() {
		assertThrows(JSONException.class, () -> new IndexParser().parseIndex("{\"ret\":0,\"msg\":\"\",\"data\":{\"userinfo\":\"\"}}"));
		assertThrows(JSONException.class, () -> new ItemListParser().parseItemList("{\"ret\":0,\"msg\":\"\"}"));
		assertThrows(JSONException.class, () -> new ClassicsCaseParser().parseClassicsCase("{\"ret\":0,\"msg\":\"\",\"data\":{}}"));
		assertThrows(JSONException.class, () -> new MessageListParser().parseMessageList(
				"{\"ret\":0,\"msg\":\"\",\"data\":[{\"rootid\":1,\"scene\":1,\"msgtime\":\"\",\"info\":[]}]}"));
	}

	@Test
	public void itemsAndFavourites() throws JSONException {
		ItemListJsonBean items = (ItemListJsonBean) new ItemListParser().parseItemList(q("{'ret':0,'msg':'','data':[{'id':3,"
				+ "'item':'瓷砖','budget':'100','cost':'90','quantity':'2','unit_price':'45','pic':'','remark':'http://item.taobao.com/item.htm?id=1',"
				+ "'remark2':'','favor_status':1}]}"));
		assertEquals(3, items.getData().get(0).getId());
		assertEquals("45", items.getData().get(0).getUnit_price());
		assertEquals(1, items.getData().get(0).getFavor_status());
		FavorList cases = (FavorList) new FavorListParser().parseFavorList(
				q("{'ret':0,'data':[{'pid':7,'title':'两室','pic':'p','pic_m':'pm','allcost':'8000'}]}"));
		assertEquals("7", cases.getList().get(0).getPid());
		assertEquals("pm", cases.getList().get(0).getPic_m());
		FavorPicJsonBean pics = new FavorPicParser().parseFavorPics(q("{'ret':0,'data':[{'picid':'9','picurl':'http://h/9.jpg'}]}"));
		assertEquals("9", pics.getPiclist().get(0).getPicid());
	}

	@Test
	public void caseOverviewAndDesign() throws JSONException {
		String part = "{'title':'设计','expense':1000.5}";
		ClassicsCaseCost cost = new ClassicsCaseParser().parseClassicsCase(q("{'ret':0,'msg':'','data':{'design':" + part
				+ ",'material':" + part + ",'construction':" + part + ",'furniture':" + part + ",'favor_status':1,'program_img':''}}"));
		assertEquals(1000.5, cost.getFurniture().getExpense(), 0);
		assertEquals(1, cost.getFavor_status());
		assertEquals("", cost.getProgram_img());
		DesignJsonBean design = (DesignJsonBean) new DesignParser().parseDesign(q("{'ret':0,'msg':'ok','data':{'program_id':3,"
				+ "'user_id':5,'requirement':'简约','piclist':[{'picid':11,'name':'http://h/11.jpg','favor_status':1}],"
				+ "'sizelist':[{'room_id':1,'room_name':'客厅','size_tpl':[{'sid':2,'rtypeid':100,'sname':'沙发墙','slength':'3','unit':1}]}]}}"));
		assertEquals("ok", design.msg);
		assertEquals("简约", design.getRequirement());
		assertEquals("11", design.getPiclist().get(0).getPicid());
		assertEquals("沙发墙", design.getSizelist().get(0).getSize_tpl().get(0).getSname());
	}

	@Test
	public void messagesAndTips() throws JSONException {
		MessageListJsonBean list = (MessageListJsonBean) new MessageListParser().parseMessageList(q("{'ret':0,'msg':'','data':[{"
				+ "'rootid':4,'scene':1,'msgtime':'2015-03-01','userinfo':{'nick':'张工','appraise':4},"
				+ "'info':[{'content':'你好','pic':'','time':'2015-03-01 10:00','utype':2}]}]}"));
		MessageJsonBean message = list.getMsgs().get(0);
		assertEquals(4, message.getRootid());
		assertEquals("张工", message.getUserinfo().getNick());
		assertEquals(2, message.getInfo().get(0).getUtype());
		WikiCgi wiki = new WikiCgiParser().parseWikiCgi(q("{'ret':0,'data':[{'typename':'水电改造','typeurl':'http://h/t'}]}"));
		assertEquals(0, wiki.getRet());
		assertEquals("http://h/t", wiki.getWikiList().get(0).getContent());
	}

	@Test
	public void writeResults() throws JSONException {
		BaseJsonBean added = BaseResponseParser.parseBaseJsonBean(q("{'ret':0,'msg':'添加成功',"
				+ "'data':{'id':12,'update_info':{'type_budget':'1','type_cost':'2','program_cost':'3'}}}"));
		assertEquals(12, added.id);
		assertEquals("3", new JSONObject(added.updateinfo).getString("program_cost"));
		BaseJsonBean deleted = BaseResponseParser.parseBaseJsonBean("{\"ret\":0,\"msg\":\"删除成功\"}");
		assertEquals(0, deleted.id);
		assertNull(deleted.updateinfo);
		assertEquals("删除成功", BaseResponseParser.parseBaseBean("{\"ret\":0,\"msg\":\"删除成功\"}").getMsg());
		assertNull(BaseResponseParser.parseBaseBean("<html>"));
	}

	@Test
	public void furnitureSums() throws JSONException {
		FurnitureCgi furniture = new FurnitureCgiParser().parseFurnitureCgi(q("{'ret':0,'msg':{'user':[],"
				+ "'furnInfo':{'1':{'category':'沙发','items':[{'cost':'12.5'}]}},'program':{'pid':3,'uid':5,'pics':'',"
				+ "'requirement':'','room_sum':[],'create_time':null,'room_num':2,'tender':0,'room_info':null},"
				+ "'allowPost':1,'curnCate':{'1':'沙发'},'pid':3,'own':1,'scene':0}}"));
		assertEquals("12.5", furniture.getFurnInfo().get(0).getItems().get(0).getCost());
		assertEquals(2, furniture.getProgram().getRoomnum());
		assertTrue(furniture.getCurnCate().containsKey("沙发"));
	}
}
