/*
 * Resolves Android resource ids by name through reflection on the app's generated R class, so ids,
 * layouts and drawables can be found without compiling against it. setPackageName should run
 * first, since it stores the application context the fallback lookup needs.
 */
package com.dataeye.ydaccount.util;

import android.content.Context;

public class ResourceIds {

	private static String packageName = null;
	private static Context appContext = null;
	public static int getIdResId(String uiName) {
		return getResId("id", uiName);
	}


	public static int getLayoutResId(String uiName) {
		return getResId("layout", uiName);
	}

	public static int getDrawableResId(String uiName) {
		return getResId("drawable", uiName);
	}
	
	// Looks up a field of the app's R.<type> class by reflection
	private static int getResId(String type, String uiName) {
		int resId = 0;

		try {
			Class<?>[] classes = Class.forName(packageName
					+ ".R").getClasses();

			Class<?> cls = null;
			for (int index = 0; index < classes.length; index++) {
				Class<?> nestedClass = classes[index];
				// Nested classes are named like pkg.R$layout, so the part after $ is compared with
				// type.
				if (nestedClass.getName().split("\\$")[1].equals(type)) {
					cls = classes[index];
					break;
				}
			}
			return cls.getField(uiName).getInt(cls);
		} catch (ClassNotFoundException e) {

                // When R is not found, for example while packageName is still null, the name is
                // read from the stored context, cached, and the lookup tried once more.
                try {
                    packageName = AppInfo.getPackageName(appContext);
                    Class<?>[] classes = Class.forName(packageName + ".R").getClasses();

					Class<?> cls = null;
					for (int index = 0; index < classes.length; index++) {
						Class<?> nestedClass = classes[index];
						if (nestedClass.getName().split("\\$")[1].equals(type)) {
							cls = classes[index];
							break;
						}
					}

                    return cls.getField(uiName).getInt(cls);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
		} catch (NoSuchFieldException e) {
			// Missing or unreadable fields are printed and the method returns 0.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return resId;
	}

	public static void setPackageName(Context context,String packageName) {
		appContext = context.getApplicationContext();
        LogUtil.debug("set package name :" + packageName);
		// Only the first non-null name is kept, while every call replaces the stored context.
		if (ResourceIds.packageName == null) {
			ResourceIds.packageName = packageName;
		}
	}
}
