/*
 * Stand-in for afinal's FinalDb: stores the app's objects in the SQLite database "afinal.db" (see
 * standin.EntityStore for tables, ids and column types); where strings run as SQL.
 */
package net.tsz.afinal;

import android.content.Context;

import java.util.List;

import standin.EntityStore;

public class FinalDb {
    private final EntityStore store;

    private FinalDb(EntityStore store) {
        this.store = store;
    }

    public static FinalDb create(Context context) {
        return new FinalDb(EntityStore.get(context, "afinal.db"));
    }

    public void save(Object entity) {
        store.save(entity);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return store.find(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return store.find(clazz, strWhere);
    }

    public void delete(Object entity) {
        store.delete(entity);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        store.delete(clazz, strWhere);
    }
}
