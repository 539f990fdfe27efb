/*
 * Reads the app's SQLite database into lists of item objects. The constructor gets the
 * DataBaseHelper, has it create the database and then opens it. Every getter except
 * getPlaceAddress runs one query on that connection, walks the cursor from first to last row
 * building one item per row, closes the cursor and returns a new list, which is empty when no row
 * matches. getPlaceAddress instead hands the open cursor to its caller. Column values are found by
 * name with getColumnIndex, so each getter depends on the column names written in it.
 */
package com.talrinia.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrinia.android.item.EventsItem;
import com.talrinia.android.item.MedalListItem;
import com.talrinia.android.item.PlaceListItem;
import com.talrinia.android.item.TableListItem;
import com.talrinia.android.item.TypesListItem;
import com.talrinia.android.item.UsersItem;
import com.talrinia.android.item.VersionTable;

import java.io.IOException;
import java.util.ArrayList;

public class DataBaseManager {

	private SQLiteDatabase database;
	private static final String KEY_ID = "id";

	public static final String TABLE_FAVOURITES = "favourites";

	/**
	 * createDataBase must run before openDataBase. If either throws IOException, the constructor
	 * throws it on as an unchecked exception, so no manager is built without a database.
	 */
	public DataBaseManager(Context context) {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        try {
            dbHelper.createDataBase();
            database = dbHelper.openDataBase();
        } catch (IOException e) {
            throw new IllegalStateException("The database can't be opened", e);
        }
	}


	public ArrayList<TableListItem> getTableItem() {
		ArrayList<TableListItem> tableListItems = new ArrayList<TableListItem>();
		TableListItem tableListItem;

        // The medal columns mg, ms and mb sort descending in turn, with title breaking ties. Only
        // top-level rows, those with parent_id 0, are read.
        String order_by = "mg DESC, ms DESC, mb DESC, title ASC";
		Cursor cursor = database.query("m_table", null, "parent_id=0", null, null, null, order_by);

		// The guard is needed because the do-while reads a row before it tests the cursor; on an
		// empty result it would read past the end. The same pattern recurs in every getter below.
		if (cursor.getCount() != 0) {

			cursor.moveToFirst();
			do {
					tableListItem = new TableListItem(
                            cursor.getLong(cursor.getColumnIndex("id")),
							cursor.getLong(cursor.getColumnIndex("parent_id")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getString(cursor.getColumnIndex("title_ge")),
							cursor.getString(cursor.getColumnIndex("mg")),
							cursor.getString(cursor.getColumnIndex("ms")),
							cursor.getString(cursor.getColumnIndex("mb")),
							cursor.getString(cursor.getColumnIndex("total")),
							cursor.getString(cursor.getColumnIndex("country_code")),
                            cursor.getLong(cursor.getColumnIndex("level"))
					);
					Log.d("myLogs"," id = "+ tableListItem.getId()+
							" parent_id = " + tableListItem.getParentId()+
							" title = "+ tableListItem.getTitle()
					);
					tableListItems.add(tableListItem);
			} while (cursor.moveToNext());
		}
		// Closing here releases the cursor; the items already hold their own strings and longs, so
		// the returned list stays valid.
		cursor.close();
		return tableListItems;
	}


    /**
     * An int argument selects this overload, not the parent lookup that takes a long. Pass a long
     * such as 5L to get the children of row 5.
     */
    public ArrayList<TableListItem> getTableItem(int count) {
        ArrayList<TableListItem> tableListItems = new ArrayList<TableListItem>();
        TableListItem tableListItem;

        String order_by = "mg DESC, ms DESC, mb DESC, title ASC";
        Cursor cursor = database.query("m_table", null, "parent_id=0", null, null, null, order_by);

        if (cursor.getCount() != 0) {

            cursor.moveToFirst();
            // moveToNext runs before the position test, so the loop stops after count rows.
            // Example: count 3 adds rows 0, 1 and 2, then stops when the cursor reaches position
            // 3. The first row is added before any test, so a count of 0 or less still returns one
            // row when the table has any.
            do {

                tableListItem = new TableListItem(
                        cursor.getLong(cursor.getColumnIndex("id")),
                        cursor.getLong(cursor.getColumnIndex("parent_id")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("title_ge")),
                        cursor.getString(cursor.getColumnIndex("mg")),
                        cursor.getString(cursor.getColumnIndex("ms")),
                        cursor.getString(cursor.getColumnIndex("mb")),
                        cursor.getString(cursor.getColumnIndex("total")),
                        cursor.getString(cursor.getColumnIndex("country_code")),
                        cursor.getLong(cursor.getColumnIndex("level"))
                );

                tableListItems.add(tableListItem);
            } while (cursor.moveToNext() && cursor.getPosition() < count);
        }
        cursor.close();
        return tableListItems;
    }

	public ArrayList<TableListItem> getTableItem(long parent_id) {
		ArrayList<TableListItem> tableListItems = new ArrayList<TableListItem>();
		TableListItem tableListItem;
		
		// Children of one row: the numeric parent id is joined into the selection text. With no
		// ORDER BY, the children come in SQLite's own order.
		String query = "parent_id = "+ parent_id;
		Cursor cursor = database.query("m_table", null, query, null, null, null, null);

		if (cursor.getCount() != 0) {

			cursor.moveToFirst();
			do {
				tableListItem = new TableListItem(
						cursor.getLong(cursor.getColumnIndex("id")),
                        cursor.getLong(cursor.getColumnIndex("parent_id")),
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getString(cursor.getColumnIndex("title_ge")),
						cursor.getString(cursor.getColumnIndex("mg")),
						cursor.getString(cursor.getColumnIndex("ms")),
						cursor.getString(cursor.getColumnIndex("mb")),
						cursor.getString(cursor.getColumnIndex("total")),
						cursor.getString(cursor.getColumnIndex("country_code")),
                        cursor.getLong(cursor.getColumnIndex("level"))
				);
				tableListItems.add(tableListItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tableListItems;
	}
	public ArrayList<PlaceListItem> getPlaceListItem() {
		ArrayList<PlaceListItem> placeListItems = new ArrayList<PlaceListItem>();
		PlaceListItem placeListItem;
		// All places, in no stated order.
		Cursor cursor = database.query("places", null, null,
				null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				placeListItem = new PlaceListItem(
						cursor.getString(cursor.getColumnIndex("place_code")),
						cursor.getString(cursor.getColumnIndex("place_title")),
                        cursor.getString(cursor.getColumnIndex("place_title_ge")),
						cursor.getString(cursor.getColumnIndex("place_text")),
                        cursor.getString(cursor.getColumnIndex("place_text_ge")),
						cursor.getString(cursor.getColumnIndex("place_address")),
                        cursor.getString(cursor.getColumnIndex("place_address_ge")),
						cursor.getString(cursor.getColumnIndex("place_lat")),
						cursor.getString(cursor.getColumnIndex("place_lon"))
				);
				placeListItems.add(placeListItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return placeListItems;
	}
	public ArrayList<UsersItem> getUsersCountryItem() {
		ArrayList<UsersItem> usersCountryListItems = new ArrayList<UsersItem>();
		UsersItem usersItem;
		// GROUP BY country_code gives one row per country. SQLite takes the other columns, names
		// included, from one row of each group and orders the groups by that row's surname.
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM users GROUP BY country_code ORDER BY second_name ASC",
						null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				usersItem = new UsersItem(
						cursor.getString(cursor.getColumnIndex("user_code")),
						cursor.getString(cursor.getColumnIndex("country_code")),
						cursor.getString(cursor.getColumnIndex("country_name")),
						cursor.getString(cursor.getColumnIndex("type_code")),
						cursor.getString(cursor.getColumnIndex("subtype_code")),
						cursor.getString(cursor.getColumnIndex("first_name")),
						cursor.getString(cursor.getColumnIndex("second_name")),
						cursor.getString(cursor.getColumnIndex("param1")),
						cursor.getString(cursor.getColumnIndex("param2")),
						cursor.getString(cursor.getColumnIndex("param3")),
						cursor.getString(cursor.getColumnIndex("param4")),
						cursor.getString(cursor.getColumnIndex("param5")),
						cursor.getString(cursor.getColumnIndex("param6")),
						cursor.getString(cursor.getColumnIndex("param7")),
						cursor.getString(cursor.getColumnIndex("param8"))
				);
				usersCountryListItems.add(usersItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return usersCountryListItems;
	}
	public ArrayList<UsersItem> getUsersListItem() {
		ArrayList<UsersItem> usersListItems = new ArrayList<UsersItem>();
		UsersItem usersItem;
		// Surname order. UsersAdapter relies on each call returning a fresh list with new items.
		String order = "second_name ASC";
		Cursor cursor = database.query("users", null, null,
				null, null, null, order);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				usersItem = new UsersItem(cursor.getString(cursor.getColumnIndex("user_code")),
                                        cursor.getString(cursor.getColumnIndex("country_code")),
                                        cursor.getString(cursor.getColumnIndex("country_name")),
                                        cursor.getString(cursor.getColumnIndex("type_code")),
                                        cursor.getString(cursor.getColumnIndex("subtype_code")),
                                        cursor.getString(cursor.getColumnIndex("first_name")),
                                        cursor.getString(cursor.getColumnIndex("second_name")),
                                        cursor.getString(cursor.getColumnIndex("param1")),
                                        cursor.getString(cursor.getColumnIndex("param2")),
                                        cursor.getString(cursor.getColumnIndex("param3")),
                                        cursor.getString(cursor.getColumnIndex("param4")),
                                        cursor.getString(cursor.getColumnIndex("param5")),
                                        cursor.getString(cursor.getColumnIndex("param6")),
                                        cursor.getString(cursor.getColumnIndex("param7")),
                                        cursor.getString(cursor.getColumnIndex("param8"))
				);
				usersListItems.add(usersItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return usersListItems;
	}
	public ArrayList<TypesListItem> getTypeListItem() {
		ArrayList<TypesListItem> typesListItems = new ArrayList<TypesListItem>();
		TypesListItem typesListItem;
		// All type codes with both description columns, in no stated order.
		Cursor cursor = database.query("types", null, null,
				null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				typesListItem = new TypesListItem(
						cursor.getString(cursor.getColumnIndex("type_code")),
						cursor.getString(cursor.getColumnIndex("type_description")),
						cursor.getString(cursor.getColumnIndex("type_description_ge"))
				);
				typesListItems.add(typesListItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return typesListItems;
	}

	/**
	 * The caller owns the returned cursor and must close it. The query is limited to one row, and
	 * the cursor is moved onto it when found; with no match, getCount is 0 and the cursor stays
	 * before the first row.
	 */
	public Cursor getPlaceAddress(String place_code) {
		Cursor cursor = database
				.query("places", null, "place_code=?",
						new String[]{String.valueOf(place_code)}, null, null, null, "1");
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	public ArrayList<EventsItem> getEventsListItem() {
		ArrayList<EventsItem> eventsListItems = new ArrayList<EventsItem>();
		EventsItem eventsItem;
		// The inner join drops events whose place_code has no row in places. place_code exists in
		// both tables, but the join makes the two values equal, so either column read below gives
		// the same code.
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM events e INNER JOIN places p ON e.place_code = p.place_code ORDER by event_time",
						null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				eventsItem = new EventsItem(
						cursor.getString(cursor.getColumnIndex("event_time")),
						cursor.getString(cursor.getColumnIndex("event_code")),
						cursor.getString(cursor.getColumnIndex("event_name")),
						cursor.getString(cursor.getColumnIndex("event_type")),
						cursor.getString(cursor.getColumnIndex("place_code")),
						cursor.getString(cursor
								.getColumnIndex("place_title")),
						cursor.getString(cursor
								.getColumnIndex("place_title_ge")),
						cursor.getString(cursor
								.getColumnIndex("place_address")),
                        cursor.getString(cursor
                                .getColumnIndex("place_address_ge")),
						cursor.getString(cursor
								.getColumnIndex("place_lat")),
						cursor.getString(cursor
								.getColumnIndex("place_lon"))
				);
				eventsListItems.add(eventsItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return eventsListItems;
	}

	public ArrayList<VersionTable> getVersionsTabs() {
		// One VersionTable per row of versions, pairing a table name with its version string, in
		// no stated order.
		Cursor cursor = database.query("versions", null, null,
					null, null, null, null);

		VersionTable vTabs = null;
		ArrayList<VersionTable> versionsTabs = new ArrayList<VersionTable>();
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				vTabs = new VersionTable(
									cursor.getString(cursor.getColumnIndex("table_name")),
									cursor.getString(cursor.getColumnIndex("version")));
									versionsTabs.add(vTabs);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return versionsTabs;
	}

	public ArrayList<MedalListItem> getMedals(String user_id) {
		// A bound parameter selects the medals for one user id, matched against the athlet_id
		// column.
		Cursor cursor = database.query("medals", null, "athlet_id=?",
				new String[]{String.valueOf(user_id)}, null, null, null);

		MedalListItem medal = null;
		ArrayList<MedalListItem> medals = new ArrayList<MedalListItem>();
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				medal = new MedalListItem(
						cursor.getString(cursor.getColumnIndex("athlet_id")),
						cursor.getString(cursor.getColumnIndex("which")),
						cursor.getString(cursor.getColumnIndex("sport_code")),
						cursor.getString(cursor.getColumnIndex("why")));
				medals.add(medal);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return medals;
	}
}
