/*
 * Carries one user record of fifteen strings, set once by the constructor and read back through
 * matching getters, plus two static comparators for sorting users by second name or by country
 * name. Implementing Serializable lets the whole record be written as one object, which works
 * because every field is a String.
 */
package com.talrinia.android.item;

import java.io.Serializable;
import java.util.Comparator;

public class UsersItem implements Serializable {

    /**
     * Takes fifteen positional strings in the same order as the fields below; swapping two
     * arguments still compiles because they all share one type.
     */
    public UsersItem(String userCode, String countryCode, String countryName, String typeCode, String subtypeCode, String firstName, String secondName, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8) {
        this.userCode = userCode;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.typeCode = typeCode;
        this.subtypeCode = subtypeCode;
        this.firstName = firstName;
        this.secondName = secondName;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
        this.param8 = param8;
    }

    private String userCode;
    private String countryCode;
    private String countryName;
    private String typeCode;
    private String subtypeCode;
    private String firstName;
    private String secondName;
    /**
     * The eight generic params are stored and returned verbatim; this class gives them no meaning.
     */
    private String param1;
    private String param2;
    private String param3;
    private String param4;
    private String param5;
    private String param6;
    private String param7;
    private String param8;

    public String getUserCode() {
        return userCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getSubtypeCode() {
        return subtypeCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public String getParam4() {
        return param4;
    }

    public String getParam5() {
        return param5;
    }

    public String getParam6() {
        return param6;
    }

    public String getParam7() {
        return param7;
    }

    public String getParam8() {
        return param8;
    }

     public static Comparator<UsersItem> usersNameComparator = new Comparator<UsersItem>() {

        // Compares upper-cased second names, so "de Vries" and "De Vries" count as equal;
        // firstName is ignored, and a null second name throws NullPointerException.
        public int compare(UsersItem item1, UsersItem item2) {
            String userName1 = item1.getSecondName().toUpperCase();
            String userName2 = item2.getSecondName().toUpperCase();

            //ascending order
            return userName1.compareTo(userName2);
        }

    };

     public static Comparator<UsersItem> countriesComparator = new Comparator<UsersItem>() {

         @Override
         public int compare(UsersItem item1, UsersItem item2) {
             // Orders by countryName rather than countryCode, after upper-casing in the default
             // locale; equal names return 0, so a stable sort keeps their prior order.
             String countryName1 = item1.getCountryName().toUpperCase();
             String countryName2 = item2.getCountryName().toUpperCase();

             return countryName1.compareTo(countryName2);
         }
     };
}
