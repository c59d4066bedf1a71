/*
 * Shows a list passed in the launching Intent as JSON, grouped under parent headers, and lets the
 * user pick one item. onCreate sets the layout and toolbar, rebuilds the list from the JSON string
 * and the element class name, and hands it to a GroupedListAdapter with the activity as listener.
 * A tap then returns the chosen item as JSON in the result and finishes. When no list can be read,
 * the screen logs an error and closes at once.
 */
package br.com.mibevel.utils.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.provider.model.GroupedListItem;
import br.com.mibevel.utils.R;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupedListActivity extends MibevelBaseActivity implements GroupedListAdapter.GroupedListListener {
    /**
     * Cria o list activity
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This call comes before setDisplayHomeAsUpEnabled because setContentView is where the
        // toolbar is installed as the support action bar.
        setContentView(R.layout.activity_with_recyclerview);
        setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("Scr3eNtit1e"));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);


        List<GroupedListItem> list = null;
        // Both extras must be present and non-empty: "ListKey" carries the JSON array and
        // "ListClass" the fully qualified name of the element class.
        if (this.getIntent() != null
                && this.getIntent().hasExtra("ListKey")
                && this.getIntent().hasExtra("ListClass")
                && !TextUtils.isEmpty(this.getIntent().getStringExtra("ListKey"))
                && !TextUtils.isEmpty(this.getIntent().getStringExtra("ListClass"))) {
            Class<GroupedListItem> listClass = null;
            try {
                listClass = (Class<GroupedListItem>) Class.forName(this.getIntent().getStringExtra("ListClass"));
                // The runtime type token makes Gson build each element as listClass instead of a
                // generic map.
                list = new Gson().fromJson(this.getIntent().getStringExtra("ListKey"), new ListTypeToken(listClass));
            } catch (ClassNotFoundException e) {
                list = null;
            }
        }
        // This covers missing or empty extras, an unknown class name and a null result from Gson.
        if (list == null) {
            Log.e(this.getClass().getSimpleName(), "Erro ao obter a lista da Intent");
            finish();
            return;
        }
        GroupedListAdapter adapter = new GroupedListAdapter(list, this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Hand-built ParameterizedType describing ArrayList<elementType>, because the element class is
     * known only at run time and a compile-time TypeToken cannot express it.
     */
    private static final class ListTypeToken implements ParameterizedType {
        private final Type elementType;

        ListTypeToken(final Class<?> elementType) {
            this.elementType = elementType;
        }

        @Override
        public final Type[] getActualTypeArguments() {
            return new Type[]{this.elementType};
        }

        @Override
        public final Type getOwnerType() {
            return null;
        }

        @Override
        public final Type getRawType() {
            return ArrayList.class;
        }
    }
}
