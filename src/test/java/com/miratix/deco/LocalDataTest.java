package com.miratix.deco;

import static org.junit.Assert.assertEquals;

import com.miratix.deco.model.CityModel;
import com.miratix.deco.model.DistrictModel;
import com.miratix.deco.model.ProvinceModel;
import com.miratix.deco.service.AreaXmlHandler;
import com.miratix.deco.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Password and file digests, and the address list asset. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	@Test
	public void passwordAndFileDigestsKeepLeadingZeros() throws Exception {
		// md5 of this text starts with a zero digit
		String password = "123456deco7";
		assertEquals("05c7aec2ec821d92760ab1061d364757", Md5Util.md5(password));
		File apk = File.createTempFile("deco", ".apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(password.getBytes());
		out.close();
		assertEquals(Md5Util.md5(password), Md5Util.fileMd5(apk));
	}

	@Test
	public void provinceDataAsset() throws Exception {
		AreaXmlHandler handler = new AreaXmlHandler();
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("province_data.xml");
		SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		List<ProvinceModel> provinces = handler.getProvinces();
		assertEquals("北京市", provinces.get(0).getName());
		ProvinceModel guangdong = provinces.get(2);
		CityModel shenzhen = guangdong.getCityList().get(1);
		DistrictModel nanshan = shenzhen.getDistrictList().get(1);
		assertEquals("广东省/深圳市/南山区/518051",
				guangdong.getName() + "/" + shenzhen.getName() + "/" + nanshan.getName() + "/" + nanshan.getZipcode());
		assertEquals(4, provinces.get(0).getCityList().get(0).getDistrictList().size());
	}
}
