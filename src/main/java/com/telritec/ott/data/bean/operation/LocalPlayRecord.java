/*
 * Records where playback of one item stopped, together with its ids, name, poster and video URLs,
 * a play mark and an index. The two full constructors fill the same fields and differ only in
 * whether index is passed. equals treats two records as the same item when both id and po_id
 * match, ignoring every other field.
 */
package com.telritec.ott.data.bean.operation;

public class LocalPlayRecord {
	private String id;
	private String movie_name;
	private String po_id;
	private String video_url;
	private String poster_url;//poster url
	private int play_mark;  //影片播放标识
	private int index;
	private long stop_time;
	
	public LocalPlayRecord(){
		
	}
	
	public LocalPlayRecord(String id, String movieName, String posterUrl, long stopTime, int playMark, String videoUrl, String po_id) {
		this.id = id;
		this.movie_name = movieName;
		this.poster_url = posterUrl;
		this.stop_time = stopTime;
		this.play_mark = playMark;
		this.video_url = videoUrl;
		this.po_id = po_id;
		// -1 marks that no index was supplied, which separates these records from the ones built
		// by the eight-argument constructor.
		this.index = -1;
	}
	public LocalPlayRecord(String id, String movieName, String posterUrl, long stopTime, int playMark, String videoUrl, String po_id, int index) {
		this.id = id;
		this.movie_name = movieName;
		this.poster_url = posterUrl;
		this.stop_time = stopTime;
		this.play_mark = playMark;
		this.video_url = videoUrl;
		this.po_id = po_id;
		this.index = index;
	}
	
	public String getPo_id(){
    	return po_id;
    }
    
    public void setPo_id(String po_id){
    	this.po_id = po_id;
    }
	
	public String getVideoUrl(){
		return video_url;
	}
	
	public void setVideoUrl(String videoUrl){
		this.video_url = videoUrl;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMovieName() {
		return movie_name;
	}

	public void setMovieName(String movieName) {
		this.movie_name = movieName;
	}

	public String getPosterUrl() {
		return poster_url;
	}

	public void setPosterUrl(String posterUrl) {
		this.poster_url = posterUrl;
	}

	public long getStopTime() {
		return stop_time;
	}

	public void setStopTime(long stopTime) {
		this.stop_time = stopTime;
	}

	public int getPlayMark() {
		return play_mark;
	}

	public void setPlayMark(int playMark) {
		this.play_mark = playMark;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o!=null) {
			// The argument is cast directly, so callers are expected to compare only against
			// LocalPlayRecord objects.
			LocalPlayRecord rcd = (LocalPlayRecord)o;
			// Only id and po_id decide equality, so two records of one item with different stop
			// times compare equal. Both fields must be non-null on the argument and on this
			// record.
			if (rcd.id.equals(this.id) && rcd.po_id.equals(po_id)){
				return true;
			}else{
				return false;
			}
		} else {
			return false;
		}
	}
}
