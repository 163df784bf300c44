/*
 * Funds response bean: a list of FundsTypeJsonBean plus budget and cost amounts, both kept as
 * strings. FundsResponseListener parses funds_cost with Double.valueOf and hands funds_type to the
 * fragment's list.
 */
package com.miratix.deco.jsonbean;

import java.util.ArrayList;

public class FundsJsonBean extends BaseJsonBean{
    private ArrayList<FundsTypeJsonBean> funds_type;
    private String funds_budget;
    /**
     * Must hold a numeric string such as "8500.00" for that listener's Double.valueOf call; null
     * or other text makes the call throw.
     */
    private String funds_cost;
    
    public ArrayList<FundsTypeJsonBean> getFunds_type() {
        return funds_type;
    }
    
    public void setFunds_type(ArrayList<FundsTypeJsonBean> funds_type) {
        this.funds_type = funds_type;
    }

    public String getFunds_budget() {
        return funds_budget;
    }

    public void setFunds_budget(String funds_budget) {
        this.funds_budget = funds_budget;
    }

    public String getFunds_cost() {
        return funds_cost;
    }

    public void setFunds_cost(String funds_cost) {
        this.funds_cost = funds_cost;
    }

    public FundsJsonBean() {
        super();
    }

    public FundsJsonBean(int id, int ret, String msg, ArrayList<FundsTypeJsonBean> funds_type,
            String funds_budget, String funds_cost) {
        super(id, ret, msg);
        this.funds_type = funds_type;
        this.funds_budget = funds_budget;
        this.funds_cost = funds_cost;
    }

    /**
     * Leaves the list and both amounts null.
     */
    public FundsJsonBean(int id, int ret, String msg) {
        super(id, ret, msg);
    }

    /**
     * Fixes ret at 0.
     */
    public FundsJsonBean(int id, String msg) {
        super(id, 0, msg);
    }
}
