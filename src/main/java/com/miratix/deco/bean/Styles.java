/*
 * Maps one style object into fields named as its keys: style_name, style_link and a programs
 * array, matching the sample inside the class. Values come from the three-argument constructor or
 * from the setters.
 */
package com.miratix.deco.bean;

import java.util.List;

public class Styles {

	/*
	 * {"style_name":"现代","style_link":"<image url>",
	 * "programs":[]}
	 */
	private String style_name;
	private String style_link;
	private List<Programs> programs;
	public Styles(String style_name, String style_link, List<Programs> programs) {
		super();
		this.style_name = style_name;
		this.style_link = style_link;
		this.programs = programs;
	}
	public Styles() {
		super();
	}
	public String getStyle_name() {
		return style_name;
	}
	public void setStyle_name(String style_name) {
		this.style_name = style_name;
	}
	public String getStyle_link() {
		return style_link;
	}
	public void setStyle_link(String style_link) {
		this.style_link = style_link;
	}
	public List<Programs> getPrograms() {
		return programs;
	}
	public void setPrograms(List<Programs> programs) {
		this.programs = programs;
	}
	
}
