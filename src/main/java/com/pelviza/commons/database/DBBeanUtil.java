/*
 * Builds JavaBean instances from a ResultSet by reflection. Column names are first converted into
 * setter suffixes. Then each row creates an instance of the named class through its no-argument
 * constructor and passes each column's string value to a matching setter that takes a single
 * String.
 */
package com.pelviza.commons.database;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DB处理类
 *
 */
public class DBBeanUtil {
	/**
	 * 将ResultSet数据集通过反射转化为set方法对应的javabean对象结果列表
	 * @param rs
	 * @param classname
	 * @return
	 */
	public List rs2List(ResultSet rs, String classname) {
		List result = new ArrayList();
		// Maps each distinct column name to its converted suffix, so repeated names are converted
		// once.
		Map columnNameMap = new HashMap();
		try {
			if (rs != null) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				String fieldName = "";
				for (int i = 1; i <= columnCount; i++) {
					fieldName = rsmd.getColumnName(i);
					if (!columnNameMap.containsKey(fieldName)) {

						columnNameMap.put(fieldName, convertName(fieldName));

					}
				}
			}

			while ((rs != null) && (rs.next())) {

				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				String fieldName;
				Object bean = Class.forName(classname).newInstance();
				String feildValue;
				fieldName = "";
				for (int i = 1; i <= columnCount; i++) {
					fieldName = rsmd.getColumnName(i);
					// A column named RN, in any letter case, is skipped.
					if ("RN".equals(fieldName.toUpperCase())) {
						continue;
					}
					// Null values become "" so the setter lookup has a class to match and the bean
					// receives an empty string.
					if (rs.getString(fieldName) != null) {
						feildValue = rs.getString(fieldName);
					} else {
						feildValue = "";
					}

					fieldName = (String) columnNameMap.get(fieldName);

					try {
						// Only a public setter taking a String matches; setters with other
						// parameter types are not found and the column is skipped.
						Method m = bean.getClass().getMethod("set" + fieldName, new Class[]{feildValue.getClass()});

						m.invoke(bean, new Object[]{feildValue});
					} catch (Exception e) {
						// columns without a matching setter are skipped
					}

				}

				result.add(bean);

			}
			return result;
		} catch (Exception ex) {
			System.out.println("Rs2Object error:  " + ex);
		}
		// Any failure while creating beans or reading rows returns null, not a partial list.
		return null;
	}

	private static String convertName(String name) {
		// The first letter is upper-cased, each underscore is dropped and the letter after it
		// upper-cased, and all others are lower-cased: "USER_NAME" becomes "UserName", matching
		// setUserName.
		String converted = name.substring(0, 1).toUpperCase();
		for (int i = 1; i < name.length(); i++) {
			String part = name.substring(i, i + 1);
			if ("_".equals(part)) {
				part = name.substring(i + 1, i + 2);
				converted = converted + part.toUpperCase();
				i++;
			} else {
				converted = converted + part.toLowerCase();
			}
		}

		return converted;
	}
}
