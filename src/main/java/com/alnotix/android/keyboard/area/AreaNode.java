/*
 * Serializable tree node for areas that holds a code, a name and a list of child nodes, ordered by
 * name.
 */
package com.alnotix.android.keyboard.area;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaNode implements Serializable, Comparable {

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException for a non-AreaNode argument.
		return compareName((AreaNode) another);
	}

	private Integer code;
	private String name;
	/**
	 * Starts as an empty list, so getChildren returns null only after setChildren(null).
	 */
	private List<AreaNode> children = new ArrayList<AreaNode>();

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AreaNode> getChildren() {
		return children;
	}

	public void setChildren(List<AreaNode> children) {
		this.children = children;
	}

	public int compareName(AreaNode o) {
		// Throws NullPointerException if this node's name is null.
		return this.name.compareTo(o.getName());
	}

}
