package com.miratix.deco.event.bean;

/**
 * 图片浏览统计事件; EventReportDB 按这个类型取出和删除待上报的记录
 */
public class IMGEventBean {
}
