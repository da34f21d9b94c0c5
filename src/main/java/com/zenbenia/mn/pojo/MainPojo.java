package com.zenbenia.mn.pojo;

import android.graphics.Bitmap;

/**
 * Row model shared by categories and areas. flow is set only for categories, and Icon stays null
 * when no icon was stored, save where DataBaseHandler gives the launcher icon.
 */
public class MainPojo {
	
	private String flow;
	private String id;
	private String Name;
	private Bitmap Icon;
	private String Description;
	
	public MainPojo(){}
	
	public void setName(String Name) {
		this.Name = Name;
	}
	public void setIcon(Bitmap Icon) {
		this.Icon = Icon;
	}
	public void setDescription(String Description){
		this.Description = Description;
	}
	public void setFlow(String flow) {
		this.flow = flow;
	}
	
	public String getFlow(){
		return this.flow;
	}
	public String getName(){
		return Name;
	}
	public String getDescription(){
		return Description;
	}
	
	public Bitmap getIcon(){
		return Icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId(){
		return id;
	}

}
