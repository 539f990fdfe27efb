/*
 * Shows one level of a drill-down medal table. Each screen lists TableListAdapter rows for a
 * parent id. Tapping a row starts another TableActivity with that row's title, id and level, so
 * levels stack on the back stack. The level picks the header: 0 for countries, 1 for sports, 2 for
 * categories. onResume registers the screen in LocalData and marks it visible, which lets other
 * code reach update or notifyTablesAdapter to refresh the rows.
 */
package com.talrinia.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinia.android.adapter.TableListAdapter;
import com.talrinia.android.item.TableListItem;
import com.talrinia.android.utils.LocalData;

public class TableActivity extends AbsActivity implements AdapterView.OnItemClickListener{
    Context context;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PARENT_ID = "parent_id";
    public static final String EXTRA_LEVEL = "level";
    private long           parent_id;
    /**
     * Null until onFillContent runs, so update must not be called before that.
     */
    private TableListAdapter adapter         = null;

    /**
     * Replaces the adapter with a new one built without a parent id, whatever parent this screen
     * was opened for.
     */
    public void notifyTablesAdapter() {
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new TableListAdapter(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.i("NOTIFICATION","TABLE UPDATE SHOULD!");
    }

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.table_activity, container);

        //setting toolbar name
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView)toolbar.findViewById(R.id.tv_toolbar_title);
        // The title extra is required; a missing one makes getStringExtra return null and
        // toUpperCase throw.
        title.setText(getIntent().getStringExtra(EXTRA_TITLE).toUpperCase());

        TextView medals_header = (TextView) findViewById(R.id.medalsHeader);
        // Defaults to -1 when no parent id was passed, for example on the first screen.
        this.parent_id = getIntent().getLongExtra(EXTRA_PARENT_ID, -1);
        long level     = getIntent().getLongExtra(EXTRA_LEVEL, 0);

        // The long level is narrowed to int. Levels other than 0, 1 and 2 leave the header with
        // its layout text.
        switch ((int)level) {
            case 0:
                medals_header.setText(getBaseContext().getResources().getString(R.string.medals_bycountries).toUpperCase());
            break;
            case 1:
                medals_header.setText(getBaseContext().getResources().getString(R.string.medals_bysports).toUpperCase());
                break;
            case 2:
                medals_header.setText(getBaseContext().getResources().getString(R.string.medals_bycategories).toUpperCase());
                break;
        }

        ListView listView = (ListView) findViewById(R.id.listView);

        Log.d("myLogs","parent id is " + parent_id);
        Log.d("myLogs","level is " + level);

        // Every non-zero id, the -1 default included, uses the parent constructor. Only an
        // explicit 0 uses the one without a parent.
        if (parent_id != 0) {
            adapter = new TableListAdapter(this, parent_id);
        } else {
            adapter = new TableListAdapter(this);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        return v;
    }


    /**
     * Refreshes the existing adapter in place. Only -1 selects the reload without a parent.
     */
    public void update() {
        if (parent_id != -1) {
            adapter.notifyTableAdapter(parent_id);
        } else
        {
            adapter.notifyTableAdapter();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TableListItem selectedItem = (TableListItem) parent.getItemAtPosition(position);

        Intent intent = new Intent(this, TableActivity.class);
        intent.putExtra(TableActivity.EXTRA_TITLE, selectedItem.getTitle());
        // Read back with getLongExtra, so the id and level must be put as long values or the
        // defaults -1 and 0 are used.
        intent.putExtra(TableActivity.EXTRA_PARENT_ID, selectedItem.getId());
        intent.putExtra(TableActivity.EXTRA_LEVEL, selectedItem.getLevel());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalData.getInstance().setIsTableActivityVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalData.getInstance().setContextTable(this);
        LocalData.getInstance().setIsTableActivityVisible(true);
    }

}
