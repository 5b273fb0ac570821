package com.dalnerix.database;

/**
 * This class is a bean for the viveka vanis
 */
public class VivekaVaniObj {
	
	public String vani_id;
	public String vani;
	public long isfav = 0L;
	
	public VivekaVaniObj(){
	}
	
	/**
	 * This constructor leaves vani_id null.
	 */
	public VivekaVaniObj(String vani, long isfav){
		this.vani = vani;
		this.isfav = isfav; 
	}
}
