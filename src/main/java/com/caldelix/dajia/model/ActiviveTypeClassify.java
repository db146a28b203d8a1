package com.caldelix.dajia.model;

import java.io.Serializable;

/**
 * 商家类型分组; only stored in lists.
 */
public class ActiviveTypeClassify implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cat_id;
	private String cat_name = "";
}
