package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 房间的一个尺寸 (RoomInfo.size)
 */
public class Sizes implements Serializable {
}
