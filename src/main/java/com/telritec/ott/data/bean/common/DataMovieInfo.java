/*
 * Holds one movie or asset record as a serializable bean. Most members are plain getters and
 * setters over fields, but a few shape their output instead of returning the raw value. Price is
 * stored as an integer string and read back divided by 100, and the medium summary and poster URL
 * get fallbacks for null. The nested movie list lives in two fields that the setter fills
 * together. Equality and hashing use only assetId, poId and titleBrief, so two records with those
 * three equal match even when every other field differs.
 */
package com.telritec.ott.data.bean.common;

import java.io.Serializable;
import java.util.List;

public class DataMovieInfo implements Serializable {

	private static final long serialVersionUID = 611075241726451202L;

	@Override
	public String toString() {
		return super.toString();
	}

	private String ottformat;

	private String titleBrief;

	private String titleFull;

	private String summaryShort;

	private String summaryMedium;

	private String price;

	private Integer year;

	private String posterUrl;

	private String actors;

	private String directors;

	private String grade;

	private String rating;

	private String assetId;

	private String poId;

	private int poType;

	private String runtime;

	private String displayRunTime;

	private String format;

	/**
	 * ListOfMovie and ListOfMovieInfo hold the same kind of list, and getListOfMovie reads
	 * ListOfMovieInfo first.
	 */
	private List<DataMovieInfo> ListOfMovie;

	private List<DataMovieInfo> ListOfMovieInfo;

	private String genre;

	private String licensingStartTime;

	private String licensingEndTime;

	private String startDateTime;

	private String newDay;

	private String overdueDay;

	private String validStart;

	private String validEnd;

	private String posterSpec;

	private int providerId;

	/**
	 * The same field backs both getPlayInfo/setPlayInfo and getDataPlayInfo/setDataPlayInfo.
	 */
	private PlayInfoData PlayInfo;

	private int count;

	private int packageType;

	private String serviceCode;

	public String getSummaryShort() {
		return summaryShort;
	}

	public void setSummaryShort(String summaryShort) {
		this.summaryShort = summaryShort;
	}

	public String getSummaryMedium() {
		// Null becomes an empty string here, whereas getSummarMedium returns the raw field, null
		// included.
		if (summaryMedium == null) {
			return "";
		}
		return summaryMedium;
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
		return this.PlayInfo;
	}

	public void setPlayInfo(PlayInfoData PlayInfo) {
		this.PlayInfo = PlayInfo;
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
	 * Reads and writes the same summaryShort field as getSummaryShort and setSummaryShort.
	 */
	public String getSummarvShort() {
		return summaryShort;
	}

	public void setSummarvShort(String summaryShort) {
		this.summaryShort = summaryShort;
	}

	/**
	 * Returns summaryMedium without the null-to-empty fallback of getSummaryMedium.
	 */
	public String getSummarMedium() {
		return summaryMedium;
	}

	public void setSummarMedium(String summaryMedium) {
		this.summaryMedium = summaryMedium;
	}

	public String getPrice() {
		// A null or empty price reads as "0.0".
		if (price == null || price.length() == 0) {
			return "0.0";
		} else {
			// The stored text is parsed as a whole integer and divided by 100 as a float, so
			// "1999" gives "19.99" and "500" gives "5.0". Text that is not an integer, such as
			// "19.99", throws NumberFormatException.
			return Integer.parseInt(price) / 100.0f + "";
		}
	}

	/**
	 * The string is stored unchanged; the division by 100 happens only in getPrice.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public String getPosterUrl() {
		// A null poster URL is replaced by a fixed fallback URL so callers never get null, while
		// an empty string passes through as is.
		if (posterUrl == null) {
			return "http://localhost";
		}

		return posterUrl;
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

	public String getDisplayRunTime() {
		return displayRunTime;
	}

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

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getLicensingStartTime() {
		return licensingStartTime;
	}

	public void setLicensingStartTime(String licensingStartTime) {
		this.licensingStartTime = licensingStartTime;
	}

	public String getLicensingEndTime() {
		return licensingEndTime;
	}

	public void setLicensingEndTime(String licensingEndTime) {
		this.licensingEndTime = licensingEndTime;
	}

	public String getNewDay() {
		return newDay;
	}

	public void setNewDay(String newDay) {
		this.newDay = newDay;
	}

	public String getOverdueDay() {
		return overdueDay;
	}

	public void setOverdueDay(String overdueDay) {
		this.overdueDay = overdueDay;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getPosterSpec() {
		return posterSpec;
	}

	public void setPosterSpec(String posterSpec) {
		this.posterSpec = posterSpec;
	}

	public int getProviderId() {
		return providerId;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	/**
	 * Returns the same PlayInfo object as getPlayInfo but typed as Object, so callers must cast it
	 * to PlayInfoData.
	 */
	public Object getDataPlayInfo() {

		return this.PlayInfo;
	}

	public void setDataPlayInfo(PlayInfoData PlayInfo) {
		this.PlayInfo = PlayInfo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public List<DataMovieInfo> getListOfMovie() {
		// A non-null ListOfMovieInfo wins, and ListOfMovie is read only when ListOfMovieInfo is
		// null.
		return ListOfMovieInfo != null ? ListOfMovieInfo : ListOfMovie;
	}

	public void setListOfMovie(List<DataMovieInfo> ListOfMovie) {
		// Both fields get the same list reference, so either branch of getListOfMovie returns it.
		this.ListOfMovieInfo = ListOfMovie;
		this.ListOfMovie = ListOfMovie;
	}

	public String getValidStart() {
		return validStart;
	}

	public void setValidStart(String validStart) {
		this.validStart = validStart;
	}

	public String getValidEnd() {
		return validEnd;
	}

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
		// instanceof is false for null, so equals(null) returns false without a separate check.
		if (!(o instanceof DataMovieInfo)) {
			return false;
		}
		DataMovieInfo other = (DataMovieInfo) o;
		// Each of the three fields is compared through eq, so two nulls count as equal.
		return eq(assetId, other.getAssetId())&&eq(poId, other.getPoId())&&eq(titleBrief, other.getTitleBrief());
	}

	@Override
	public int hashCode() {
		// Combines the same three fields that equals compares, with 31 as the multiplier and null
		// as 0, so equal records hash alike; all three null gives 0.
		int h = assetId == null ? 0 : assetId.hashCode();
		h = 31 * h + (poId == null ? 0 : poId.hashCode());
		return 31 * h + (titleBrief == null ? 0 : titleBrief.hashCode());
	}

	private static boolean eq(Object a, Object b) {
		// Null-safe equality: null matches only null, otherwise the first value's equals decides.
		return a == null ? b == null : a.equals(b);
	}

}
