/*
 * Server response model extending SrvData. Its four string fields carry the @Id, @Title, @Category
 * and @Desc markers, and it overrides posterToMap, annotated with @Poster, to return a fixed map
 * of text per poster size key.
 */
package com.telritec.data.test;

import com.telritec.data.annotation.Category;
import com.telritec.data.annotation.Desc;
import com.telritec.data.annotation.Id;
import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.ServerData;
import com.telritec.data.annotation.Title;
import com.telritec.data.core.SrvData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ServerData
public class ServerRsp extends SrvData {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances incompatible.
	 */
	private static final long serialVersionUID = 8551499777506285821L;

	@Id
	public String itemId;

	@Title
	public String itemTitle;

	@Category
	public String itemCategory;

	@Desc
	public String itemDescription;
	
	public Map<Poster.KEY,String>  posterTextByKey;
	public String extraText1;
	public List<String> extraTextList;
	public String extraText2;
	public String extraText3;
	public String extraText4;
	public String extraText5;
	public String extraText6;
	public String extraText7;
	public String extraText8;
	public String extraText9;
	public String extraText10;
	public String extraText11;
	public String extraText12;
	public String extraText13;
	public String extraText14;
	public String extraText15;
	public String extraText16;
	public String extraText17;
	public String extraText18;
	public String extraText19;
	public String extraText20;
	
	@Poster("www.baidu.com.method")
	@Override
	public Map<Poster.KEY, String> posterToMap() {
		// A fresh map is built on each call. HashMap grows past its initial capacity of 2, so the
		// result always holds three entries, MIN, NORMAL and LARGE, each with its own constant
		// string.
		Map<Poster.KEY, String> tmp = new HashMap<Poster.KEY, String>(2);
		tmp.put(Poster.KEY.MIN,"method-1");
		tmp.put(Poster.KEY.NORMAL,"method-2");
		tmp.put(Poster.KEY.LARGE,"method-3");
		return tmp;
	}
	
}
