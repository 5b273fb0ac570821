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
	public VivekaVaniObj(String x, long y){
		this.vani = x;
		this.isfav = y; 
	}
}
