/*
 * Serializable root type exposing a charset name and root node string.
 */
package com.ralberex.zgw.bean;

import java.io.Serializable;

/**
 * 基类
 */
public abstract class Base implements Serializable {
	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "surepass";
}
