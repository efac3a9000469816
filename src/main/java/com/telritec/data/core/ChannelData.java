/*
 * Channel programme record that copies ten string values out of a SrvData, each picked by the
 * annotation on the source field, plus the merged poster map. On a first translation of a source
 * class, onTranslate fills one value per field and reports which annotation it matched so AbsData
 * can cache that field. Later translations go through onTranslateCache, which reads the remembered
 * fields directly.
 */
package com.telritec.data.core;

import com.telritec.data.annotation.Category;
import com.telritec.data.annotation.Id;
import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.Title;
import com.telritec.data.annotation.channel.ChannelCode;
import com.telritec.data.annotation.channel.ChannelId;
import com.telritec.data.annotation.channel.ChannelName;
import com.telritec.data.annotation.channel.ChannelNumber;
import com.telritec.data.annotation.channel.EndTime;
import com.telritec.data.annotation.channel.MediaId;
import com.telritec.data.annotation.channel.StartTime;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ChannelData extends AbsData {

	/**
	 * Shares its name with the Id annotation, but in a class literal such as Id.class the name
	 * still resolves to the annotation type.
	 */
	private String Id;

	private String title;
	private String startTime;
	private String endTime;
	private String category;
	private String mediaId;
	private String channelId;
	private String channelCode;
	private String channelName;
	private String channelNumber;

	/**
	 * Set by onPosterToMap after every translation, cached or not, and null until then.
	 */
	private Map<Poster.KEY, String> poster;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getCategory() {
		return category;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelNumber() {
		return channelNumber;
	}

	public Map<Poster.KEY, String> getPoster() {
		return poster;
	}

	@Override
	protected IData onTranslateCache(Map<Class<?>, Field> map, SrvData data)
			throws IllegalArgumentException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Field f = map.get(Id.class);
		if (f != null) {
			// A field holding a non-String makes this cast throw; AbsData catches it and rebuilds
			// the cache by walking the fields again.
			this.Id = (String) f.get(data);
		}
		f = map.get(Title.class);
		if (f != null) {
			this.title = (String) f.get(data);
		}
		f = map.get(StartTime.class);
		if (f != null) {
			this.startTime = (String) f.get(data);
		}
		f = map.get(EndTime.class);
		if (f != null) {
			this.endTime = (String) f.get(data);
		}
		f = map.get(Category.class);
		if (f != null) {
			this.category = (String) f.get(data);
		}
		f = map.get(MediaId.class);
		if (f != null) {
			this.mediaId = (String) f.get(data);
		}
		f = map.get(ChannelId.class);
		if (f != null) {
			this.channelId = (String) f.get(data);
		}
		f = map.get(ChannelCode.class);
		if (f != null) {
			this.channelCode = (String) f.get(data);
		}
		f = map.get(ChannelName.class);
		if (f != null) {
			this.channelName = (String) f.get(data);
		}
		f = map.get(ChannelNumber.class);
		if (f != null) {
			this.channelNumber = (String) f.get(data);
		}
		return this;
	}

	@Override
	protected Class<?> onTranslate(Field field, SrvData data) {
		// Annotations are tested in this order, so a field carrying several of them is handled
		// only by the first match.
		if (field.isAnnotationPresent(Id.class)) {
			try {
				// Id keeps the first non-blank value. For example, Id fields holding "" then "7"
				// then "9" give "7", and the cache ends up pointing at the second field, because
				// the first one was also cached before being overwritten.
				if (Id == null || Id.trim().length() == 0) {
					Id = (String) field.get(data);
					// The class is returned even when the field held null, so that field is still
					// cached.
					return Id.class;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(Title.class)) {
			try {
				if (title == null || title.trim().length() == 0) {
					title = (String) field.get(data);
					return Title.class;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(StartTime.class)) {
			try {
				// Unlike Id and Title, a later field with the same annotation overwrites an
				// earlier one, and the last one read is the one left in the cache.
				startTime = (String) field.get(data);
				return StartTime.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(EndTime.class)) {
			try {
				endTime = (String) field.get(data);
				return EndTime.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(MediaId.class)) {
			try {
				mediaId = (String) field.get(data);
				return MediaId.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(ChannelId.class)) {
			try {
				channelId = (String) field.get(data);
				return ChannelId.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(ChannelCode.class)) {
			try {
				channelCode = (String) field.get(data);
				return ChannelCode.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(ChannelName.class)) {
			try {
				channelName = (String) field.get(data);
				return ChannelName.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(ChannelNumber.class)) {
			try {
				channelNumber = (String) field.get(data);
				return ChannelNumber.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.isAnnotationPresent(Category.class)) {
			try {
				category = (String) field.get(data);
				return Category.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null tells AbsData that nothing was taken from this field, so nothing is cached for it.
		// This includes a blocked Id or Title and a read or cast that failed.
		return null;
	}

	@Override
	protected IData onPosterToMap(Map<Poster.KEY, String> map) {
		poster = map;
		return super.onPosterToMap(map);
	}
}
