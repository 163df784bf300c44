/*
 * Parses a case's budget response into a ClassicsCaseCost. ret and msg are read for every non-null
 * body. Only when ret is 0 are the design, material, construction and furniture cost objects
 * mapped with fastjson, along with the optional favor status and program image. parse simply
 * delegates to parseClassicsCase for the listener path.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.ClassicsCaseCost;
import com.miratix.deco.bean.ConstructionCost;
import com.miratix.deco.bean.DesignCost;
import com.miratix.deco.bean.FurnitureCost;
import com.miratix.deco.bean.MaterialCost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品详情预算信息解析器
 *
 * @Title: ClassicsCaseParser.java
 */

public class ClassicsCaseParser extends AbstractResponseParser {

    /**
     * The superclass is used raw, so parse returns Object; the listener receives a
     * ClassicsCaseCost, or null.
     */
    @Override
    public Object parse(String src) throws JSONException {
        return parseClassicsCase(src);
    }

    public ClassicsCaseCost parseClassicsCase(String src) throws JSONException {
        ClassicsCaseCost ccc = null;
        // A null body returns null instead of throwing.
        if (src != null) {
            ccc = new ClassicsCaseCost();
            JSONObject jsonRes = new JSONObject(src);
            ccc.setRet(jsonRes.getInt("ret"));// 获取ret
            ccc.setMsg(jsonRes.getString("msg"));// 获取msg数据
            // data is required even when ret is nonzero: a missing or non-object data throws
            // JSONException before the ret check.
            JSONObject jsonCostData = jsonRes.getJSONObject("data");// 提取data数据段

            if (ccc.getRet() == 0) {
                // Each cost block is taken as text and re-parsed by fastjson; a missing block
                // makes getString throw.
                ccc.setDesign(JSON.parseObject(jsonCostData.getString("design"), DesignCost.class));

                ccc.setMaterial(JSON.parseObject(jsonCostData.getString("material"), MaterialCost.class));

                ccc.setConstruction(JSON.parseObject(jsonCostData.getString("construction"), ConstructionCost.class));

                ccc.setFurniture(JSON.parseObject(jsonCostData.getString("furniture"), FurnitureCost.class));

                // favor_status and program_img are optional, and absent ones leave the bean's
                // defaults.
                if (jsonCostData.has("favor_status")) {
                    ccc.setFavor_status(jsonCostData.getInt("favor_status"));
                }

                if (jsonCostData.has("program_img")) {
                    ccc.setProgram_img(jsonCostData.getString("program_img"));
                }
            }
        }
        return ccc;
    }

}
