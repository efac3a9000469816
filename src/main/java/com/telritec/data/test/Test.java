/*
 * Translates one filled ServerRsp to ItemData 1000 times, prints each result as JSON, then prints
 * the elapsed milliseconds.
 */
package com.telritec.data.test;

import com.telritec.data.core.ItemData;
import com.telritec.data.core.SrvData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Test {
	public static void main(String[] args){
		ServerRsp rsp = new ServerRsp();
		rsp.itemId="@Id";
		rsp.itemTitle="@Title";
		rsp.itemCategory="@Category";
		rsp.itemDescription="@Desc";
		
		List<SrvData> list = new ArrayList<SrvData>();
		// The same instance is added each time, so all 1000 elements share one object.
		for(int i=0;i<1000;i++){
			list.add(rsp);
		}
		
		Gson gson = new Gson(); 
		long star = System.currentTimeMillis();
		
		for(SrvData srv:list){
			ItemData info = srv.translate(ItemData.class);
			System.out.println(gson.toJson(info));
		}
		// Elapsed time also covers the JSON printing, not only translate.
		long end = System.currentTimeMillis();
		System.out.println(end-star);
	}
}
