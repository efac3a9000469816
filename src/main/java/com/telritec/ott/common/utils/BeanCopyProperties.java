/*
 * Copies an object into a new instance of a target class by reflection, matching fields by name
 * and type name. Nested custom-class fields are copied recursively, and List fields with matching
 * element types get a new list. A thread-local identity map links each source object to its copy
 * during one top-level call, so shared or cyclic references map to a single copy.
 */
package com.telritec.ott.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class BeanCopyProperties {
	/**
	 * Exists only for the duration of the outermost copy() on a thread and is empty between calls.
	 */
	private static final ThreadLocal<Map<Object, Object>> COPIES = new ThreadLocal<Map<Object, Object>>();

	/**
	 * 拷贝属性，单向拷贝，只拷贝dstCls自身声明的、且src中有同名同类型的属性

	 * 对于自定义类、本地类或内部类的属性，递归拷贝

	 * 对于List<T> 的拷贝，只有泛型参数一样时才生成新的List并拷贝元素

	 * */
	@SuppressWarnings("unchecked")
	public static <T> T copy(Class<T> dstCls, Object src) {
		Map<Object, Object> copies = COPIES.get();
		if (copies == null) {
			// The outermost call installs the map and then re-enters itself to do the work. The
			// finally block removes the map, so a later call never sees stale pairs.
			COPIES.set(new IdentityHashMap<Object, Object>());
			try {
				return copy(dstCls, src);
			} finally {
				COPIES.remove();
			}
		}
		// A copy is reused only if it is an instance of the requested class. The same source
		// copied into a different class produces a new object.
		if (src != null && dstCls.isInstance(copies.get(src))) {
			return (T) copies.get(src);
		}
		Object obj = null;
		Field[] fields = dstCls.getDeclaredFields();
		
		try {
			// Requires an accessible no-argument constructor. If construction fails, the method
			// returns null.
			obj = dstCls.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		
		if(!(obj == null || src == null)){
			// Registered before the fields are filled, so a cycle back to src receives this partly
			// built object instead of recursing forever.
			copies.put(src, obj);
			Class<?> tmpCls;
			Field srcField;
			
			for (Field f : fields) {
				f.setAccessible(true);
				tmpCls = f.getType();
				try {
					// Looks only at fields declared on the source's own class. An inherited source
					// field throws NoSuchFieldException, which is printed, and that field is
					// skipped.
					srcField = src.getClass().getDeclaredField(f.getName());
					srcField.setAccessible(true);
					if (!srcField.getType().getName().equals(f.getType().getName())) {
						continue;
					}
		
					//如果是List则取出字段值，生成新的List，再添加进去，修改LIST的声明类型是无法的
					if (tmpCls.isAssignableFrom(List.class)) {
						// 取得泛型
						Type type = f.getGenericType();
						Type srcType = srcField.getGenericType();
						List<Object> list = new ArrayList<Object>();
		
						if (type instanceof ParameterizedType && srcType instanceof ParameterizedType) {
							Type paramType = ((ParameterizedType) type).getActualTypeArguments()[0];
							Type srcParamType = ((ParameterizedType) srcType).getActualTypeArguments()[0];
							//如果声明的属性类型不一样则不能拷贝
							if (!srcParamType.equals(paramType))
								continue;
		
							if (srcField.get(src) == null)
								continue;
							
							// The new list holds the same element references, and the elements
							// themselves are not copied.
							list.addAll((Collection<Object>) srcField.get(src));
							f.set(obj, list);
						}
					} else if (isSelfDefineClass(tmpCls) || tmpCls.isMemberClass() 
							|| tmpCls.isLocalClass()) {
						// 如果是自定义类型的则生生属性拷贝
						Object value = copy(tmpCls, srcField.get(src));
						// When the nested copy is null, because the source value is null or the
						// type cannot be instantiated, the source value itself is assigned.
						f.set(obj, value != null ? value : srcField.get(src));
					} else { 
						if (srcField.getType().getName().equals(f.getType().getName()))
							f.set(obj, srcField.get(src));
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		}else{
			obj = null;
		}
		
		return (T) obj;
	}
	
	
	private static boolean isSelfDefineClass(Class<?> cls){
		// False for primitives, because Object is not assignable from int.class. Also false for
		// direct java.lang classes: "java.lang.String" matches, but "java.lang.reflect.Method"
		// does not, since the pattern allows no further dot. For example, java.util.Date counts as
		// custom.
		return Object.class.isAssignableFrom(cls)&&
				!cls.getName().matches("(java.lang.[a-zA-Z]*)");
	}
}
