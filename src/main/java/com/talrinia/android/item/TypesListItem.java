/*
 * Holds a type code with two descriptions and offers a shared comparator that orders items by the
 * first description, ignoring case.
 */
package com.talrinia.android.item;

import java.util.Comparator;

/**
 * Contains information about types
 */
public class TypesListItem {

    String typeCode, typeDescription, typeDescription_ge;

    public String getTypeCode() {
        return this.typeCode;
    }

    public String getTypeDescription() {
        return this.typeDescription;
    }

    public String getTypeDescription_ge() {
        return this.typeDescription_ge;
    }

    public TypesListItem(String typeCode, String typeDescription, String typeDescription_ge) {
        this.typeCode = typeCode;
        this.typeDescription = typeDescription;
        this.typeDescription_ge = typeDescription_ge;
    }

    // Compare the types
    public static Comparator<TypesListItem> typesComparator = new Comparator<TypesListItem>() {

        // Upper-cases both descriptions before compareTo, so "apple" and "Banana" sort as APPLE
        // before BANANA; a null description throws NullPointerException, and typeDescription_ge is
        // never consulted.
        public int compare(TypesListItem typeLHS, TypesListItem typeRHS) {
            String typeLHS1 = typeLHS.getTypeDescription().toUpperCase();
            String typeRHS1 = typeRHS.getTypeDescription().toUpperCase();

            //ascending order
            return typeLHS1.compareTo(typeRHS1);

        }};
}
