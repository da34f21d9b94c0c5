/*
 * Holds an ad's id, name, description and icon URL as plain strings with getters and setters, and
 * keeps the URL in the field named Icon.
 */
package com.zenbenia.mn.pojo;

public class AdsPojo {
	
	private String id;
	private String Name;
	private String Description;
	private String Icon;

	
	public void setName(String Name) {
		this.Name = Name;
	}
	public void setIconUrl(String Icon) {
		this.Icon = Icon;
	}
	public void setDescription(String Description){
		this.Description = Description;
	}
	
	public String getName(){
		return Name;
	}
	public String getDescription(){
		return Description;
	}
	
	public String getIconUrl(){
		return Icon;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getId(){
		return id;
	}

}
