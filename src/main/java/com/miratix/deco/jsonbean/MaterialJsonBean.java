/*
 * Material response bean: a list of MaterialTypeJsonBean plus budget and cost amounts, both kept
 * as strings. MaterialResponseListener parses material_cost with Double.valueOf and passes
 * material_type to the fragment's list.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;

public class MaterialJsonBean extends BaseJsonBean{
    private ArrayList<MaterialTypeJsonBean> material_type;
    private String material_budget;
    /**
     * Must be a numeric string such as "4300" for that listener's Double.valueOf call; null or
     * other text makes it throw.
     */
    private String material_cost;

    public ArrayList<MaterialTypeJsonBean> getMaterial_type() {
        return material_type;
    }

    public void setMaterial_type(ArrayList<MaterialTypeJsonBean> material_type) {
        this.material_type = material_type;
    }

    public String getMaterial_budget() {
        return material_budget;
    }

    public void setMaterial_budget(String material_budget) {
        this.material_budget = material_budget;
    }

    public String getMaterial_cost() {
        return material_cost;
    }

    public void setMaterial_cost(String material_cost) {
        this.material_cost = material_cost;
    }
    
    public MaterialJsonBean(int id, int ret, String msg,
            ArrayList<MaterialTypeJsonBean> material_type,
            String material_budget, String material_cost) {
        super(id, ret, msg);
        this.material_type = material_type;
        this.material_budget = material_budget;
        this.material_cost = material_cost;
    }

    public MaterialJsonBean() {
        super();
    }

    /**
     * Leaves the list and both amounts null.
     */
    public MaterialJsonBean(int id, int ret, String msg) {
        super(id, ret, msg);
    }

    /**
     * Fixes ret at 0 and leaves the material fields at their defaults.
     */
    public MaterialJsonBean(int id, String msg) {
        super(id, 0, msg);
    }
}
