package com.miratix.deco.bean;

import java.io.Serializable;

/**
 * 风格下的一个方案 (Styles.programs)
 */
public class Programs implements Serializable {
}
