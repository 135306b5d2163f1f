/*
 * Maps one prayer record from JSON, including a nested "target" array whose elements become
 * WePrayPrayTargetItem objects kept in a list. setAllInfoToArray fills the scalar fields first,
 * then builds one inner item per array element. getTarget and getTargetName read those items back.
 * setStatus also derives a rank from the status code, so status and rank change together.
 */
package com.talriro.general.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WePrayPrayItem {
	/**
	 * JSON keys read by setAllInfoToArray; the inner class has its own key set for each target
	 * element.
	 */
	private static final String ID = "sn";
	private static final String ORDER_ID = "blessOrderId";
	private static final String TEMPLE_ID = "templeId";
	private static final String TEMPLE_NAME = "templeName";
	private static final String CREATE_DATE = "create_datetime";
	private static final String EDIT_DATE = "edit_datetime";
	private static final String PID = "prayManId";
	private static final String CATEGORYNAME = "className";
	private static final String CATEGORYSUBNAME = "classSubName";
	private static final String CATEGORYICON = "classIcon";
	private static final String CATEGORYID = "prayCategoryid";
	private static final String PITEM_NAME = "productName";
	private static final String PITEM_PID = "pid";
	private static final String PITEM_ID = "prayItemid";
	private static final String PITEM_NUM = "qty";
	private static final String PITEM_PRICE = "price";
	private static final String PITEM_TOTAL = "total";
	private static final String CONTENT = "content";
	private static final String PRAY_STATUS = "status";
	private static final String PRAY_PUBLIC = "public";
	private static final String TARGET = "target";
	private static final String PRAYUSER_URL = "userHeadimgUrl";
	private static final String NICKNAME = "userNickname";
	
	/**
	 * id has no initial value, so getId returns null until it is assigned.
	 */
	private String id;
	private String blessOrderId = "";
	private String templeId = "";
	private String templeName ="";
	private String pid = "";
	private String create = "";
	private String update = "";
	private String categoryId = "";
	private String className = "";
	private String classSubName = "";
	private String classUrl = "";
	private String prayItemid ="";
	private String item_pid = "";
	private String productName ="";
	private String content = "";
	private String qty = "";
	private String price = "";
	private String total = "";
	private int status = 0;
	/**
	 * rank is never set directly; only setStatus writes it, from the status code.
	 */
	private int rank = 0;
	private int pray_public = 0;
	private String headUrl = "";
	private String nickname = "";
	/**
	 * Holds the raw "target" array from the last parse; it is null until setAllInfoToArray reaches
	 * that key.
	 */
	private JSONArray target = null;
	/**
	 * setAllInfoToArray only appends to this list and never clears it, so a second call on the
	 * same object adds the new targets after the old ones.
	 */
	private ArrayList<WePrayPrayTargetItem> tItem = new ArrayList<WePrayPrayTargetItem>();

	/**
	 * Non-static inner class, so each instance belongs to an enclosing WePrayPrayItem. Instances
	 * are built and filled inside the outer setAllInfoToArray.
	 */
	public class WePrayPrayTargetItem{
		private static final String GROUP ="sub_sn";
		private static final String BPID ="targetId";
		private static final String BP_NAME ="targetName";
		private static final String IMAGE1 = "img1";
		private static final String IMAGE2 = "img2";
		private static final String IMAGE3 = "img3";
		private static final String TARGETUSER_URRL = "userHeadimgUrl";
		private static final String BP_URL = "targetUrl";
		private static final String UPLOAD_DATE = "upload_datetime";
		private static final String ORDER_SN = "order_sn";

		private String group = "";
		private String bId = "";
		private String bName ="";
		private String img1 = "";
		private String img2 = "";
		private String img3 = "";
		private String headUrl = "";
		private String targetUrl = "";
	
		/**
		 * Reads each target key in order. A missing key throws JSONException, which is caught and
		 * printed here, so the caller still receives an item with only the earlier fields filled.
		 */
		public void setAllInfoToArray(JSONObject jsonObject){
			try{
				setGroup(jsonObject.getString(GROUP));
				setbId(jsonObject.getString(BPID));
				setbName(jsonObject.getString(BP_NAME));
				setImage1(jsonObject.getString(IMAGE1));
				setImage2(jsonObject.getString(IMAGE2));
				setImage3(jsonObject.getString(IMAGE3));
				setHeadUrl(jsonObject.getString(TARGETUSER_URRL));
				// "userHeadimgUrl" goes to headUrl, while "targetUrl" goes to targetUrl through
				// setTargetHeadUrl.
				setTargetHeadUrl(jsonObject.getString(BP_URL));
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		private void setTargetHeadUrl(String id){
			targetUrl = id;
		}
		
		public String getTargetHeadUrl(){
			return targetUrl;
		}
		
		private void setHeadUrl(String id){
			headUrl = id;
		}
		
		public String getHeadUrl(){
			return headUrl;
		}
		
		public void setGroup(String id){
			group = id;
		}
		
		public String getGruop(){
			return group;
		}
		
		private void setbId(String id){
			bId = id;
		}
		
		public String getbId(){
			return bId;
		}
		
		private void setbName(String id){
			bName = id;
		}
		
		public String getbName(){
			return bName;
		}
		
		private void setImage1(String id){
			img1 = id;
		}
		
		public String getImage1(){
			return img1;
		}
		
		private void setImage2(String id){
			img2 = id;
		}
		
		public String getImage2(){
			return img2;
		}
		
		private void setImage3(String id){
			img3 = id;
		}
		
		public String getImage3(){
			return img3;
		}
	}
	
	/**
	 * Scalar keys come first and "target" comes last, so a missing earlier key stops the method
	 * before any targets are added. "status" and "public" go through Integer.parseInt, whose
	 * NumberFormatException is not caught here. Status passes through setStatus so that rank is
	 * updated as well. If getJSONObject(i) throws for an element that is not an object, the loop
	 * stops; items added before it stay in tItem.
	 */
	public void setAllInfoToArray(JSONObject jsonObject){
		try{
			setId(jsonObject.getString(ID));
			setPid(jsonObject.getString(PID));
			setNickName(jsonObject.getString(NICKNAME));
			setBlessOrder(jsonObject.getString(ORDER_ID));
			setTemple(jsonObject.getString(TEMPLE_ID));
			setTempleName(jsonObject.getString(TEMPLE_NAME));
			setCreateDate(jsonObject.getString(CREATE_DATE));
			setUpdateDate(jsonObject.getString(EDIT_DATE));
			setClassName(jsonObject.getString(CATEGORYNAME));
			setClassSubName(jsonObject.getString(CATEGORYSUBNAME));
			setClassurl(jsonObject.getString(CATEGORYICON));
			setCategoryId(jsonObject.getString(CATEGORYID));
			setPrayItemId(jsonObject.getString(PITEM_ID));
			setItemPid(jsonObject.getString(PITEM_PID));
			setProductName(jsonObject.getString(PITEM_NAME));
			setContent(jsonObject.getString(CONTENT));
			setQTY(jsonObject.getString(PITEM_NUM));
			setPrice(jsonObject.getString(PITEM_PRICE));
			setTotalPrice(jsonObject.getString(PITEM_TOTAL));
			setStatus(Integer.parseInt(jsonObject.getString(PRAY_STATUS)));
			setPublic(Integer.parseInt(jsonObject.getString(PRAY_PUBLIC)));
			setHeadUrl(jsonObject.getString(PRAYUSER_URL));
			target = jsonObject.getJSONArray(TARGET);
			for(int i=0; i < target.length(); i++){
				WePrayPrayTargetItem item = new WePrayPrayTargetItem();
				item.setAllInfoToArray(target.getJSONObject(i));
				tItem.add(item);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public ArrayList<WePrayPrayTargetItem> getTarget(){
		return tItem;
	}
	/**
	 * Only the upper bound is checked. With two targets, getTargetName(2) returns "", while a
	 * negative index makes ArrayList.get throw IndexOutOfBoundsException.
	 */
	public String getTargetName(int i){
		if(i < tItem.size())
			return tItem.get(i).getbName();
		else
			return "";
	}
	
	private void setNickName(String id){
		nickname = id;
	}
	
	public String getNickName(){
		return nickname;
	}
	
	private void setHeadUrl(String id){
		headUrl = id;
	}
	
	public String getHeadUrl(){
		return headUrl;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}
	
	/**
	 * Maps status 0 to rank 0, status 1 or 2 to rank 1, and status 3 to rank 2. Any other value
	 * leaves rank unchanged: setStatus(2) then setStatus(5) keeps rank at 1.
	 */
	public void setStatus(int id){
		status = id;
		if(status == 0){
			rank =0;
		}else if(status == 1|| status == 2){
			rank = 1;
		}else if(status ==3){
			rank = 2;
		}
	}
	
	public int getStatus(){
		return status;
	}
	
	public int getRankStatus(){
		return rank;
	}
	
	public void setPublic(int id){
		pray_public = id;
	}
	
	public int getPublic(){
		return pray_public;
	}
	
	private void setBlessOrder(String id){
		blessOrderId = id;
	}
	
	public String getBlessOrderId(){
		return blessOrderId;
	}
	
	public void setTemple(String id){
		templeId = id;
	}
	
	public String getTemple(){
		return templeId;
	}
	
	public void setTempleName(String id){
		templeName = id;
	}
	
	public String getTempleName(){
		return templeName;
	}
	
	private void setPid(String id){
		pid = id;
	}
	
	public String getPid(){
		return pid;
	}
	
	public void setCreateDate(String id){
		create = id;
	}
	
	public String getCreateDate(){
		return create;
	}
	
	private void setUpdateDate(String id){
		update = id;
	}
	
	public String getUpdateDate(){
		return update;
	}
	
	private void setClassName(String id){
		className = id;
	}
	
	public String getClassName(){
		return className;
	}
	
	private void setClassSubName(String id){
		classSubName = id;
	}
	
	public String getClassSubName(){
		return classSubName;
	}
	
	private void setClassurl(String id){
		classUrl = id;
	}
	
	public String getClassUrl(){
		return classUrl;
	}
	
	private void setCategoryId(String id){
		categoryId = id;
	}
	
	public String getCategoryId(){
		return categoryId;
	}
	
	private void setPrayItemId(String id){
		prayItemid = id;
	}
	
	public String getPrayItemId(){
		return prayItemid;
	}
	
	private void setItemPid(String id){
		item_pid = id;
	}
	
	public String getItemPid(){
		return item_pid;
	}
	
	private void setProductName(String id){
		productName = id;
	}
	
	public String getProductName(){
		return productName;
	}
	
	public void setContent(String id){
		content = id;
	}
	
	public String getContent(){
		return content;
	}
	
	private void setQTY(String id){
		qty = id;
	}
	
	public String getQTY(){
		return qty;
	}
	
	private void setPrice(String id){
		price = id;
	}
	
	public String getPrice(){
		return price;
	}
	
	private void setTotalPrice(String id){
		total = id;
	}
	
	public String getTotalPrice(){
		return total;
	}
}
