/*
 * Wraps an ad id and type around one AdContent, which the constructor creates with this object as
 * its owner.
 */
package com.raltetia.download;

import java.io.Serializable;

public class AdNotifyInfo implements Serializable{
	public int id;
	public String type;
	public AdContent content;

	public AdNotifyInfo() {
		id=0;
		type="";
		content=new AdContent(this);
	}

	@Override
	public String toString() {
		return "AdNotifyInfo [id=" + id + ", type=" + type + ", content="
				+ content + "]";
	}
	
	
}
