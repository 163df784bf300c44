/*
 * Furniture response bean: a list of FurnitureTypeJsonBean plus budget and cost amounts, both
 * stored as strings. FurnitureResponseListener turns furniture_cost into a double with
 * Double.valueOf and gives furniture_type to the fragment's list.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;

public class FurnitureJsonBean extends BaseJsonBean{
    private ArrayList<FurnitureTypeJsonBean> furniture_type;
    private String furniture_budget;
    /**
     * Needs a numeric string such as "12000.5" for that listener's Double.valueOf call; null or
     * non-numeric text throws.
     */
    private String furniture_cost;
    
    public ArrayList<FurnitureTypeJsonBean> getFurniture_type() {
        return furniture_type;
    }

    public void setFurniture_type(ArrayList<FurnitureTypeJsonBean> furniture_type) {
        this.furniture_type = furniture_type;
    }

    public String getFurniture_budget() {
        return furniture_budget;
    }

    public void setFurniture_budget(String furniture_budget) {
        this.furniture_budget = furniture_budget;
    }

    public String getFurniture_cost() {
        return furniture_cost;
    }

    public void setFurniture_cost(String furniture_cost) {
        this.furniture_cost = furniture_cost;
    }

    public FurnitureJsonBean() {
        super();
    }

    /**
     * Leaves the list and both amounts null.
     */
    public FurnitureJsonBean(int id, int ret, String msg) {
        super(id, ret, msg);
    }

    /**
     * Fixes ret at 0 and leaves the other fields at their defaults.
     */
    public FurnitureJsonBean(int id, String msg) {
        super(id, 0, msg);
    }

    public FurnitureJsonBean(int id, int ret, String msg,
            ArrayList<FurnitureTypeJsonBean> furniture_type,
            String furniture_budget, String furniture_cost) {
        super(id, ret, msg);
        this.furniture_type = furniture_type;
        this.furniture_budget = furniture_budget;
        this.furniture_cost = furniture_cost;
    }
}
