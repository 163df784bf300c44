package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 房间的一个结构 (Rooms.rlist)
 */
public class RoomStructure implements Serializable {
}
