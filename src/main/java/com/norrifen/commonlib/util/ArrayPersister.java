/*
 * Stores a String array or a List of Strings in one text column by joining the elements with
 * semicolons, and splits the column back into an array or a List when reading. ORMLite reaches it
 * through getSingleton, and the constructor registers it for String[] fields.
 */
package com.norrifen.commonlib.util;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import java.util.Arrays;
import java.util.List;

public class ArrayPersister extends StringType {

    private final static String delimiter = ";";

    private static final ArrayPersister instance = new ArrayPersister();

    private ArrayPersister() {
        super(SqlType.STRING, new Class[] { String[].class });
    }

    public static ArrayPersister getSingleton() {
        return instance;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {

        List<String> list = null;
        // Anything that is not a List or a String array, null included, is stored as SQL NULL.
        if (javaObject instanceof List<?>) {
            // Elements must be Strings: the unchecked cast passes, but reading an element of
            // another type below throws ClassCastException.
            list = (List<String>) javaObject;
        } else if (javaObject instanceof String[]) {
            list = Arrays.asList((String[]) javaObject);
        }
        if (list == null)
            return null;

        StringBuilder sb = new StringBuilder();
        // An empty list is stored as an empty string, which reads back as a one-element array
        // holding an empty string.
        if (list.size() > 0) {
            String temp = list.get(0);
            sb.append(temp);
            for (int i = 1; i < list.size(); i++) {
                temp = list.get(i);
                sb.append(delimiter).append(temp);
            }
        }
        return sb.toString();
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        String stringList = (String) sqlArg;
        if (stringList == null)
            return null;

        // An element that contains a semicolon comes back split into several elements, and split
        // drops trailing empty elements, so ["a", ""] stored as "a;" reads back as ["a"].
        String[] splitStrings = stringList.split(delimiter);
        if (fieldType != null && fieldType.getType() == String[].class)
            return splitStrings;
        return Arrays.asList(splitStrings);
    }


}
