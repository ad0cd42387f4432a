/*
 * Fills a view's @Attribute fields by reflection from its XML attributes, finding the app's
 * generated R$styleable class through the package name. The styleable array and each index are
 * looked up by the object's simple class name, for example RoundCornerImageView and
 * RoundCornerImageView_radius. A view whose class name differs from its styleable name gets
 * nothing.
 */
package com.pelmezo.ui.views.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 属性映射文件
 */
public class AttributesHelper {

	public static void initAttributes(Context context, AttributeSet attrs,
			int defStyleAttr, Object object) {
		String pakageName = context.getPackageName();
		Class<?> clazz = object.getClass();
		String className = clazz.getSimpleName();

		String styleableClassName = pakageName + ".R$styleable";
		try {
			Class<?> styleableClass = Class.forName(styleableClassName);
			Field styleableIntArrayField = styleableClass
					.getDeclaredField(className);

			if (styleableIntArrayField == null) {
				return;
			}

			Object styleableIntArray = styleableIntArrayField.get(null);
			if (styleableIntArray == null) {
				return;
			}

			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					(int[]) styleableIntArray, defStyleAttr, 0);
			if (typedArray != null) {

				// Only the object's own declared fields are scanned, not inherited ones. Each
				// value is a pixel size, and the annotation's default is used when the attribute
				// is absent.
				Field[] fields = clazz.getDeclaredFields();
				int styleableId = -1;
				for (Field field : fields) {
					Attribute attribute = field.getAnnotation(Attribute.class);
					if (attribute != null) {
						String name = attribute.name();
						int intDefaultValue = attribute.defaultDimenValue();

						if (intDefaultValue >= 0) {
							String attributeNameFieldName = className + "_"
									+ name;
							Field attributeNameField = styleableClass
									.getDeclaredField(attributeNameFieldName);

							if (attributeNameField != null) {
								styleableId = attributeNameField.getInt(null);
								int value = typedArray
										.getDimensionPixelSize(styleableId,
												intDefaultValue);
								field.setAccessible(true);
								field.set(object, value);
							}
						}
					}
				}
				typedArray.recycle();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
