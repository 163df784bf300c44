package com.miratix.deco.jsonbean;

/**
 * 首页回复里的用户信息 (userinfo; 字段未用)
 */
public class User {
}
