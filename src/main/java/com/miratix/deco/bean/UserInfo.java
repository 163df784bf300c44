package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 用户信息 (Cgi 回复 msg.user, fastjson 解析; 字段未用)
 */
public class UserInfo extends BaseBean implements Serializable {
}
