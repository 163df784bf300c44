/*
 * One priced item as plain fields: id, name, budget, cost, quantity, unit price, picture, two
 * remarks and a favourite flag. Every money and count field is a string, so values reach the UI
 * exactly as sent. Being Serializable, an item can be put whole into a Bundle or Intent.
 */
package com.miratix.deco.jsonbean;

import java.io.Serializable;

/**
 * 一件物品 (材料/施工/家具的明细, 收藏列表): remark 里的最后一个链接是购买链接
 */
public class ItemJsonBean implements Serializable {
    private int id;
    private String item;
    private String budget;
    /**
     * Cost, budget, quantity and unit price are text; compute with them only after parsing, which
     * fails on empty or non-numeric values.
     */
    private String cost;
    private String quantity;
    private String unit_price;
    private String pic;
    /**
     * Free text; the last link in it is the buy link, so code that extracts it must take the last
     * match, not the first.
     */
    private String remark;
    private String remark2;
    /**
     * Int favourite flag, the same shape as in DesignPicJsonBean.
     */
    private int favor_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public int getFavor_status() {
        return favor_status;
    }

    public void setFavor_status(int favor_status) {
        this.favor_status = favor_status;
    }
}
