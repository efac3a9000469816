package com.telritec.ott.data.bean.common;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the portal's column tree (a column, a hot-list item or a live channel entry).
 * ListOfEntry can nest further items of this same type.
 */
public class NodeInfo implements Serializable{
	/**
	 * Fixed so serialized instances stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 611075241726451202L;
	private int id;
	private String name;
	private String logo;
	private int type;//1 电影, 2 连续剧, 其他 资讯
	private int entryCount;
	private int frequency;
	private String channelCode;
	private String assetId;
	private String posterUrl;
	private String posterSpec;
	private String year;//出品日期
	private String titleFull;//产品名称
	private String titleBrief;//产品简短名称
	private String summaryMedium;//中等长度描述产品的文字
	private String summaryShort;
	private String price;
	private String grade;
	private String poId;
	private int poType;
	private String actors;
	private String genre;
	private String startDateTime;
	private String runtime;// 总时长
	private String licensingStartTime;//发婦开始日期
	private String licensingEndTime;//发婦结束日期
	private String rating;//受众分级
	private int providerId; //版权提供商
	private String directors;
	private String format;
	private int count;//资源点个数
	private PlayInfoData PlayInfo;//资源点信息
	private String displayRunTime;//格式化过的时间
	private String ottformat;
	private String newDay;
	private String overdueDay;
	private int packageType;
	private String validStart;//订购或收看电影开始时间
	private String validEnd;//订购或收看电影结束时间
	private String serviceCode;
	private List<NodeInfo> ListOfEntry;
	private List<DataMovieInfo> ListOfMovie;//剧集
	
	
	/**
	 * Delegates to Object, so the output shows the class name and hash, not the fields.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
	
	public String getSummaryShort() {
		return summaryShort;
	}
	public void setSummaryShort(String summaryShort) {
		this.summaryShort = summaryShort;
	}
	/**
	 * 摘要为 null 时返回 ""
	 */
	public String getSummaryMedium() {
		return summaryMedium == null ? "" :summaryMedium;
	}
	public void setSummaryMedium(String summaryMedium) {
		this.summaryMedium = summaryMedium;
	}
	public String getAssetId() {
		return assetId;
	}
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}
	public PlayInfoData getPlayInfo() {
		return PlayInfo;
	}
	public void setPlayInfo(PlayInfoData playInfo) {
		PlayInfo = playInfo;
	}
	public String getTitleBrief() {
		return titleBrief;
	}
	public void setTitleBrief(String titleBrief) {
		this.titleBrief = titleBrief;
	}
	public String getTitleFull() {
		return titleFull;
	}
	public void setTitleFull(String titleFull) {
		this.titleFull = titleFull;
	}
	/**
	 * Second name for summaryShort; both accessor pairs read and write the same field.
	 */
	public String getSummarvShort() {
		return summaryShort;
	}
	public void setSummarvShort(String summaryShort) {
		this.summaryShort = summaryShort;
	}
	/**
	 * Unlike getSummaryMedium, this returns the raw field, so the result may be null.
	 */
	public String getSummarMedium() {
		return summaryMedium;
	}
	public void setSummarMedium(String summaryMedium) {
		this.summaryMedium = summaryMedium;
	}
	/**
	 * 对于数据为 null 或者 ""的情况要处理
	 * 默认返回0.0
	 */
	public String getPrice() {
		// The stored text is an integer count of hundredths: "1250" gives "12.5", "5" gives "0.05"
		// and "100" gives "1.0".
		String result = "0.0";
		if (price != null&&price.length()!=0){
			// Text that is not an integer, such as "12.5" or " 100", throws NumberFormatException
			// here.
			result = Integer.parseInt(price)/100f +"";
		}
		return result;
	}
	/**
	 * Stores the raw text unchanged. Passing getPrice's result back here makes the next getPrice
	 * throw, because that result always holds a decimal point.
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Kept as text; an unset year is null.
	 */
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getPosterUrl() {
		// Never returns null; a missing poster yields a fixed local placeholder address.
		return posterUrl ==null ? "http://localhost" :posterUrl;
	}
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
	
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getPoId() {
		return poId;
	}
	public void setPoId(String poId) {
		this.poId = poId;
	}
	public int getPoType() {
		return poType;
	}
	public void setPoType(int poType) {
		this.poType = poType;
	}
	public String getActors() {
		return actors;
	}
	public void setActors(String actors) {
		this.actors = actors;
	}
	public String getRuntime() {
		return runtime;
	}
	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}
	/**
	 * @return the displayRunTime
	 */
	public String getDisplayRunTime() {
		return displayRunTime;
	}
	/**
	 * @param displayRunTime the displayRunTime to set
	 */
	public void setDisplayRunTime(String displayRunTime) {
		this.displayRunTime = displayRunTime;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getOttformat() {
		return ottformat;
	}
	public void setOttformat(String ottformat) {
		this.ottformat = ottformat;
	}
	/**
	 * @return the genre
	 */
	public String getGenre() {
		return genre;
	}
	/**
	 * @param genre the genre to set
	 */
	public void setGenre(String genre) {
		this.genre = genre;
	}
	/**
	 * @return the licensingStartTime
	 */
	public String getLicensingStartTime() {
		return licensingStartTime;
	}
	/**
	 * @param licensingStartTime the licensingStartTime to set
	 */
	public void setLicensingStartTime(String licensingStartTime) {
		this.licensingStartTime = licensingStartTime;
	}
	/**
	 * @return the licensingEndTime
	 */
	public String getLicensingEndTime() {
		return licensingEndTime;
	}
	/**
	 * @param licensingEndTime the licensingEndTime to set
	 */
	public void setLicensingEndTime(String licensingEndTime) {
		this.licensingEndTime = licensingEndTime;
	}
	/**
	 * @return the newDay
	 */
	public String getNewDay() {
		return newDay;
	}
	/**
	 * @param newDay the newDay to set
	 */
	public void setNewDay(String newDay) {
		this.newDay = newDay;
	}
	/**
	 * @return the overdueDay
	 */
	public String getOverdueDay() {
		return overdueDay;
	}
	/**
	 * @param overdueDay the overdueDay to set
	 */
	public void setOverdueDay(String overdueDay) {
		this.overdueDay = overdueDay;
	}
	/**
	 * @return the startDateTime
	 */
	public String getStartDateTime() {
		return startDateTime;
	}
	/**
	 * @param startDateTime the startDateTime to set
	 */
	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}
	/**
	 * @return the posterSpec
	 */
	public String getPosterSpec() {
		return posterSpec;
	}
	/**
	 * @param posterSpec the posterSpec to set
	 */
	public void setPosterSpec(String posterSpec) {
		this.posterSpec = posterSpec;
	}
	/**
	 * @return the providerId
	 */
	public int getProviderId() {
		return providerId;
	}
	/**
	 * @param providerId the providerId to set
	 */
	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}
	/**
	 * @return the directors
	 */
	public String getDirectors() {
		return directors;
	}
	/**
	 * @param directors the directors to set
	 */
	public void setDirectors(String directors) {
		this.directors = directors;
	}
	/**
	 * @return the rating
	 */
	public String getRating() {
		return rating;
	}
	/**
	 * @param rating the rating to set
	 */
	public void setRating(String rating) {
		this.rating = rating;
	}
	/**
	 * Same field as getPlayInfo but typed as Object, so callers must cast back to PlayInfoData.
	 */
	public Object getDataPlayInfo() {
		return PlayInfo;
	}
	/**
	 * Writes the same field as setPlayInfo; the last call of either wins.
	 */
	public void setDataPlayInfo(PlayInfoData data_playIno) {
		this.PlayInfo = data_playIno;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @return the packageType
	 */
	public int getPackageType() {
		return packageType;
	}
	/**
	 * @param packageType the packageType to set
	 */
	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}
	/**
	 * @return the validStart
	 */
	public String getValidStart() {
		return validStart;
	}
	/**
	 * @param validStart the validStart to set
	 */
	public void setValidStart(String validStart) {
		this.validStart = validStart;
	}
	/**
	 * @return the validEnd
	 */
	public String getValidEnd() {
		return validEnd;
	}
	/**
	 * @param validEnd the validEnd to set
	 */
	public void setValidEnd(String validEnd) {
		this.validEnd = validEnd;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof NodeInfo)) return false;
		NodeInfo temp = (NodeInfo)o;
		return same(this.assetId, temp.getAssetId())
				&& same(this.poId, temp.getPoId())
				&& same(this.titleBrief, temp.getTitleBrief());
	}

	@Override
	public int hashCode() {
		int h = assetId == null ? 0 : assetId.hashCode();
		h = 31 * h + (poId == null ? 0 : poId.hashCode());
		h = 31 * h + (titleBrief == null ? 0 : titleBrief.hashCode());
		return h;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public List<NodeInfo> getListOfEntry() {
		return ListOfEntry;
	}

	public void setListOfEntry(List<NodeInfo> listOfEntry) {
		ListOfEntry = listOfEntry;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public int getType() {
		return type;
	}
	public int getEntryCount() {
		return entryCount;
	}
	public int getFrequency() {
		return frequency;
	}
	public String getChannelCode() {
		return channelCode;
	}

}
